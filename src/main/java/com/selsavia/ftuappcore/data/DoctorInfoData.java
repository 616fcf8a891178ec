/*
 * Central model of the practice setup, loaded from the DoctorInfo.xml asset by an XML parser that
 * fills a fresh instance, then exposing derived text such as the salutation, procedure header,
 * practice locations and default country code. The static appContext has to be assigned before
 * anything is built, because the constructor and many methods read string resources and
 * preferences through it. Values delivered from the web (app identifier, salutation name, country
 * code) are stored through AppSharedPreferences instead of fields. A few methods read
 * SharedData.msDoctorInfoData rather than this instance, so that shared reference must also be set
 * before they run.
 */
package com.selsavia.ftuappcore.data;

import android.content.Context;
import android.text.TextUtils;

import com.selsavia.ftuappcore.R;
import com.selsavia.ftuappcore.Utils;
import com.selsavia.ftuappcore.tools.AppSharedPreferences;
import com.selsavia.ftuappcore.xml.XMLDoctorInfoDataParser;
import com.selsavia.ftuappcore.xml.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

public class DoctorInfoData 
{		
	public static Context appContext;	// Must be set before any instance is created
	
	public String appId = "";
	public String flurryKey = "";
	public String firstname = "";
	public String lastname = "";
	public String title = "";
	public String bio = "";
	public String bio_file = "";
	public String patient_access = "";
	public String practice_name = "";
	public String surgery_type = "";
	/**
	 * This field has no default and stays null until assigned; hasConsultDisclaimer treats null
	 * and empty alike.
	 */
	public String request_consult_disclaimer;
	public String feedback_button_title;
	public String request_consult_string;
	
	public ArrayList<YoutubeData> mYoutubeData;	
	public ArrayList<ProcedureData> mProcedureData;
	public ArrayList<ContactData> mContactData;
	
	public ArrayList<CategoriesData> mCategoriesData;
	
	public ArrayList<PhotoData> mPhotoData;
	public ArrayList<FacebookData> mFacebookData;
	public ArrayList<InstagramData> mInstagramData;
	public ArrayList<String> mSamplePhotos;
	public Map<String, String> mTheme;
	
	public Boolean allow_send_photo_to_dr;
	public Boolean shortConsultForm;
	
	public String proceduresFooter;

	/**
	 * Only this class can construct an instance, so loading goes through loadFromFileAsset, which
	 * hands the new object to the parser to fill.
	 */
	private DoctorInfoData()
	{
		mYoutubeData = new ArrayList<YoutubeData>();			
		mProcedureData = new ArrayList<ProcedureData>();
		mContactData = new ArrayList<ContactData>();		
		mCategoriesData = new ArrayList<CategoriesData>();
		mPhotoData = new ArrayList<PhotoData>();		
		mFacebookData = new ArrayList<FacebookData>();
		mInstagramData = new ArrayList<InstagramData>();
		mSamplePhotos = new ArrayList<String>();
		mTheme = new HashMap<String, String>();
		
		// Defaults that stand unless parsing or later code replaces them.
		allow_send_photo_to_dr = true;
		proceduresFooter = null;
		shortConsultForm = true;
		
		// The feedback button title and the consult string both start from the same resource text.
		feedback_button_title = appContext.getResources().getString(R.string.requestConsult_title);
		
		request_consult_string = appContext.getResources().getString(R.string.requestConsult_title);
	}		
	
	/**
	 * Returns null on any failure, whether the asset read, the parse or the parser's success check
	 * fails; the exception is only printed, so callers must check for null.
	 */
	public static DoctorInfoData loadFromFileAsset( Context ctx )
	{
		DoctorInfoData doctorData = null;
		
		InputSource is = Utils.getInputSourceAssetFile( ctx, "DoctorInfo.xml" );
		
		XMLDoctorInfoDataParser doctorInfoDataParser = new XMLDoctorInfoDataParser( new DoctorInfoData() );			
		XMLResponseParser xmlParser = new XMLResponseParser( doctorInfoDataParser );
		
		try 
		{
			xmlParser.Parse( is );
			
			// A parse that finishes without throwing but is flagged unsuccessful is turned into an
			// exception so it ends on the same null path.
			if( doctorInfoDataParser.IsSuccessResponse() == true )
			{
				doctorData = doctorInfoDataParser.getData();
			}
			else
			{
				throw new Exception("Failed to load data");
			}					
		} 
		catch( Exception e ) 
		{			
			e.printStackTrace();
		}
				
		return doctorData;
	}
	
	/**
	 * Maps a zero-based index to a one-based, two-digit file name, e.g. index 0 gives
	 * "sample_photos/sample_photo01.jpg" and index 9 gives "sample_photo10.jpg".
	 */
	public static String getSamplePhotoFilePath( int index )
	{
		return "sample_photos/sample_photo" + pad(index + 1) + ".jpg";
	}
	
	private static String pad( int pos )
	{
		// Pads to two digits only; values of 100 or more keep all their digits.
		return (pos < 10)? "0" + pos : "" + pos;
	}
	
	public String toString()
	{
		return 	"Name : " + firstname + " " + lastname + ", title : " + title + ", appid : " + appId + ", flurry : " + flurryKey + ", youtube: " + mYoutubeData + 
				", instagram: " + mInstagramData;
	}
	
	/**
	 * Collects "city, state" for each contact with a non-empty city, in contact order, so the
	 * array can be shorter than the contact list or empty.
	 */
	public String[] getPracticeLocations()
	{
		ArrayList<String> practiceLocations = new ArrayList<String>();

		for( int i=0; i<mContactData.size(); i++ )
		{
			AddressData addr = mContactData.get(i).mAddressData;
			
			if( addr.city.length() > 0 )
			{
				practiceLocations.add( addr.city + ", " + addr.state );
			}			
		}
		
		String[] locations = new String[practiceLocations.size()];
		
		practiceLocations.toArray( locations );
		
		return locations;
	}

