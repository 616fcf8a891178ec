/*
 * Fills a DoctorInfoData from SAX events. startElement pushes the element name and clears the text
 * buffer. For repeated elements such as procedures, photos, categories and theme entries, it also
 * builds an object from the attributes and adds it to the data. characters routes each text chunk
 * by the innermost open element: to the current contact's address, the contact, a few fields
 * joined chunk by chunk, or DoctorInfoData itself. endElement reads the buffered text for flags
 * and sample photos and closes the contact and address scopes, and endDocument then links photos
 * into categories.
 */
package com.selsavia.ftuappcore.xml;

import com.selsavia.ftuappcore.data.CategoriesData;
import com.selsavia.ftuappcore.data.ContactData;
import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.FacebookData;
import com.selsavia.ftuappcore.data.InstagramData;
import com.selsavia.ftuappcore.data.PhotoData;
import com.selsavia.ftuappcore.data.ProcedureData;
import com.selsavia.ftuappcore.data.YoutubeData;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for DoctorInfo.xml: a <response status="success"> holding one <doctor>. Element text
 * may arrive in several chunks, so text fields are appended and the other values are taken when
 * their element ends.
 */
public class XMLDoctorInfoDataParser extends DefaultHandler
{
	private final DoctorInfoData mData;
	/**
	 * Stays false unless a response element with status success is seen.
	 */
	private boolean mSuccess = false;
	/**
	 * Stack of open element names; its top is the innermost element, which decides where a text
	 * chunk goes.
	 */
	private final Deque<String> mElements = new ArrayDeque<String>();
	/**
	 * The contact being read, set only between a contact's start and end, so text inside it goes
	 * to that contact instead of to the doctor.
	 */
	private ContactData mContact = null;
	/**
	 * Set only when an address opens inside a contact, so an address anywhere else is handled as
	 * an ordinary element.
	 */
	private boolean mInAddress = false;
	/**
	 * Text of the innermost element so far, cleared on every start and end tag. Because a child's
	 * tags clear it, a parent's buffer holds only the text after its last child.
	 */
	private final StringBuilder mText = new StringBuilder();

	public XMLDoctorInfoDataParser( DoctorInfoData data )
	{
		mData = data;
	}

	public boolean IsSuccessResponse()
	{
		return mSuccess;
	}

	public DoctorInfoData getData()
	{
		return mData;
	}

	@Override
	public void startElement( String uri, String localName, String qName, Attributes atts )
	{
		mElements.push( qName );
		mText.setLength( 0 );

		if( qName.equals( "response" ) )
		{
			// Any other or missing status leaves the parse marked unsuccessful, but the remaining
			// elements are still read.
			mSuccess = "success".equals( atts.getValue( "status" ) );
		}
		else if( qName.equals( "contact" ) )
		{
			mContact = new ContactData();
			// Added to the list at its start tag, so the contact is in the data before its fields
			// arrive.
			mData.mContactData.add( mContact );
		}
		else if( qName.equals( "address" ) && mContact != null )
		{
			mInAddress = true;
		}
		else if( qName.equals( "procedure" ) )
		{
			ProcedureData procedure = new ProcedureData();
			procedure.getValueFromXML( atts );
			mData.mProcedureData.add( procedure );
		}
		else if( qName.equals( "youtube" ) )
		{
			YoutubeData youtube = new YoutubeData();
			youtube.getValueFromXML( atts );
			mData.mYoutubeData.add( youtube );
		}
		else if( qName.equals( "facebook" ) )
		{
			FacebookData facebook = new FacebookData();
			facebook.getValueFromXML( atts );
			mData.mFacebookData.add( facebook );
		}
		else if( qName.equals( "instagram" ) )
		{
			InstagramData instagram = new InstagramData();
			instagram.getValueFromXML( atts );
			mData.mInstagramData.add( instagram );
		}
		else if( qName.equals( "photo" ) )
		{
			PhotoData photo = new PhotoData();
			photo.getValueFromXML( atts );
			mData.mPhotoData.add( photo );
		}
		else if( qName.equals( "category" ) )
		{
			CategoriesData category = new CategoriesData();
			category.getValueFromXML( atts );
			mData.mCategoriesData.add( category );
		}
		else if( qName.equals( "theme" ) )
		{
			// Keyed by the name attribute, with the value attribute as its value.
			mData.mTheme.put( atts.getValue( "name" ), atts.getValue( "value" ) );
		}
	}

	@Override
	public void characters( char[] ch, int start, int length )
	{
		String element = mElements.peek();
		if( element == null )
		{
			return;
		}
		String value = new String( ch, start, length );
		// Appended whichever branch runs below, so endElement sees the whole text even when it
		// arrived in pieces.
		mText.append( value );

		// The address is checked first because mContact is also set inside an address. Each chunk,
		// not the joined text, is passed on, so a value split across chunks reaches
		// getValueFromXML in parts.
		if( mInAddress )
		{
			mContact.mAddressData.getValueFromXML( element, value );
		}
		else if( mContact != null )
		{
			mContact.getValueFromXML( element, value );
		}
		else if( element.equals( "patient_access" ) )
		{
			// Chunks are joined onto whatever patient_access already holds, so a URL split by the
			// parser comes out whole.
			mData.patient_access += value;
		}
		else if( element.equals( "request_consult_disclaimer" ) )
		{
			// append takes the first chunk as it is while the field is null and joins each later
			// chunk, so a disclaimer split by the parser comes out whole.
			mData.request_consult_disclaimer = append( mData.request_consult_disclaimer, value );
		}
		else if( element.equals( "proceduresFooter" ) )
		{
			mData.proceduresFooter = append( mData.proceduresFooter, value );
		}
		else
		{
			// Any other element is offered to DoctorInfoData one chunk at a time, including the
			// whitespace between tags that the parser reports for the enclosing element.
			mData.getValueFromXML( element, value );
		}
	}

	@Override
	public void endElement( String uri, String localName, String qName )
	{
		// Trimmed so that whitespace around a flag still parses; Boolean.valueOf gives false for
		// anything other than true in any letter case.
		String text = mText.toString().trim();
		if( qName.equals( "shortConsultForm" ) )
		{
			mData.shortConsultForm = Boolean.valueOf( text );
		}
		else if( qName.equals( "allow_send_photo_to_dr" ) )
		{
			mData.allow_send_photo_to_dr = Boolean.valueOf( text );
		}
		else if( qName.equals( "sample_photo" ) )
		{
			// One path is added for each sample_photo element, in document order.
			mData.mSamplePhotos.add( text );
		}
		else if( qName.equals( "address" ) )
		{
			mInAddress = false;
		}
		else if( qName.equals( "contact" ) )
		{
			mContact = null;
		}
		// The pop comes after the checks above; the name removed is the one pushed for this tag,
		// since SAX events nest.
		mElements.pop();
		mText.setLength( 0 );
	}

	/**
	 * Each category holds the photos whose ids lie in its start-end range.
	 */
	@Override
	public void endDocument()
	{
		for( CategoriesData category : mData.mCategoriesData )
		{
			for( PhotoData photo : mData.mPhotoData )
			{
				// Both bounds are inclusive, so a category with start 3 and end 5 takes photos 3,
				// 4 and 5. Overlapping ranges put a photo in more than one category, and photos
				// keep the order of mPhotoData.
				if( photo.id >= category.photoStart && photo.id <= category.photoEnd )
				{
					category.mPhotoData.add( photo );
				}
			}
		}
	}

	private static String append( String field, String value )
	{
		// A null field takes the chunk as it is, so the text never starts with the word null.
		return ( field == null ) ? value : field + value;
	}
}
