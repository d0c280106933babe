/*
 * Shows an on-screen keyboard inside a ViewFlipper in place of the system soft keyboard for one
 * EditText. The constructor hides the system keyboard, inflates keyboardView, adds it to the
 * flipper, wires its buttons through setKeyboardKeys and registers itself as the EditText's touch
 * listener. Each touch on the field reads a saved preference to choose the custom keyboard or the
 * system one. Key clicks append a button's tag text, delete the last character, switch between two
 * label sets, or hand input back to the system keyboard. The shift state is kept in mBChange's
 * tag, and each key's output is kept in its own tag.
 */
package com.Sellerex.Messaging.SMS.Free.urduKeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;

/**
 * One instance owns one inflated keyboardView. It handles clicks on that view's keys and touches
 * on mEditText.
 */
public class UrduKeyBoard implements View.OnClickListener, View.OnTouchListener {

	private Context context;

	private EditText mEditText;

	ViewFlipper viewFlipper;

	private View keyboardView;

	private LayoutInflater inflater;

	/**
	 * Slot i holds the key whose label and output come from shiftLetters[i] or baseLetters[i].
	 * Those arrays must not be longer than this one, since the loops index mB by their length.
	 */
	private Button[] mB = new Button[31];

	private Button mBSpace;

	private Button mBChange;

	private Button mBack;

	private Button mNum;

	private Button mEnter;

	private SharedPreferences settingPreference;

	int height = 0;

	int width = 0;

	// urdu letters

	private String[] shiftLetters = { "\u0622", "\u0628", "\u062b", "\u0688", "\u0651", "\u064b", "\u063a", "\u062d", "\u064d", "\u0636",
			"\u062e", "\u0644", "\u064b", "\u06ba", "\u06c3", "\u067e", "\u0642", "\u0691", "\u0635", "\u0679", "\u0626", "\u0638",
			"\u0624", "\u0698", "\u06d2", "\u0630", "\u2018\u00a0", "\u2019", "\u061f", ".", "," };

	private String[] baseLetters = { "\u0627", "\u0628", "\u0686", "\u062f", "\u0639", "\u0641", "\u06af", "\u06be", "\u06cc", "\u062c",
			"\u06a9", "\u0644", "\u0645", "\u0646", "\u0647", "\u067e", "\u0642", "\u0631", "\u0633", "\u062a", "\u0621", "\u0637",
			"\u0648", "\u0634", "\u06d2", "\u0632", "\u2018\u00a0", "\u2019", "\u061f", ".", "," };

	private String[] numberSymbols = { "!", ")", "'", "#", "3", "$", "%", "&", "8", "*", "?", "/", "+", "-", "9", "0", "1", "4", "@", "5", "7", "(", "2",
			"\"", "6", "_", "]", "[", "<", ">", "|" };

	/**
	 * c must be an Activity because setKeyboardKeys casts it. keyboardView is attached to vf here
	 * already.
	 */
	public UrduKeyBoard(Context c, EditText et, ViewFlipper vf, TextView EditToolTxt) {

		mEditText = et;

		context = c;
		// onTouch reads this preference on every touch, so a changed setting applies from the next
		// touch without rebuilding the keyboard.
		settingPreference = context.getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);

		viewFlipper = vf;

		this.hideDefaultKeyboard(et);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The view is inflated with no parent so that it can be added to the flipper here and
		// again later.
		keyboardView = inflater.inflate(R.layout.keyboard, null);

		// A view can have only one parent. onTouch therefore empties the flipper before it adds
		// keyboardView again.
		viewFlipper.addView(keyboardView);

		// This must run after the inflate, because every key is looked up inside keyboardView.
		setKeyboardKeys();

		Typeface.createFromAsset(c.getAssets(), "akshar.ttf");

