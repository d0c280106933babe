package com.Sellerex.Messaging.SMS.Free.AlQuran;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;


public class QuranMainActivity extends Activity {

	private ViewFlipper viewFlipper;
	QuranList selectCategory;

	private int senderId=0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.sms_library);

		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);

		// Create an ad.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Add the AdView to the view hierarchy.
		adLayout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		Bundle exBundle = this.getIntent().getExtras();
		if(exBundle != null){
			// Without extras or the key, senderId stays 0; QuranListDetail treats 5 as a request
			// to return the chosen ayah.
			senderId = exBundle.getInt("SenderId");
		}
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper02);
		
		selectCategory = new QuranList(this,viewFlipper,senderId);

	}	
}
