/*
 * Supplies one image row per photo entry to a list widget, reusing recycled row views through a
 * holder kept in each view's tag. A row's full-size bitmap is built from assets the first time it
 * is shown, scaled to the screen width and stored on the PhotoData itself, so later scrolls reuse
 * it. The list given to the constructor is kept as the same object rather than copied, so getCount
 * and getItem follow that list.
 */
package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selsavia.ftuappcore.R;
import com.selsavia.ftuappcore.Utils;
import com.selsavia.ftuappcore.data.PhotoData;

import java.util.ArrayList;

public class GalleryListAdapter extends BaseAdapter 
{
	// inflate a layout to get items layout
	private LayoutInflater mInflater;
	ArrayList<PhotoData> mPhotoData;
	int mGalleryItemBackground;
	private Context mContext;
	private int mSelectedPosition;

	/**
	 * Kept in the row view's tag so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder 
	{		
		ImageView mImgIcon; 
	}

	public GalleryListAdapter( Context context, ArrayList<PhotoData> data ) 
	{
		mPhotoData = data;
		mInflater = LayoutInflater.from( context );
		mContext = context;
	}

	@Override
	public int getCount() 
	{
		return mPhotoData.size();
	}

	@Override
	public Object getItem( int position ) 
	{
		return mPhotoData.get( position );
	}

	@Override
	public long getItemId(int position) 
	{
		// The item id is simply the position, so ids shift if the list order changes.
		return position;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) 
	{
		ViewHolder holder;
		// A null convertView means the widget has no recycled row to offer, so a new one is
		// inflated and tagged; otherwise the holder tagged earlier is reused.
		if( convertView == null ) 
		{			
			convertView = mInflater.inflate( R.layout.gallery_list_adapter, null );
			holder = new ViewHolder();			
			holder.mImgIcon = (ImageView) convertView.findViewById( R.id.imgIcon );
			convertView.setTag( holder );
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoData curr = mPhotoData.get( position );
		// The screen width is read on every call but is only needed when a bitmap still has to be
		// built.
		WindowManager windowManager = (WindowManager)mContext.getSystemService( Context.WINDOW_SERVICE );
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		
		// Only the first display builds the bitmap; caching it on the PhotoData keeps it beyond
		// this row's reuse.
		if( curr.mBitmap == null )
		{
			curr.mBitmap = Utils.getResizedBitmapFullWidth( curr.createBitmap( mContext ), screenWidth );
		}
		
		holder.mImgIcon.setImageBitmap(curr.mBitmap);
				
		return convertView;
	}

	public void SetCurrentActive(int position) 
	{
		mSelectedPosition = position;
	}
}