		mEditText.setOnTouchListener(this);

	}

	public void hideDefaultKeyboard(EditText editText) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}

	/**
	 * Call this only after keyboardView has been detached, for example by the mNum key's
	 * removeAllViews. A view that already has a parent cannot be added again.
	 */
	public void displayUrduKeyBoard() {

		hideDefaultKeyboard(mEditText);
		viewFlipper.addView(keyboardView);

	}

	private void setKeyboardKeys() {

		((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

		// The order of these lookups maps layout ids to array indexes. Key i types shiftLetters[i]
		// or baseLetters[i], so reordering the ids changes which character each key produces.
		mB[0] = (Button) keyboardView.findViewById(R.id.xA);

		mB[1] = (Button) keyboardView.findViewById(R.id.xB);

		mB[2] = (Button) keyboardView.findViewById(R.id.xC);

		mB[3] = (Button) keyboardView.findViewById(R.id.xD);

		mB[4] = (Button) keyboardView.findViewById(R.id.xE);

		mB[5] = (Button) keyboardView.findViewById(R.id.xF);

		mB[6] = (Button) keyboardView.findViewById(R.id.xG);

		mB[7] = (Button) keyboardView.findViewById(R.id.xH);

		mB[8] = (Button) keyboardView.findViewById(R.id.xI);

		mB[9] = (Button) keyboardView.findViewById(R.id.xJ);

		mB[10] = (Button) keyboardView.findViewById(R.id.xK);

		mB[11] = (Button) keyboardView.findViewById(R.id.xL);

		mB[12] = (Button) keyboardView.findViewById(R.id.xM);

		mB[13] = (Button) keyboardView.findViewById(R.id.xN);

		mB[14] = (Button) keyboardView.findViewById(R.id.xO);

		mB[15] = (Button) keyboardView.findViewById(R.id.xP);

		mB[16] = (Button) keyboardView.findViewById(R.id.xQ);

		mB[17] = (Button) keyboardView.findViewById(R.id.xR);

		mB[18] = (Button) keyboardView.findViewById(R.id.xS);

		mB[19] = (Button) keyboardView.findViewById(R.id.xT);

		mB[20] = (Button) keyboardView.findViewById(R.id.xU);

		mB[21] = (Button) keyboardView.findViewById(R.id.xV);

		mB[22] = (Button) keyboardView.findViewById(R.id.xW);

		mB[23] = (Button) keyboardView.findViewById(R.id.xX);

		mB[24] = (Button) keyboardView.findViewById(R.id.xY);

		mB[25] = (Button) keyboardView.findViewById(R.id.xZ);

		mB[26] = (Button) keyboardView.findViewById(R.id.xS2);

		mB[27] = (Button) keyboardView.findViewById(R.id.xS3);

		mB[28] = (Button) keyboardView.findViewById(R.id.xS4);

		mB[29] = (Button) keyboardView.findViewById(R.id.xS5);

		mB[30] = (Button) keyboardView.findViewById(R.id.xS6);

		mBSpace = (Button) keyboardView.findViewById(R.id.xSpace);

		mBChange = (Button) keyboardView.findViewById(R.id.xChange);

		mBack = (Button) keyboardView.findViewById(R.id.xBack);

		mNum = (Button) keyboardView.findViewById(R.id.xNum);

		// Every slot must be found in the layout. A missing id leaves null and fails here.
		for (int i = 0; i < mB.length; i++) {

			mB[i].setOnClickListener(this);

		}

		mBSpace.setOnClickListener(this);

		mBack.setOnClickListener(this);

		mBChange.setOnClickListener(this);

		mNum.setOnClickListener(this);

		// The xChange tag in the layout must be non-null. "shiftoff" starts the keyboard on
		// shiftLetters and "shifton" starts it on baseLetters. Any other tag leaves the layout's own
		// labels.
		if (mBChange.getTag().equals("shiftoff")) {
			// The shift state is set in two steps. The letters method sets labels and mNum's tag,
			// then the tags method sets key outputs and turns the state to "shifton".
			changeShiftONLetters();
			changeShiftONTags();
		} else {
			if (mBChange.getTag().equals("shifton")) {
				changeShiftOFFLetters();
				changeShiftOFFTags();

			}
		}

	}

	@Override
	public void onClick(View v) {
		// Each press alternates between the two sets. With tag "shiftoff" the shift set is loaded
		// and the tag becomes "shifton". The next press loads the base set, and
		// changeShiftOFFLetters sets the tag back to "shiftoff".
		if (v == mBChange) {
			if (mBChange.getTag().equals("shiftoff")) {
				changeShiftONLetters();
				changeShiftONTags();

			} else {
				if (mBChange.getTag().equals("shifton")) {
					changeShiftOFFLetters();
					changeShiftOFFTags();

				}
			}

		} else {
			// Special keys are caught here so that their tags are never appended as text.
			if (v == mBack || v == mBChange || v == mNum || v == mEnter) {
				if (v == mBack) {

					removeLastChar(v);

				} else if (v == mNum) {

					// switch back to the system keyboard
					viewFlipper.removeAllViews();
					// The emptied flipper is hidden. onTouch or displayUrduKeyBoard puts
					// keyboardView back later.
					viewFlipper.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);

				}

			}

			else {

				// Letter keys and space type their tag. Space's tag comes from the layout, and a
				// null tag adds nothing.
				addTextToEditBox(v);

			}

		}

	}

	private void changeShiftONLetters() {
		mBChange.setVisibility(View.VISIBLE);
		for (int i = 0; i < shiftLetters.length; i++) {
			mB[i].setText(shiftLetters[i]);

		}
		// changeShiftONTags overwrites this tag with "num", and it always follows this method in
		// the shown calls.
		mNum.setTag("12#");

	}

	private void changeShiftONTags() {

		for (int i = 0; i < shiftLetters.length; i++) {
			mB[i].setTag(shiftLetters[i]);

		}
		mBChange.setTag("shifton");
		mNum.setTag("num");

	}

	private void changeShiftOFFLetters() {
		mBChange.setVisibility(View.VISIBLE);
		for (int i = 0; i < baseLetters.length; i++) {

			mB[i].setText(baseLetters[i]);
		}
		// On this path the letters method, not the tags method, restores the "shiftoff" state.
		mBChange.setTag("shiftoff");
		// mNum's label is changed only here. The shift-on path leaves the label as it is.
		mNum.setText("ABC12#");

	}

	private void changeShiftOFFTags() {
		for (int i = 0; i < baseLetters.length; i++) {
			mB[i].setTag(baseLetters[i]);
		}
		mNum.setTag("num");

	}

	private void addTextToEditBox(View v) {

		// The tag is cast directly, so a key whose tag is not a String would throw
		// ClassCastException.
		String ch = (String) v.getTag();
		if (ch != null) {

			mEditText.append(ch);
		}

	}

	private void removeLastChar(View v) {

		CharSequence chseq = mEditText.getText();

		// An empty or null field is left unchanged. Otherwise "abc" is rebuilt as "ab" by clearing
		// the field and appending the first length-1 characters.
		if (chseq != null && chseq.length() > 0) {

			mEditText.setText("");
			mEditText.append(chseq.subSequence(0, chseq.length() - 1));

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The view handles the touch itself first, which keeps its focus and cursor behaviour, and
		// the listener then decides which keyboard to show.
		v.onTouchEvent(ev);
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// The preference defaults to false, so the system keyboard is used until the setting is
		// stored as true.
		if (settingPreference.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false)) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// show the urdu keyboard
			viewFlipper.removeAllViews();
			viewFlipper.addView(keyboardView);
			viewFlipper.setVisibility(View.VISIBLE);
			viewFlipper.bringToFront();
			// This sets the shared Constant flag, and nothing in this class clears it.
			Constant.BACK_ACTION = true;
			v.getParent().requestDisallowInterceptTouchEvent(false);

		} else {

			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
		// Returning true consumes every touch on the field, including ones that bring up the
		// system keyboard.
		return true;
	}

}
