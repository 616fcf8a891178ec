package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selsavia.ftuappcore.data.PhotoData;

import java.util.ArrayList;

/**
 * Grid cells with each photo's thumbnail, made once and kept in PhotoData.mBitmapThm.
 */
public class AlbumAdapter extends BaseAdapter
{
	private final Context mContext;
	private final ArrayList<PhotoData> mPhotoData;
	private final int mCellSize;

	public AlbumAdapter( Context context, ArrayList<PhotoData> data )
	{
		mContext = context;
		mPhotoData = data;
		mCellSize = (int) ( 110 * context.getResources().getDisplayMetrics().density );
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
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ImageView imageView = (ImageView) convertView;
		if( imageView == null )
		{
			imageView = new ImageView( mContext );
			imageView.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, mCellSize ) );
			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
		}

		PhotoData curr = mPhotoData.get( position );
		if( curr.mBitmapThm == null )
		{
			curr.mBitmapThm = curr.createBitmapThm( mContext );
		}
		imageView.setImageBitmap( curr.mBitmapThm );
		return imageView;
	}
}
