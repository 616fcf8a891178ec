package com.selsavia.ftuappcore;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xml.sax.InputSource;

public class Utils {
	
	private static final String TAG = "Utils";
	/**
	 * TODO: complete real validation
	 * This method validates a phone number by its length only
	 * 
	 * @param phoneNumber String
	 * @return true if phoneNumber is valid
	 */
	public static boolean isValidPhoneNumber(String phoneNumber) {
		if (phoneNumber.length() >= 10) {
			return true;
		}
		return false;
	}

	/**
	 * This method creates a new directory.
	 * Be aware that if there is a file with the same name as 
	 * the directory path, 
	 * An exception will be thrown
	 * @param directoryPath Path of the new directory
	 * @throws Exception thrown if directory could not be created. 
	 * 			Most likely there is a file with the same name as the directory
	 * 			that you are trying to create
	 */
	public static void createDirectory(String directoryPath) throws Exception{
		File galleryFileDir = new File(directoryPath);
		// mkdirs can fail when another thread made the directory at the same time, so the
		// isDirectory check throws only if no directory exists afterwards.
		if (!galleryFileDir.exists()) {
			if (!galleryFileDir.mkdirs()) {
				if (galleryFileDir.isDirectory()==false) {
					throw new Exception("Could not create directory " + directoryPath);
				}
			}
		}
	}
	
	/**
	 * Check validation of email
	 * @param email The email string
	 * @return true if it is valid
	 */
	public static boolean IsValidEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Check that is portrait
	 * @param ctx the context
	 * @return true if mode is portrait
	 */
	public static boolean isPortrait(Context ctx) {
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return (display.getWidth() < display.getHeight());
	}
	
	/**
	 * This method formats a Calendar to an integer of the format yyyyMMdd
	 * @param cal
	 * @return integer
	 */
	public static int CalendarToInteger(Calendar cal){
		if(cal == null){
			return 0;
		}
		StringBuffer resString = new StringBuffer();
		// Years under 1000 give fewer than 8 digits, which IntegerToCalendar then rejects.
		resString.append(String.valueOf(cal.get(Calendar.YEAR)));
		int month = cal.get(Calendar.MONTH) + 1; 
		if(month < 10){
			 resString.append('0');
		}
		resString.append(month);
		int day =  cal.get(Calendar.DATE);
		if(day < 10){
			 resString.append('0');
		}
		resString.append(day);
		// For example 5 March 2024 gives "20240305" and then 20240305.
		return Integer.parseInt(resString.toString());
	}
	
