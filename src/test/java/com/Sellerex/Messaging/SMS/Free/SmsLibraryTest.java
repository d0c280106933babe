/*
 * Robolectric tests of the SMS library screen. The screen shows a category list and then one
 * category's messages inside a ViewFlipper, and each category page is checked against the
 * SmsLibrary table read directly through DBHelper. The tests cover three entry routes. Opened from
 * home, a pick starts compose with the text and closes the library. Opened from the compose panel
 * with SenderId 2 and a position, it goes straight to that category and returns the pick with
 * result code 2 for compose to append. Back and cancel return from a category page to the list,
 * and Back on the list closes the library.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.data.SmsCategoryData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsLibraryTest {

	/**
	 * Category names in list order. A position here is the one the compose panel sends, and each
	 * name is also the SmsCategory value in the database.
	 */
	private static final String[] PANEL = { "Business", "Get Well Soon", "Good Morning", "Good Night", "Islamic",
			"Dua", "Wise" };

	/**
	 * The page the library's flipper shows: its visible child (Robolectric's ViewAnimator shadow
	 * keeps its own displayed index, which removeAllViews does not reset).
	 */
	private static View shown(Activity library) {
		ViewFlipper flipper = (ViewFlipper) library.findViewById(R.id.ViewFlipper02);
		for (int i = 0; i < flipper.getChildCount(); i++) {
			if (flipper.getChildAt(i).getVisibility() == View.VISIBLE) {
				return flipper.getChildAt(i);
			}
		}
		// Null when no page is visible, so helpers that use it fail with a NullPointerException.
		return null;
	}

	private static ListView shownList(Activity library) {
		return (ListView) shown(library).findViewById(R.id.listView);
	}

	private static String shownTitle(Activity library) {
		return ((TextView) shown(library).findViewById(R.id.title)).getText().toString();
	}

	private static List<String> messages(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Collects the adapter's items in order, so comparing with rowsOf checks order as well as
		// content.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add((String) list.getAdapter().getItem(i));
		}
		return texts;
	}

	/** The SmsQuote rows of the category named name, straight from the app's database. */
	private static List<String> rowsOf(String name) {
		// Each call opens its own helper and closes both it and the cursor before returning.
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT SmsQuote FROM SmsLibrary WHERE SmsCategory = ?", new String[] { name });
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0));
		}
		cursor.close();
		helper.close();
		return rows;
	}

	/** The intent the message screen's SMS library tab starts for the category at position. */
	private static Intent panelIntent(int position) {
		// Mirrors the compose panel's extras, so the library can be opened in panel mode without
		// going through compose.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsLibrary.class);
		intent.putExtra("SenderId", 2);
		intent.putExtra("postion", position);
		intent.putExtra("Subject", PANEL[position]);
		return intent;
	}

	@Test
	public void listShowsTheSevenCategoriesAndEachOpensOnlyItsMessagesWithCancelAndBackToTheList() {
		SmsLibrary library = Robolectric.buildActivity(SmsLibrary.class).setup().get();
		ListView list = shownList(library);
		// The list shows exactly the seven categories, in PANEL order.
		assertEquals(PANEL.length, list.getAdapter().getCount());
		for (int i = 0; i < PANEL.length; i++) {
			assertEquals(PANEL[i], ((SmsCategoryData) list.getAdapter().getItem(i)).category);
		}
		// The row binds the name and its drawable.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Good Night", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imageButton)).getDrawable());

		// Position 3 opens "Good Night" on the flipper's next page.
		list.performItemClick(null, 3, 3);
		ListView detail = shownList(library);
		assertEquals("Good Night", shownTitle(library));
		List<String> shown = messages(detail);
		// At least four rows keeps the comparison below from passing on an empty or near-empty
		// category.
		assertTrue(shown.size() >= 4);
		assertEquals(rowsOf("Good Night"), shown);

		// Cancel on a category page returns to the list without closing the library.
		shown(library).findViewById(R.id.cancelButton).performClick();
		assertEquals(PANEL.length, shownList(library).getAdapter().getCount());
		assertFalse(library.isFinishing());

		shownList(library).performItemClick(null, 0, 0);
		assertEquals(rowsOf("Business"), messages(shownList(library)));
		// The Back key (down and up) on a category page shows the list and the library stays open;
		// on the list it closes the library.
		pressBack(library);
		assertEquals(PANEL.length, shownList(library).getAdapter().getCount());
		assertFalse(library.isFinishing());
		pressBack(library);
		assertTrue(library.isFinishing());
	}

	private static void pressBack(Activity library) {
		library.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		library.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Lets anything the key handling posted run before the caller checks the page or
		// isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homePickOpensComposeWithTheText() {
		// PowerSmsActivity starts the library without extras.
		SmsLibrary library = Robolectric.buildActivity(SmsLibrary.class).setup().get();
		// Opens "Islamic"; its second row is the one picked below.
		shownList(library).performItemClick(null, 4, 4);
		String text = rowsOf("Islamic").get(1);
		shownList(library).performItemClick(null, 1, 1);

		Intent compose = shadowOf(library).getNextStartedActivity();
		assertEquals(SmsInForward.class.getName(), compose.getComponent().getClassName());
		// Without panel extras, a pick starts compose with the text and closes the library.
		assertTrue(library.isFinishing());
		SmsInForward screen = Robolectric.buildActivity(SmsInForward.class, compose).setup().get();
		assertEquals(text, ((TextView) screen.findViewById(R.id.messageEditText)).getText().toString());
	}

	@Test
	public void panelOpensEachCategoryOnItsOwnMessages() {
		for (int i = 0; i < PANEL.length; i++) {
			SmsLibrary library = Robolectric.buildActivity(SmsLibrary.class, panelIntent(i)).setup().get();
			ListView detail = shownList(library);
			assertEquals(PANEL[i], shownTitle(library));
			List<String> rows = rowsOf(PANEL[i]);
			assertTrue(PANEL[i], rows.size() >= 4);
			assertEquals(PANEL[i], rows, messages(detail));
		}
	}

	@Test
	public void panelPickIsReturnedWithResult2AndAppendedToTheMessage() {
		// The home screen comes first; it lists the e-cards the panel's other tab shows.
		Robolectric.buildActivity(PowerSmsActivity.class).setup().pause();
		SmsInForward compose = Robolectric.buildActivity(SmsInForward.class).setup().get();
		TextView message = (TextView) compose.findViewById(R.id.messageEditText);
		message.append("Hi ");
		// Open the attachment panel on its SMS library tab and tap Dua (position 5).
		compose.findViewById(R.id.smileButton).performClick();
		compose.findViewById(R.id.four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pager = (ViewGroup) compose.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof SmsInForward.SMSLibraryClass) {
				GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.myGridView);
				// Grid position 5 is "Dua" in PANEL.
				grid.performItemClick(null, 5, 5);
			}
		}
		ShadowActivity.IntentForResult request = shadowOf(compose).getNextStartedActivityForResult();
		// Request code 2 is also the result code the library answers with.
		assertEquals(2, request.requestCode);

		SmsLibrary library = Robolectric.buildActivity(SmsLibrary.class, request.intent).setup().get();
		assertEquals("Dua", shownTitle(library));
		// Expected text is row 2 of "Dua" in database order, the same row tapped below.
		String text = rowsOf("Dua").get(2);
		shownList(library).performItemClick(null, 2, 2);
		assertTrue(library.isFinishing());
		assertEquals(2, shadowOf(library).getResultCode());
		Intent result = shadowOf(library).getResultIntent();
		assertEquals(text, result.getStringExtra("SelectedSms"));

		shadowOf(compose).receiveResult(request.intent, 2, result);
		// The returned text is appended after what was already typed.
		assertEquals("Hi " + text, message.getText().toString());
	}
}
