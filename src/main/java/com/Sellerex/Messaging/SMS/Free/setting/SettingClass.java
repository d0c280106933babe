/*
 * Shows a settings screen whose rows toggle boolean preferences, open a store page, or pick a
 * display language, all stored in one private SharedPreferences file. onCreate binds the views,
 * calls changeLanguage to fill the labels, then sets each checkbox from its stored value and
 * routes every row tap to onClick. A toggle row flips its checkbox and commits the new value at
 * once. The language row opens displayPopup, whose OK button saves the choice and calls
 * changeLanguage again. changeLanguage builds string resource names from the saved language name
 * plus a fixed suffix, and also sets the dialog title and button texts that displayPopup reads.
 */
package com.Sellerex.Messaging.SMS.Free.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;

public class SettingClass extends Activity implements View.OnClickListener
{

	/**
	 * Private preference file read and written by every method here; it holds the six toggles plus
	 * the language name and its list index.
	 */
	private SharedPreferences settingPreference;
	private CheckBox notificationCheckBox, popupCheckBox, speakCheckBox,urduCheckBox,transCheckBox,bakhuriCheckBox;
	private Button cancelButton;
	private Typeface externalFont;
	/**
	 * Row selected in the language dialog; it is reloaded from preferences when the dialog opens
	 * and saved only when OK is pressed.
	 */
	private int dialogIndex = 0;
	private RelativeLayout notificationLayout, popupLayout, speakLayout,urduKeyLayout,transLayout,bakhuriLayout,languageLayout,adsLayout;
	private TextView headerTxtView, notificationTextView, popupTextView, speakTextView,urduKeyboardTextView,languageTextView,transTextView,bakhuriTxtView,adsTextView;
	/**
	 * Dialog title and button texts, null until changeLanguage has run, which onCreate does before
	 * any click can open the dialog.
	 */
	private String chooseTxt, cancelTxt, okTxt;
	
