/*
 * Full-screen screen that shows a banner ad above a ViewFlipper and hands the flipper, with the
 * optional "SenderId" intent extra, to a BukhariList.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SahihBukhariActivity extends Activity {

	private ViewFlipper viewFlipper;
	BukhariList selectCategory;
	private int senderId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_library);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);

		Bundle exBundle = getIntent().getExtras();
		if (exBundle != null) {
			// Without extras, senderId stays 0.
			senderId = exBundle.getInt("SenderId");

		}

		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper02);
		selectCategory = new BukhariList(this, viewFlipper, senderId);
	}

}
