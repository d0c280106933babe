/*
 * Hosts the SMS library as one ViewFlipper whose pages are built by SelectCategory and
 * CategoryDetail. onCreate shows a banner ad, reads SenderId from the launching intent and builds
 * the pages. The back counter in Constant decides whether Back rebuilds the category list or
 * closes the activity.
 */
package com.Sellerex.Messaging.SMS.Free.smslibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SmsLibrary extends Activity implements View.OnClickListener {
	private ViewFlipper viewFlipper;
	SelectCategory selectCategory;
	private int senderId = 0;
	CategoryDetail libraryDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_library);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);

		AdRequest request = new AdRequest();
		adView.loadAd(request);

		this.viewFlipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper02);

		Bundle exBundle = getIntent().getExtras();
		if (exBundle != null) {
			// SenderId is passed on to every page, where it decides how a chosen quote leaves the
			// library.
			senderId = exBundle.getInt("SenderId");
		}
		// With SenderId 2, the detail page for the category id under postion is added first, so it
		// becomes child 0 and is shown ahead of the list added next. exBundle is non-null here,
		// because senderId only moves off 0 when extras exist.
		if (senderId == 2) {
			int position = exBundle.getInt("postion");
			String subject = exBundle.getString("Subject");
			libraryDetail = new CategoryDetail(this, viewFlipper, position,
					senderId, subject);
		}
		// Starting at 0 means Back on the first page closes the activity.
		Constant.insertKeyBack(0);
		selectCategory = new SelectCategory(this, viewFlipper, senderId);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a detail page rebuilds the list and is handled here; on the list it goes to the
		// default handling, which closes the library.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constant.getKeyBack() > 0) {
				Constant.insertKeyBack(0);
				// Clearing the flipper first makes the rebuilt list its only child, at index 0.
				this.viewFlipper.removeAllViews();
				selectCategory = new SelectCategory(this, viewFlipper,
						senderId);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
