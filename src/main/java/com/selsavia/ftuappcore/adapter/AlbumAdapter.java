/*
 * Supplies the grid's image cells for the photo list that GalleryListAdapter holds. Each cell is a
 * centre-cropped ImageView of fixed height, reused when the grid hands one back. Each photo's
 * thumbnail is made the first time it is shown and then kept on the PhotoData itself.
 */
package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.selsavia.ftuappcore.data.PhotoData;

import java.util.ArrayList;

/**
 * Grid cells with each photo's thumbnail, made once and kept in PhotoData.mBitmapThm. The list
 * itself is GalleryListAdapter's; only the cell differs.
 */
public class AlbumAdapter extends GalleryListAdapter
{
	private final int mCellSize;

	public AlbumAdapter( Context context, ArrayList<PhotoData> data )
	{
		super( context, data );
		// 110 dp turned into pixels, for example 220 px at a density of 2.
		mCellSize = (int) ( 110 * context.getResources().getDisplayMetrics().density );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ImageView imageView = (ImageView) convertView;
		if( imageView == null )
		{
			imageView = new ImageView( parent.getContext() );
			imageView.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, mCellSize ) );
			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
		}

		PhotoData curr = mPhotoData.get( position );
		// Built only while the field is null, so scrolling back to a photo reuses the stored
		// bitmap instead of making it again.
		if( curr.mBitmapThm == null )
		{
			curr.mBitmapThm = curr.createBitmapThm( parent.getContext() );
		}
		imageView.setImageBitmap( curr.mBitmapThm );
		return imageView;
	}
}