	/**
	 * Appends text pieces; first name, last name and bio go through Utils.getLocalizedString with
	 * appContext, other fields are stored as given, and unlisted element names are ignored.
	 */
	public void getValueFromXML( String element, String value ) 
	{
		if( element.equals("appId") == true )
		{
			appId += value;
		}
		else if( element.equals("flurryKey") == true )
		{
			flurryKey += value;
		}
		else if( element.equals( "firstname" ) == true )
		{
			firstname += Utils.getLocalizedString( appContext, value );
		}
		else if( element.equals( "lastname" ) == true )
		{
			lastname += Utils.getLocalizedString( appContext, value );
		}
		else if( element.equals( "title" ) == true )
		{
			title += value;
		}
		else if( element.equals( "bio" ) == true )
		{
			bio += Utils.getLocalizedString( appContext, value );
		}
		else if( element.equals( "practice_name" ) == true )
		{
			practice_name += value;
		}
		else if ( element.equals( "surgery_type" ) == true )
		{
			surgery_type += value;
		}
		
    }
	
	/**
	 * True when there are flat photos or any category at all, even a category with no photos.
	 */
	public Boolean hasBeforeAfterPhotos()
	{
		return ( ( mPhotoData != null && mPhotoData.size() > 0 ) || ( mCategoriesData != null && mCategoriesData.size() > 0 ) );
	}
	
	/**
	 * Priority is the stored web salutation name, then the title resource plus the last name, then
	 * the practice name, which may itself be empty; e.g. no web name and a last name give the
	 * title resource, a space and that last name.
	 */
	public String getSalutationName()
	{			
		String salutationName;
		
		if( !TextUtils.isEmpty( this.getWebSalutationName() ) )
		{// if the getWebSalutationName() is not null then display the name from the web
			salutationName = this.getWebSalutationName(); 
		}
		else if( !TextUtils.isEmpty( lastname ) )
		{// else get the last name and between the prefix Dr. 
			String drTitle = DoctorInfoData.appContext.getResources().getString( R.string.mainView_drTitle );
			salutationName = drTitle + " " + lastname;
		}
		else
		{
			salutationName = this.practice_name;
		}			
		
		return salutationName;
	}
	
	public String getProcedureType()
	{
		String procedureType;
		
		// Reads the shared instance, not this one; only the exact value "Bariatric" picks the
		// fixed header, and anything else, including null, formats the header resource with the
		// cosmetic type string.
		if( SharedData.msDoctorInfoData.surgery_type != null && SharedData.msDoctorInfoData.surgery_type.equals( "Bariatric" ) )
		{
			procedureType = "Weight Loss Procedures";
		}
		else
		{
			procedureType = appContext.getString( R.string.servicesView_proceduresHeader, appContext.getString( R.string.doctorInfo_cosmeticProcedureType ) );
		}			
		
		return procedureType;
	}

	public boolean hasPracticeName() 
	{
		return ( practice_name != null && practice_name.length() > 0 );
	}
	
	public boolean hasConsultDisclaimer() 
	{
		// Like getProcedureType, this checks the shared instance rather than this object.
		return ( SharedData.msDoctorInfoData.request_consult_disclaimer != null && SharedData.msDoctorInfoData.request_consult_disclaimer.length() > 0 );
	}

	public boolean hasBioFile() 
	{
		return ( bio_file != null && bio_file.length() > 0 );
	}

	public boolean hasPatientLogin() 
	{
		return ( patient_access != null && patient_access.length() > 0 );
	}
	// SharedPreferences
	public void setWebAppIdentifier( String webAppIdentifier )
	{
		// Each setter writes one preference key that the matching getter below reads back.
		AppSharedPreferences.getInstance( appContext ).putString( AppSharedPreferences.AppSharedPreferencesKeys.WEB_APP_IDENTIFIER, webAppIdentifier );
	}
	
	public void setWebSalutationName( String webSalutationName )
	{
		AppSharedPreferences.getInstance( appContext ).putString( AppSharedPreferences.AppSharedPreferencesKeys.WEB_SALUTATION_NAME, webSalutationName );
	}
	
	public void setWebCountryCode( String webCountryCode )
	{
		AppSharedPreferences.getInstance( appContext ).putString( AppSharedPreferences.AppSharedPreferencesKeys.WEB_COUNTRY_CODE, webCountryCode );
	}

	public String getDefaultCountryCode()  
	{
		// The first contact's code wins even when empty; only with no contacts does the stored web
		// code apply, and "us" only when that is also null or empty.
		return mContactData.size() > 0? mContactData.get( 0 ).mAddressData.countrycode: !TextUtils.isEmpty( this.getWebCountryCode() )? this.getWebCountryCode(): "us";
	}

	public String getWebAppIdentifier()
	{
		// Each getter yields null when its key was never stored.
		return AppSharedPreferences.getInstance( appContext ).getString( AppSharedPreferences.AppSharedPreferencesKeys.WEB_APP_IDENTIFIER, null );
	}

	public String getWebSalutationName()
	{
		return AppSharedPreferences.getInstance( appContext ).getString( AppSharedPreferences.AppSharedPreferencesKeys.WEB_SALUTATION_NAME, null ); 
	}

	public String getWebCountryCode()
	{
		return AppSharedPreferences.getInstance( appContext ).getString( AppSharedPreferences.AppSharedPreferencesKeys.WEB_COUNTRY_CODE, null ); 
	}
	
	public String getAppId()
	{
		// Returns the package name, not the appId field filled from XML.
		return appContext.getPackageName();
	}
}
