/*
 * Adapts a list of captions to rows holding a picture and its caption. A row's position also picks
 * its picture, because the asset path comes from DoctorInfoData.getSamplePhotoFilePath for that
 * index. The captions must therefore stay in the sample photos' order.
 */
package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.ftuappcore.R;
import com.selsavia.ftuappcore.Utils;
import com.selsavia.ftuappcore.data.DoctorInfoData;

import java.util.ArrayList;

/**
 * One row per sample photo: its picture from the assets and its caption.
 */
public class SelectSamplePhotoListAdapter extends BaseAdapter
{
	private final Context mContext;
	private final ArrayList<String> mCaptions;

	public SelectSamplePhotoListAdapter( Context context, ArrayList<String> captions )
	{
		mContext = context;
		mCaptions = captions;
	}

	@Override
	public int getCount()
	{
		return mCaptions.size();
	}

	@Override
	public Object getItem( int position )
	{
		return mCaptions.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// Rows are inflated once and then reused; both views are set on every call, so a reused
		// row never keeps another position's picture or caption.
		if( convertView == null )
		{
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.select_sample_photo_row, parent, false );
		}
		ImageView image = (ImageView) convertView.findViewById( R.id.imgIcon );
		// The image is fetched again through Utils.getImageFromAsset on every bind, including when
		// a row scrolls back into view.
		image.setImageBitmap( Utils.getImageFromAsset( mContext, DoctorInfoData.getSamplePhotoFilePath( position ) ) );
		TextView caption = (TextView) convertView.findViewById( R.id.txtTitle );
		caption.setText( mCaptions.get( position ) );
		return convertView;
	}
}