	/**
	 * This method builds a file name from the current hour, minute, second and millisecond
	 * @return the file name
	 */
	public static String generateFileName(){
		Calendar cal = Calendar.getInstance();
		// Fields are padded, so 1:02:03.004 gives "010203004".
		return String.format(Locale.US, "%02d%02d%02d%03d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
	}
	
	/**
	 * This method format an integer of the format yyyyMMdd to a Calendar
	 * @param date
	 * @return Calendar
	 */
	public static Calendar IntegerToCalendar(int date){
		String resString = String.valueOf(date);
		// Only 8-digit values are accepted; the time of day is kept from the current moment, as
		// only year, month and day are set.
		if(resString.length()!=8)
			return null;
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt(resString.substring(0, 4));
		String monthString = resString.substring(4, 6);
		if(monthString.charAt(0)=='0')
			monthString = monthString.substring(1);
		int month = Integer.parseInt(monthString) ;
		
		String dayString = resString.substring(6, 8);
		if(dayString.charAt(0)=='0')
			dayString = dayString.substring(1);
		int day =  Integer.parseInt(dayString);
		// Calendar months start at 0, so "03" becomes 2; the calendar is lenient, so 20241340
		// rolls over and is not rejected.
		cal.set(year, month-1, day);
		return cal;
	}
	
	/*
	 * This Function zip files to zip file
	 * 
	 * @param outFilename - where zip file result
	 * 
	 * @param filenames - input files
	 * 
	 * @return true if zip success and false elsewhere
	 */
	public static boolean ZipFile(String outFilename,Vector<String> filenames)
	{
		byte[] buf = new byte[1024];
		try
		{
			// On an IOException the open streams are not closed before false is returned.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename));
			for (int i = 0; i < filenames.size(); i++)
			{
				Log.d(TAG, "ZipFile - " + filenames.elementAt(i));
				FileInputStream in = new FileInputStream(filenames.elementAt(i));
				String basename = " ";

				// Backslash paths are split on '\\'; otherwise the part after the last '/' is the
				// entry name, so two inputs with the same base name give duplicate entries.
				if (filenames.elementAt(i).lastIndexOf('\\') != -1)
				{
					basename = filenames.elementAt(i).substring(filenames.elementAt(i).lastIndexOf('\\') + 1);
				}

				else
				{
					basename = filenames.elementAt(i).substring(filenames.elementAt(i).lastIndexOf('/') + 1);
				}

				out.putNextEntry(new ZipEntry(basename));
				int len;

				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}

				out.closeEntry();
				in.close();
			}

			out.close();
		}

		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	public static String padInteger(int number){
		// Negative numbers get a "0" put in front, for example -5 gives "0-5".
		if(number >= 10){
			return String.valueOf(number);
		}else{
			return "0" + number;
		}
	}
	
	public static InputSource getInputSourceAssetFile(Context packageContext, String fileLocation) {
		InputSource res = null;
		
		try {
			res = new InputSource(packageContext.getAssets().open(fileLocation));
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return res;
	}		
	
	public static InputSource getInputSourceFile(String fileLocation) {
		InputSource res = null;
		
		try {
			res = new InputSource(new FileInputStream(fileLocation));
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return res;
	}		
	
	public static String getStringFromAssetFile(Context packageContext, String fileLocation) {
		String res = null;
		
		try {
			InputStream is = packageContext.getAssets().open(fileLocation);
			res = new String(ReadBytes(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return res;
	}	

	public static void copyAssetFile(Context ctx, String assetSource, String destination) throws IOException {
		Log.d(TAG, "copyAssetFile assetSource="+assetSource+", destination="+destination);
		InputStream is = ctx.getAssets().open(assetSource);
		byte[] bytes = ReadBytes(is);
		is.close();
		if (bytes!=null) {
			File file = new File(destination);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(bytes);
			fout.close();
		}
	}

	public static String readFileAssetString(Context ctx, String path) throws IOException {
		InputStream inputStream;
		try {
			inputStream = ctx.getAssets().open(path);
			String res = new String(ReadBytes(inputStream));
			inputStream.close();
			return res;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String readFileString(String path) {
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(path);
			String res = new String(ReadBytes(inputStream));
			inputStream.close();
			return res;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Reads the bytes reported as available by the stream.
	 * @param inputStream
	 * @return the bytes read, or null on error
	 */
	public static byte[] ReadBytes(InputStream inputStream) {
		byte[] byteArray = null;
		try {
			// Only what available() reports is read; a stream that reports fewer bytes than it
			// holds comes back cut short, and one that reports 0 gives an empty array.
			int contentLength = inputStream.available();
			int bytesRead = 0;
			byteArray = new byte[contentLength];
			do {
				// read() can return -1 at end of stream; the sizes then go wrong and the loop may
				// not end, so the source must report its full length from available().
				int read = inputStream.read(byteArray, bytesRead, contentLength);
				bytesRead += read;
				contentLength -= read;
			} while (contentLength > 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArray;
	}

	private static String getDirectoryPath(String filePath) {
		String res;
		int index = filePath.lastIndexOf("/");
		if (index>0) {
			res = filePath.substring(0,index);
		} else {
			res = index == 0 ? "/" : ".";
		}
		return res;
	}

	public static boolean writeBytesToFile(byte[] bytes, String fileDest) {
		Log.d(TAG, "writeBytesToFile "+fileDest);
		boolean res = false;
		try {

			// Only the parent directory is created; a plain file name is written to the current one.
			File file = new File(getDirectoryPath(fileDest));
			if (!file.exists()) {
				file.mkdirs();
			}
			if(file.exists()) {
				FileOutputStream fos = new FileOutputStream(fileDest);
				fos.write(bytes);
				fos.flush();
				fos.close();
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	public static MediaPlayer prepareAudio(Context mContext, String srcFile) {   
    	AssetManager mAssetManager = mContext.getAssets();
    	MediaPlayer mediaPlayer = null;
    	AssetFileDescriptor assetFileDescriptor = null;
    	
    	try {
    		assetFileDescriptor = mAssetManager.openFd(srcFile);
    		mediaPlayer = new MediaPlayer();
    		// The asset is read at its offset and length inside the package, so it must be stored
    		// uncompressed for openFd to work.
    		mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    		assetFileDescriptor.close();
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);           
    		// On any failure the player and the descriptor are released and null is returned.
    		mediaPlayer.prepare();
    	} catch (Exception e) {
    		e.printStackTrace();
    		if (mediaPlayer != null) {
    			mediaPlayer.release();
    			mediaPlayer = null;
    		}
    		try {
    			if (assetFileDescriptor != null) assetFileDescriptor.close();
    		} catch (IOException ignored) {
    		}
    	} 
    	
		return mediaPlayer;
	}
	
	public static Bitmap getImageFromAssetAutoResizeFullWidth (Context packageContext, String filePath, int fullWidth) {
		Bitmap bmp = getImageFromAsset(packageContext, filePath);
		if (bmp!=null) {
			Bitmap tmp = getResizedBitmapFullWidth(bmp, fullWidth);
			// The source bitmap is recycled once copied, so callers get only the resized bitmap.
			bmp.recycle();
			bmp = tmp;
		}
		return bmp;
	}
	
	public static  Bitmap getImageFromAsset(Context packageContext, String filePath) {
		InputStream is;		
		try {
			// The language folder is tried first, for example "fr/" + filePath, and the plain path
			// is used only when that asset does not exist.
			try { 
			  is = packageContext.getAssets().open(Locale.getDefault().getLanguage()+"/"+filePath);
			}catch (FileNotFoundException e){		
				try{
			  is = packageContext.getAssets().open(filePath);
				}catch (FileNotFoundException e1) {
					// A missing asset returns null, while any other I/O error is thrown as a
					// RuntimeException.
					return null;
				}
			}			
		} catch(IOException e) {			
			throw new RuntimeException(e);
		}		
		Bitmap bmp = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}	
	
	public static Bitmap getResizedBitmapFullWidth(Bitmap bm, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();		
		// One scale is used for both axes to keep the aspect ratio: 200x100 to width 400 gives
		// scale 2 and a 400x200 result.
		float scaleWidth = ((float) newWidth) / width;		
		Log.d(TAG, "getResizedBitmapFullWidth target:"+newWidth+", scale="+scaleWidth);
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleWidth, 0,0);
		Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, (int) (height * scaleWidth), Config.ARGB_8888);
		Canvas canvas = new Canvas(resizedBitmap);
		canvas.setMatrix(matrix);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bm, 0, 0, paint);	
		return resizedBitmap;
	}


	// Formats with two decimals and a comma every three integer digits
	public static String FormatFloatToString(float n) {
		// Round keeps float precision; the plain two-decimal form keeps large values (for example
		// 1.0E7) out of exponent form, so the split yields the integer part.
		String s[] = String.format(Locale.US, "%.2f", Round(n, 2)).split("\\.");
		int count=0;
		int num = s[0].length();
		// Walks from the rightmost digit leftwards and inserts a comma before every third digit,
		// so "1234567" becomes "1,234,567"; stopping at the first digit keeps a comma off the front
		// and off a minus sign.
		for (int x=num-1; x>(s[0].startsWith("-") ? 1 : 0);x--){
			count=count +1;
			if(count>=3){
				s[0]=s[0].substring(0,x)+","+s[0].substring(x);
				count=0;
			}
		}
		if(s.length>0) {
			// A single decimal digit is padded, so 3.5 prints as "3.50"; the two-decimal form
			// always has a dot, so s[1] exists.
			if (s[1].length() < 2) {
				s[1] += "0";
			}
			return s[0] + "." + s[1];
		}
		else
		{
			return s[0] + ".00";
		}
	}
	
	static float Round(float value, int places) 
	{ 
		// With places=2, p is 100: 1.235 becomes 123.5, rounds to 124, and returns 1.24.
		float p = (float)Math.pow(10,places); 
		value = value * p; 
		// Math.round on a float returns an int, so values above Integer.MAX_VALUE divided by p
		// saturate.
		float tmp = Math.round(value); 
		return tmp/p; 
	} 
	
	public static float GetValueFloat(EditText myEditText) {
		float val = 0;
		try {
			String value=myEditText.getText().toString();
			// The "%" is removed only when the field has a tag; a parse failure returns 0.
			if ((myEditText.getTag())!=null && value.contains("%")) {
				value =	value.replace("%", "");
			}
			val = Float.parseFloat(value);			
		} catch (Exception e) {
		}
		return val;		
	}

	/**
	 * This method check the credit card number.
	 * It uses Luhn formula for the checking
	 * @param CC
	 * @return
	 */
	public static boolean IsValidCreditCardNumber(String CC)
	{
		int i = 0;
		boolean res = false;
		//The credit card must contain 16 digits
		if (CC.length() != 16) {
			return false;
		}

		int[] row2 = new int[8];
		int[] row1 = new int[8];
		int total = 0;

		// Any non-digit character makes parseInt throw NumberFormatException.
		for (i = 0; i < 16; i++)
		{
			if (i % 2 == 0)
			{
				// Digits at even indexes, counted from the left, are doubled; for a 16-digit
				// number these are the same digits Luhn doubles from the right.
				row1[i / 2] = Integer.parseInt(CC.substring(i, i + 1)) * 2;
				// A doubled digit of 10 to 18 is reduced to the sum of its digits, for example
				// 7*2=14 gives 5.
				if (row1[i / 2] >= 10)
					row1[i / 2] -= 9;
			}
			else
				row2[(i - 1) / 2] = Integer.parseInt(CC.substring(i, i + 1));
		}

		for (i = 0; i < 8; i++)
		{
			total += (row1[i] + row2[i]);
		}

		if (total % 10 == 0)
			res = true;

		return res;
	}
	/**
	 * This method checks the credit card number according to its type and issuer identification number.
	 * @param CCType the card type: VISA, MC, AMEX or DISC
	 * @param CC the card number
	 * @return true if the length and prefix match the type
	 */
	public static boolean validateCC(String CCType, String CC) {
		
		// the number is first formated - removing spaces and dashes
		String num = CC.replace(" ", "").replace("-", "");
		//The credit card must contain 14-16 digits
		if (num.length() < 14 || num.length() > 16) {
			return false;
		}
		
		//VISA
		if(CCType.equals("VISA")) {
			
			// Only the prefix is checked here; the Luhn check is in IsValidCreditCardNumber.
			int iin = Integer.parseInt(num.substring(0, 1));
			if(iin==4) {
				
				return true;
			}
		}
		
		//MASTERCARD
		if(CCType.equals("MC"))
		{
			String iinS = num.substring(0, 2);
			
			int iin = Integer.parseInt(iinS);
			if(iin >= 51 && iin <= 55)
			{
				return true;
			}
				
		}
		
    	//amex
		if(CCType.equals("AMEX"))
		{
			String iinS = num.substring(0, 2);
			int iin = Integer.parseInt(iinS);
			if(iin == 34 || iin == 37)
			{
				return true;
			}
				
		}
		
		//discover
		if(CCType.equals("DISC"))
		{
			// Numbers that start with a non-digit in the first four characters make parseInt
			// throw.
			String iinS = num.substring(0, 4);
			
			int iin = Integer.parseInt(iinS);
			if(iin == 6011)
			{
				return true;
			}
				
		}
		
		return false;
	}

	public static int removePadding(String val) {
		int res;
		// Only one leading zero is removed; an empty string throws
		// StringIndexOutOfBoundsException.
		if (val.charAt(0)=='0') {
			res = Integer.parseInt(val.substring(1));
		} else {
			res = Integer.parseInt(val);
		}
		return res;
	}
	
	public static String addPadding(String val) {
		if (val.length() == 1) {
			return "0" + val;
		} else {
			return val;
		}
	}
	
	public static Bitmap ResizeIcon(String iconFilePath){
		Bitmap imageBitMap = null;
		if(iconFilePath!=null){
			File f = new File(iconFilePath);
			if(f.exists()){
				long mImageSize = f.length();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The sample size comes from the file size in bytes, not the pixel size: a
				// 260000-byte file gives 5, which is lowered to 4.
				options.inSampleSize = (int) (mImageSize / 50000);  // TODO optimize this number to optimal memory of icon
				/*
				 * Resizing image must be even
				 * */
				if(options.inSampleSize<=1)
					options.inSampleSize = 1;
				else{
					// Odd factors above 1 are lowered by one, so the factor is always 1 or even.
					if (options.inSampleSize % 2 != 0) {
						options.inSampleSize = options.inSampleSize - 1;
					}
				}
				imageBitMap = BitmapFactory.decodeFile(iconFilePath, options);
			}
		}
		return imageBitMap;
	}

	public static Bitmap ResizeLowQuality(String iconFilePath){
		Bitmap imageBitMap = null;
		if(iconFilePath!=null){
			File f = new File(iconFilePath);
			if(f.exists()){
				long mImageSize = f.length();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Same rule as ResizeIcon with half the reduction: a 260000-byte file gives 2.
				options.inSampleSize = (int) (mImageSize / 100000);  // TODO optimize this number to optimal memory of icon
				/*
				 * Resizing image must be even
				 * */
				if(options.inSampleSize<=1)
					options.inSampleSize = 1;
				else{
					if (options.inSampleSize % 2 != 0) {
						options.inSampleSize = options.inSampleSize - 1;
					}
				}
				imageBitMap = BitmapFactory.decodeFile(iconFilePath, options);
			}
		}
		return imageBitMap;
	}


	public static Bitmap loadImage(String filename, final int WIDTH, final int HEIGHT, int angle) {
		BitmapFactory.Options opts;
		Bitmap b = null;
		try {
			opts = new BitmapFactory.Options();
			// The first decode with inJustDecodeBounds only fills outWidth and outHeight, so the
			// file is opened again for the real decode.
			opts.inPurgeable = true;
			opts.inJustDecodeBounds = true;
			InputStream is = new FileInputStream(filename);
			BitmapFactory.decodeStream(is, null, opts);
			is.close();

			InputStream is2 = new FileInputStream(filename);
			// The sample size is the larger ratio of source to target, for example 4000x3000 into
			// 1000x1000 gives 4; a source smaller than the target gives 0, which the decoder
			// treats as 1.
			opts.inSampleSize = Math.max(opts.outWidth / WIDTH, opts.outHeight / HEIGHT);
			opts.inJustDecodeBounds = false;
			Bitmap bitp = BitmapFactory.decodeStream(is2, null, opts);
			is2.close();
			if (bitp == null) {
				return null;
			}


			Matrix matrix = new Matrix();
			// createBitmap with this matrix gives a rotated copy; for 90 or 270 degrees the width
			// and height swap.
			matrix.postRotate((float) angle);

			b = Bitmap.createBitmap(bitp, 0, 0,
					bitp.getWidth(),
					bitp.getHeight(), matrix,
					true);

		} catch (IOException e) {
		}
		return b;
	}

	/*
	 * 
	 * input: 2013-01-14 20:00:00 UTC
	 * 
	 */
	public static Calendar getCalendarFromUTC(String date){
		Calendar cal = Calendar.getInstance();
		// Parsing uses the US locale; on failure null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);
		try{
			cal.setTime(sdf.parse(date));		
		}catch(ParseException e){
			e.printStackTrace();
			return null;
		}
		return cal;
	}
	
	/*
	 * 
	 * input calender: <any calender>
	 * 
	 * output: 17.01.2013 10:11 am
	 */
	public static String formatOrderDateString(Calendar cal){
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
		return sdf.format(cal.getTime());
	}
	
	/*
	 * 
	 * input calender: System.currentTimeMillis()
	 * 
	 * output: 17.01.2013 10:11 am
	 */
	public static String formatCommentTimeString(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
		return sdf.format(time);
	}
	
	public static void deleteFiles(File file) {
		if (file.isDirectory()) {
	       File[] fl = file.listFiles();
	       if (fl != null) {
	          for (int j = 0; j < fl.length; j++) {
	             deleteFiles(fl[j]);
	          }
	       }
		}
		file.delete();
	}

	public static String convertPhoneToUsername(String phone) {
		String res = "";
		if (phone == null) {
			return res;
		}

		//Loop to iterate every character present in the phone number
		for (int i = 0; i < phone.length(); i++) {
			//checks every character is a number between 0-9
			if (phone.charAt(i) >= '0' && phone.charAt(i) <= '9') {
				res += phone.charAt(i);
			}
		}
		//Check if the phone number starts with 0
		if (res.length() > 0 && res.charAt(0) == '0') {
			res = res.substring(1);
		}
		return res;
	}

	/**
	 * Replaces punctuation that was mis-decoded from UTF-8 with plain ASCII.
	 * @param s the text
	 * @return the cleaned text
	 */
	public static String MyEncode(String s) {
		String res = s;
		
		// Each group is the three bytes of one UTF-8 punctuation mark read as Latin-1 chars; these
		// are replaced before the two-char group so that no overlap happens.
		String from = new String(new char[] { '\u00e2', '\u0080', '\u0099' });
		String to = "\'";
		res = res.replace(from, to);

		from = new String(new char[] { '\u00e2', '\u0080', '\u0098' });
		to = "\'";
		res = res.replace(from, to);

		from = new String(new char[] { '\u00e2', '\u0080', '\u00a6' });
		to = "...";
		res = res.replace(from, to);

		from = new String(new char[] { '\u00e2', '\u0080', '\u009c' });
		to = "\"";
		res = res.replace(from, to);

		from = new String(new char[] { '\u00e2', '\u0080', '\u009d' });
		to = "\"";
		res = res.replace(from, to);

		from = new String(new char[] { '\u00e2', '\u0080', '\u0093' });
		to = "-";
		res = res.replace(from, to);

		from = new String(new char[] { '\u00c2', '\u00a0' });
		to = " ";
		res = res.replace(from, to);
		
		return res;
		
		
	}
	
	public static String getDayName(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		return sdf.format(cal.getTime());
	}

	/**
	 * Returns the string resource named by the key, formatted with the given arguments.
	 * @param ctx the context
	 * @param str the key string
	 * @return the resource text, or the key itself if there is no such resource
	 */
	public static String getLocalizedString(Context ctx, String str, Object... args){
		String text;
		// getIdentifier returns 0 when no string resource has this name, and the key is then
		// returned unformatted.
		int id = ctx.getResources().getIdentifier(str, "string", ctx.getPackageName());
		if(id != 0){
			text = ctx.getString(id, args);
		}else{
			text = str;
		}
		return text;
	}

}