	/**
	 * Store page opened by the ads row through an ACTION_VIEW intent.
	 */
	private String url="market://details?id=com.Sellerex.Messaging.SMS";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, MODE_PRIVATE);
		// Loaded before changeLanguage, which applies this font to the labels when the saved
		// language is Arabic.
		externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
		notificationCheckBox = (CheckBox) findViewById(R.id.notificationCheckBox);
		popupCheckBox = (CheckBox) findViewById(R.id.popupCheckBox);
		speakCheckBox = (CheckBox) findViewById(R.id.speakCheckBox);
		urduCheckBox= (CheckBox) findViewById(R.id.urduCheckBox);
		transCheckBox=(CheckBox)findViewById(R.id.transCheckBox);
		bakhuriCheckBox=(CheckBox)findViewById(R.id.bakhuriCheckBox);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		headerTxtView = (TextView) findViewById(R.id.headerTxtView);
		notificationTextView = (TextView) findViewById(R.id.notificationTextView);
		popupTextView = (TextView) findViewById(R.id.popupTextView);
		speakTextView = (TextView) findViewById(R.id.speakTextView);
		urduKeyboardTextView=(TextView)findViewById(R.id.urduKeyBoard);
		languageTextView=(TextView)findViewById(R.id.languageTextView);
		transTextView=(TextView)findViewById(R.id.trans);
		bakhuriTxtView=(TextView)findViewById(R.id.bakhuriTxtView);
		adsTextView=(TextView)findViewById(R.id.adsTextView);
		notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
		popupLayout = (RelativeLayout) findViewById(R.id.popupLayout);
		speakLayout = (RelativeLayout) findViewById(R.id.speakLayout);
		urduKeyLayout = (RelativeLayout) findViewById(R.id.urduKeyLayout);
		transLayout = (RelativeLayout) findViewById(R.id.transLayout);
		bakhuriLayout = (RelativeLayout) findViewById(R.id.bakhuriLayout);
		languageLayout = (RelativeLayout) findViewById(R.id.languageLayout);
		adsLayout= (RelativeLayout) findViewById(R.id.adsLayout);
		// Must come after every view and the font are bound, since it writes to them and sets the
		// texts displayPopup needs.
		changeLanguage();
		// Notification, popup and speak default to on when never saved; the next three default to
		// off.
		notificationCheckBox.setChecked(settingPreference.getBoolean(Constant.SETTING_SMS_NOTIFICATION_CHECK_KEY, true));
		popupCheckBox.setChecked(settingPreference.getBoolean(Constant.SETTING_SMS_POPUP_CHECK_KEY, true));
		speakCheckBox.setChecked(settingPreference.getBoolean(Constant.SETTING_SMS_SPEAK_CHECK_KEY, true));
		urduCheckBox.setChecked(settingPreference.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false));
		transCheckBox.setChecked(settingPreference.getBoolean(Constant.SETTING_QURAN_KEY, false));
		bakhuriCheckBox.setChecked(settingPreference.getBoolean(Constant.SETTING_BAKHURI_KEY, false));
		notificationLayout.setOnClickListener(this);
		popupLayout.setOnClickListener(this);
		speakLayout.setOnClickListener(this);
		urduKeyLayout.setOnClickListener(this);
		transLayout.setOnClickListener(this);
		bakhuriLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		adsLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancelButton:
			finish();
			break;
		case R.id.notificationLayout:
			// Each toggle row flips its checkbox in code and then writes the checkbox's new state,
			// so the stored value matches what is shown; commit writes synchronously before the
			// case ends.
			if (notificationCheckBox.isChecked())
				notificationCheckBox.setChecked(false);
			else
				notificationCheckBox.setChecked(true);
			SharedPreferences.Editor editor = settingPreference.edit();
			editor.putBoolean(Constant.SETTING_SMS_NOTIFICATION_CHECK_KEY, notificationCheckBox.isChecked());
			editor.commit();
			break;
		case R.id.popupLayout:
			if (popupCheckBox.isChecked())
				popupCheckBox.setChecked(false);
			else
				popupCheckBox.setChecked(true);
			SharedPreferences.Editor editor1 = settingPreference.edit();
			editor1.putBoolean(Constant.SETTING_SMS_POPUP_CHECK_KEY, popupCheckBox.isChecked());
			editor1.commit();

			break;
		case R.id.speakLayout:
			if (speakCheckBox.isChecked())
				speakCheckBox.setChecked(false);
			else
				speakCheckBox.setChecked(true);
			SharedPreferences.Editor editor2 = settingPreference.edit();
			editor2.putBoolean(Constant.SETTING_SMS_SPEAK_CHECK_KEY, speakCheckBox.isChecked());
			editor2.commit();
			break;
		case R.id.urduKeyLayout:
			if (urduCheckBox.isChecked())
				urduCheckBox.setChecked(false);
			else
				urduCheckBox.setChecked(true);
			SharedPreferences.Editor editor3 = settingPreference.edit();
			editor3.putBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, urduCheckBox.isChecked());
			editor3.commit();
			break;
		case R.id.transLayout:
			if (transCheckBox.isChecked())
				transCheckBox.setChecked(false);
			else
				transCheckBox.setChecked(true);
			SharedPreferences.Editor editor4 = settingPreference.edit();
			editor4.putBoolean(Constant.SETTING_QURAN_KEY, transCheckBox.isChecked());
			editor4.commit();
			break;
		case R.id.bakhuriLayout:
			if (bakhuriCheckBox.isChecked())
				bakhuriCheckBox.setChecked(false);
			else
				bakhuriCheckBox.setChecked(true);
			SharedPreferences.Editor editor5 = settingPreference.edit();
			editor5.putBoolean(Constant.SETTING_BAKHURI_KEY, bakhuriCheckBox.isChecked());
			editor5.commit();
			break;
		case R.id.languageLayout:
			displayPopup();
			break;
		case R.id.adsLayout:
			
			try {
				// ACTION_VIEW lets whichever installed app handles this URI scheme open the page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No app on the device opens the store page, so the tap does nothing.
			}
			
			 
			break;

		default:
			break;
		}
	}

	private void displayPopup()
	{
		// Reading the saved index each time drops any selection made in a dialog that was
		// cancelled, so the radio list opens on the language in use.
		dialogIndex = settingPreference.getInt(Constant.SETTING_LANGUAGE_INDEX_KEY, 0);
		// Order matters: the stored index points into this array, and the chosen name becomes the
		// resource prefix, so English gives names like English_setting_title.
		final CharSequence[] items = { "English", "Arabic","Chinese","French","Turkish", "Thai", "Indonesian","Malay","Russian","Spanish" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(chooseTxt);
		builder.setSingleChoiceItems(items, dialogIndex, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Only tracks the tapped row; nothing is written until OK.
				dialogIndex = item;
			}
		});
		builder.setPositiveButton(okTxt, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = settingPreference.edit();
				// Name and index are stored together so changeLanguage can build resource names
				// and the next dialog can preselect the row.
				editor.putString(Constant.SETTING_LANGUAGE_KEY, items[dialogIndex].toString());
				editor.putInt(Constant.SETTING_LANGUAGE_INDEX_KEY, dialogIndex);
				editor.commit();
				dialog.cancel();
				// Refreshes the screen labels and the dialog texts in the new language at once.
				changeLanguage();
			}
		});
		builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Closes without saving; dialogIndex keeps the tapped row but is overwritten on
				// the next open.
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void changeLanguage()
	{
		final String packageName = getPackageName();
		String stringTitle;
		// getString returns the default when the key was never saved, for example on first run
		// before any language is picked.
		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null)
		{
			if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic"))
			{
				// The ads label is not in this list, so eight views take the font.
				headerTxtView.setTypeface(externalFont);
				notificationTextView.setTypeface(externalFont);
				popupTextView.setTypeface(externalFont);
				speakTextView.setTypeface(externalFont);
				urduKeyboardTextView.setTypeface(externalFont);
				transTextView.setTypeface(externalFont);
				bakhuriTxtView.setTypeface(externalFont);
				languageTextView.setTypeface(externalFont);
			}
			String packageElementTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_setting_title";
			// getIdentifier returns 0 when no string resource has the built name, and getString
			// then throws Resources.NotFoundException, so every language in the dialog list needs
			// each of these suffixed strings.
			headerTxtView.setText(getString(getResources().getIdentifier(packageElementTitle, "string", packageName)));
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_notification_title";
			notificationTextView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_popup_sms";
			popupTextView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_speak_sms";
			speakTextView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_keyBoard";
			urduKeyboardTextView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_quranTrans";
			transTextView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_sahih";
			bakhuriTxtView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_language";
			// Kept in a field as well as shown, since displayPopup uses it as the dialog title.
			chooseTxt=getString(getResources().getIdentifier(stringTitle, "string", packageName));
			languageTextView.setText(chooseTxt);
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_import_ok";
			// okTxt and cancelTxt are not shown on this screen; they label the language dialog's
			// buttons.
			okTxt=getString(getResources().getIdentifier(stringTitle, "string", packageName));
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_cancel";
			cancelTxt=getString(getResources().getIdentifier(stringTitle, "string", packageName));
			
			stringTitle = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_remove_ads";
			adsTextView.setText(getString(getResources().getIdentifier(stringTitle, "string", packageName)));
		}
	}
}
