/*
 * Full-screen host for the dua picker. It puts a banner ad in adlayout, reads the caller's
 * SenderId and hands the ViewFlipper to DuaIslamic, which builds and drives the title and dua
 * lists.
 */
package com.Sellerex.Messaging.SMS.Free.Dua;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DuaActivity extends Activity{
	
	private ViewFlipper viewFlipper;
	DuaIslamic selectCategory;
	private int senderId=0;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	    setContentView(R.layout.sms_library);
	   	
         LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
         AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
         adLayout.addView(adView);
         // Initiate a generic request to load it with an ad
         AdRequest request = new AdRequest();
         adView.loadAd(request);
	    	
	    	Bundle exBundle = this.getIntent().getExtras();
			 if (exBundle != null) {
				 // SenderId stays 0 when missing; a value of 7 makes DuaDetail return the pick to
				 // the caller instead of opening the message screen.
				 senderId= exBundle.getInt("SenderId");
			 } 
		    viewFlipper = (ViewFlipper)this.findViewById(R.id.ViewFlipper02);
		 	selectCategory=new DuaIslamic(this,viewFlipper,senderId);
	    }
}
