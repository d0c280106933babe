/*
 * Checks the home screen under Robolectric by launching it, tapping its tiles and popups, and
 * reading the Intents it starts. The banner ViewPager is checked for its page count, for advancing
 * on its own timer, and for staying single across pause and resume cycles. Each test keeps its
 * controller in a field so the after-step can pause it.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.Dua.DuaActivity;
import com.Sellerex.Messaging.SMS.Free.FakeSms.FakeSmsAvtivity;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.SahihBukhariActivity;
import com.Sellerex.Messaging.SMS.Free.autoschedule.AutoSchedule;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInBox;
import com.Sellerex.Messaging.SMS.Free.setting.SettingClass;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerSmsActivityTest {

	/**
	 * Holds the started home screen so leave() can pause whichever one the test created.
	 */
	private ActivityController<PowerSmsActivity> home;

	private PowerSmsActivity start() {
		home = Robolectric.buildActivity(PowerSmsActivity.class).setup();
		return home.get();
	}

	// Pausing stops the banner timer, as when another screen comes to the front; a home screen left
	// running would move the shared banner counter under later tests.
	@After
	public void leave() {
		home.pause();
	}

	/**
	 * Returns the next started activity, or null if the tap started none.
	 */
	private Intent click(PowerSmsActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startsWithTilesAndABannerPagerThatAdvancesByItself() throws Exception {
		PowerSmsActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.messageButton).getVisibility());
		ViewGroup top = (ViewGroup) activity.findViewById(R.id.topLayout);
		// The banner pager is taken as the last child of topLayout.
		ViewPager pager = (ViewPager) top.getChildAt(top.getChildCount() - 1);
		// Twelve banner pages, starting on the first.
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The first tick comes 1.5 s after resume; allow a loaded machine some more.
		for (int wait = 0; wait < 100 && pager.getCurrentItem() == 0; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(pager.getCurrentItem() > 0);
	}

	@Test
	public void comingBackToTheHomeScreenKeepsOneBannerPager() {
		PowerSmsActivity activity = start();
		// Two pause and resume cycles; resuming must not add a second pager.
		home.pause().resume().pause().resume();
		ViewGroup top = (ViewGroup) activity.findViewById(R.id.topLayout);
		int pagers = 0;
		for (int i = 0; i < top.getChildCount(); i++) {
			pagers += top.getChildAt(i) instanceof ViewPager ? 1 : 0;
		}
		assertEquals(1, pagers);
	}

	@Test
	public void eachTileOpensItsScreen() {
		PowerSmsActivity activity = start();
		assertEquals(MessageInbox.class.getName(), click(activity, R.id.messageButton).getComponent().getClassName());
		assertEquals(QuranMainActivity.class.getName(), click(activity, R.id.QuranButton).getComponent().getClassName());
		assertEquals(SahihBukhariActivity.class.getName(), click(activity, R.id.bakhuriButton).getComponent().getClassName());
		assertEquals(DuaActivity.class.getName(), click(activity, R.id.duaButton).getComponent().getClassName());
		assertEquals(SmsLibrary.class.getName(), click(activity, R.id.libraryButton).getComponent().getClassName());
		assertEquals(FakeSmsAvtivity.class.getName(), click(activity, R.id.fakeSmsButton).getComponent().getClassName());
		assertEquals(SettingClass.class.getName(), click(activity, R.id.settingButton).getComponent().getClassName());
		// No schedule yet: the editor opens rather than the list.
		assertEquals(AutoSchedule.class.getName(), click(activity, R.id.autoScheduleButton).getComponent().getClassName());
		// These four tiles all start the same ACTION_VIEW Intent with the same data string.
		for (int id : new int[] { R.id.privateBoxButton, R.id.backUpButton, R.id.autoForwardButton, R.id.autoReplyButton }) {
			Intent store = click(activity, id);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.Sellerex.Messaging.SMS", store.getDataString());
		}
	}

	@Test
	public void folderPopupOpensEachBox() {
		PowerSmsActivity activity = start();
		// The two arrays are parallel: tapping buttons[i] must pass boxes[i] as the "MessageData"
		// extra.
		int[] buttons = { R.id.inboxButton, R.id.sentButton, R.id.outboxButton, R.id.draftButton };
		String[] boxes = { "inbox", "sent", "outbox", "draft" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(R.id.folderButton).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(SmsInBox.class.getName(), intent.getComponent().getClassName());
			assertEquals(boxes[i], intent.getStringExtra("MessageData"));
			// Dismissing before the popup reopens lets getLatestDialog return the new one.
			dialog.dismiss();
		}
	}

	@Test
	public void sharePopupSharesTheShareTextWithTheStoreLink() {
		PowerSmsActivity activity = start();
		activity.findViewById(R.id.shareButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shareBtn).performClick();
		// The text goes out through one chooser only, so one share screen opens.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The chooser wraps an ACTION_SEND Intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text begins with the English share string and ends with the store link.
		assertTrue(text.startsWith(activity.getString(R.string.English_share_text)));
		assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.example.ebooks"));
	}
}
