package com.Sellerex.Messaging.SMS.Free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Represents an individual page in our ViewPager implementation.  We create a simple concretion of 
 * RelativeLayout and inflate our XML file that defines the page views.  We then set the page image
 * as the background of the image view.
 */
public class PagerAdapter extends RelativeLayout
{
	/**
	 * Only the three-argument constructor sets context.
	 */
	Context context;
	/** Image Id that is associated with this ViewPager position */
	int imageId;
	/** The actual position of the ViewPager that we are in */
	int selectedImageIndex;
	/**
	 * Standard constructor
	 * @param context Context
	 * @param attrs AttributeSet to pass up the chain
	 */
	public PagerAdapter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * Constructor 
	 * @param context Context
	 * @param imageId ImageId to associate with our ViewPager Page
	 * @param index The index of this ViewPager Page
	 */
	public PagerAdapter(Context context, int imageId, int index)
	{
		super(context);
		this.context = context;
		this.imageId = imageId;
		this.selectedImageIndex = index;
		init();
	}
	
	/**
	 * Our real initialization -- here is where we do the work of inflating our XMl file into a View
	 * and then we set the image as the background of the image view
	 */
	private void init()
	{
		// The page layout is inflated into this container, so the image view is found among this
		// view's children.
		RelativeLayout lytContainer = (RelativeLayout)View.inflate(getContext(), R.layout.image_page_no, null);
		addView(lytContainer);
		ImageView imageView = (ImageView)findViewById(R.id.imageView);
		// imageId is 0 after the AttributeSet constructor, which never sets it;
		// setBackgroundResource(0) then leaves no background image.
		imageView.setBackgroundResource(imageId);
	}
}
