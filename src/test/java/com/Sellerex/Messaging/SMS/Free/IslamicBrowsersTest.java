/*
 * Robolectric tests that walk the Quran, Dua and Bukhari browsers by clicking list rows. They
 * check the tag each pick hands over: to a new compose screen, or back to a waiting one as an
 * activity result. They also check how TextSearcher turns such tags into links, popups and inline
 * text. Each browser holds its pages in a ViewFlipper. page() and list() idle the main looper
 * before reading the current page, so every helper sees the screen after posted work has run. Text
 * that a popup fills in elsewhere is awaited by polling.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.AlQuran.ClsBook;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;
import com.eAlim.utils.ArabicUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The Quran, Sahih Bukhari and Dua browsers, the tags their picks put into a message, and how
 * TextSearcher shows those tags.
 */
@RunWith(RobolectricTestRunner.class)
public class IslamicBrowsersTest {

	/**
	 * First ayah of surah 112 as stored; tests compare against ArabicUtilities.reshape of it.
	 */
	private static final String SURAH_112_1 = "قُلْ هُوَ اللَّهُ أَحَدٌ";

	@Before
	public void runAsyncTasksInPlace() {
		// The pages load through AsyncTask; their results then wait on the main looper (idle()).
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void quranTileBrowsesToAnAyahAndComposesItsTag() throws Exception {
		// List rows are zero-based: row 111 is surah 112, which has four ayahs. Row 2 is ayah 3,
		// so the tag numbers ayahs from 1.
		Activity quran = fromTile(R.id.QuranButton);
		ListView surahs = list(quran);
		assertEquals(114, surahs.getCount());
		pick(surahs, 111);
		ListView ayahs = list(quran);
		assertEquals(4, ayahs.getCount());
		// Reshaped Arabic, numbered in Arabic-Indic digits.
		assertEquals(ArabicUtilities.reshape("لَمْ يَلِدْ وَلَمْ يُولَدْ") + "\ufd3f\u0663\ufd3e\u0672",
				text(row(ayahs, 2), R.id.surahTextView));
		pick(ayahs, 2);
		assertEquals("[Q112:3]", composed(quran));
	}

	@Test
	public void quranShowsTheTranslationOnlyWithItsSetting() throws Exception {
		// ayahsOf builds a fresh browser each time, so the second call sees the setting written
		// just before it.
		assertEquals("", text(row(ayahsOf(112), 3), R.id.translTextView));
		settings().edit().putBoolean(Constant.SETTING_QURAN_KEY, true).commit();
		assertEquals("And there is none comparable unto Him.", text(row(ayahsOf(112), 3), R.id.translTextView));
	}

	@Test
	public void quranTranslationReadsWholeFromPartsThatComeInPieces() throws Exception {
		// An asset stream, such as a compressed one, may hand over fewer bytes a call than asked.
		ArrayList<InputStream> parts = new ArrayList<InputStream>();
		// Each of English001 to English004 is wrapped so a read returns at most 256 bytes, which
		// forces the loader to keep reading until each part is complete.
		for (int i = 1; i <= 4; i++) {
			parts.add(new FilterInputStream(app().getAssets().open("translation/English00" + i + ".jbk")) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					return super.read(b, off, Math.min(len, 256));
				}
			});
		}
		ClsBook book = new ClsBook();
		book.load_bookfromFiles(parts);
		// Chapters are indexed from zero here, so 111 is surah 112.
		String surah112 = book.getChapterData(111);
		assertTrue(surah112, surah112.contains("\nAnd there is none comparable unto Him."));
	}

	@Test
	public void bukhariTileSavesAHadithWhoseTagOpensThatHadith() throws Exception {
		Activity bukhari = fromTile(R.id.bakhuriButton);
		ListView chapters = list(bukhari);
		assertEquals(4, chapters.getCount());
		assertEquals("Belief", text(row(chapters, 1), R.id.translTextView).trim());
		// Chapter row 1 gives H1 in the tag. Section row 2 of three is saved as section 2.
		pick(chapters, 1);
		ListView sections = list(bukhari);
		assertEquals(3, sections.getCount());
		pick(sections, 0);
		// Back from a hadith page shows the same chapter's sections, and a tap opens that text.
		page(bukhari).findViewById(R.id.cancelButton).performClick();
		sections = list(bukhari);
		assertEquals(3, sections.getCount());
		pick(sections, 2);
		String hadith = text(page(bukhari), R.id.secTextView);
		assertTrue(hadith, hadith.startsWith("Narrated Anas: The Prophet (pbuh) said, \"None of you"));
		page(bukhari).findViewById(R.id.saveButton).performClick();
		// The section goes zero-based, as the popup reads it: the last section, not past it.
		String tag = composed(bukhari);
		assertEquals("[H1:2]", tag);
		// A message holding that tag opens a popup showing the same hadith and a header naming
		// chapter 1, section 2.
		Dialog popup = popup("Read " + tag + " now");
		assertEquals(hadith, shownText(popup));
		assertEquals("Sahih Bakhuri 1 : 2", text(popup.findViewById(android.R.id.content), R.id.headerTextView));
	}

	@Test
	public void duaTileBrowsesToADuaAndComposesItsTag() throws Exception {
		Activity dua = fromTile(R.id.duaButton);
		ListView titles = list(dua);
		assertEquals(5, titles.getCount());
		pick(titles, 0); // the heading row opens nothing
		assertEquals(titles, list(dua));
		// Title row 2 keeps its row number, but dua row 2 becomes 3 in the tag, giving [D2:3].
		pick(titles, 2);
		ListView duas = list(dua);
		assertEquals(3, duas.getCount());
		pick(duas, 2);
		assertEquals("[D2:3]", composed(dua));
	}

	@Test
	public void islamicSymbolsTabAppendsEachPickToTheMessage() throws Exception {
		SmsInForward compose = Robolectric.buildActivity(SmsInForward.class).setup().get();
		EditText message = (EditText) compose.findViewById(R.id.messageEditText);
		message.setText("Salam ");
		// The smile button and tab two bring up the symbols panel, and idling lays it out before
		// the grid is searched for.
		compose.findViewById(R.id.smileButton).performClick();
		compose.findViewById(R.id.two).performClick();
		idle();
		GridView symbols = (GridView) find(compose.getWindow().getDecorView(), SmsInForward.IslamicSymbol.class)
				.findViewById(R.id.myGridView);

		// Grid positions 0, 1 and 2 ask the Quran, Dua and Bukhari browsers, which answer with
		// codes 5, 7 and 6. Picks of surah row 111 then ayah row 3, title row 2 then dua row 0,
		// and chapter row 3 then section row 0 give [Q112:4], [D2:1] and [H3:0].
		ShadowActivity.IntentForResult request = ask(compose, symbols, 0);
		Activity quran = open(request.intent);
		pick(list(quran), 111);
		pick(list(quran), 3);
		answer(compose, request, quran, 5);

		request = ask(compose, symbols, 1);
		Activity dua = open(request.intent);
		pick(list(dua), 2);
		pick(list(dua), 0);
		answer(compose, request, dua, 7);

		request = ask(compose, symbols, 2);
		Activity bukhari = open(request.intent);
		pick(list(bukhari), 3);
		pick(list(bukhari), 0);
		page(bukhari).findViewById(R.id.saveButton).performClick();
		answer(compose, request, bukhari, 6);

		// Each returned tag is appended to the text already in the message, in the order received.
		assertEquals("Salam [Q112:4][D2:1][H3:0]", message.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachTagsPopupShowsItsAyahDuaOrCard() throws Exception {
		settings().edit().putBoolean(Constant.SETTING_QURAN_KEY, true).commit();
		Dialog ayah = popup("Read [Q112:1] now");
		assertEquals(ArabicUtilities.reshape(SURAH_112_1) + "\nSay: He is Allah, the One!", shownText(ayah));
		assertEquals("Surah 112 : 1", text(ayah.findViewById(android.R.id.content), R.id.headerTextView));
		assertShows("Hisnalmuslim Data/dua/2(3).PNG", popup("Read [D2:3] now"));
		assertShows("ECard/[EC1.2].PNG", popup("Read [EC1.2] now"));
	}

	@Test
	public void inlineSettingShowsTheAyahInPlaceOfItsTag() throws Exception {
		settings().edit().putBoolean(Constant.SETTING_BAKHURI_KEY, true).commit();
		TextView view = searched("Read [Q112:1] :AA now");
		// With this setting the ayah text, after a newline, takes the tag's place and no link is
		// left.
		assertEquals("Read \n" + ArabicUtilities.reshape(SURAH_112_1) + " :AA now", view.getText().toString());
		Spanned shown = (Spanned) view.getText();
		assertEquals(0, shown.getSpans(0, shown.length(), ClickableSpan.class).length);
		// The smiley code shows as its picture.
		ImageSpan[] smileys = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, smileys.length);
		// The picture's span starts at the space before the code.
		assertEquals(shown.toString().indexOf(" :AA "), shown.getSpanStart(smileys[0]));
		// After a dua tag too, the ayah replaces its tag.
		assertEquals("Dua [D2:3] then \n" + ArabicUtilities.reshape(SURAH_112_1), searched("Dua [D2:3] then [Q112:1]").getText().toString());
	}

	// ------------------------------------------------------------------------------------------

	private static void idle() {
		// Runs every task due on the main looper, including results posted by the inline
		// AsyncTasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static android.content.SharedPreferences settings() {
		return app().getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
	}

	/** Builds the screen that the home tile starts, with the intent it starts. */
	private static Activity fromTile(int tile) throws Exception {
		// The tile click only records the start. The screen is then built from that recorded
		// intent.
		PowerSmsActivity home = Robolectric.buildActivity(PowerSmsActivity.class).setup().pause().get();
		home.findViewById(tile).performClick();
		return open(shadowOf(home).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// The class is looked up from the intent's component, so any browser can be built with the
		// extras its caller gave it.
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View page(Activity browser) {
		// Idles first so a page switch posted by the last pick has already happened.
		idle();
		return ((ViewFlipper) browser.findViewById(R.id.ViewFlipper02)).getCurrentView();
	}

	private static ListView list(Activity browser) {
		return (ListView) page(browser).findViewById(R.id.listView);
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new view rather than an on-screen child, so rows past the
		// laid-out area work too.
		return list.getAdapter().getView(position, null, list);
	}

	private static void pick(ListView list, int position) {
		// The position doubles as the row id.
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ListView ayahsOf(int surah) throws Exception {
		Activity quran = open(new Intent(app(), com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity.class));
		// Surah numbers are 1-based and rows are 0-based, so surah 112 is row 111.
		pick(list(quran), surah - 1);
		return list(quran);
	}

	/** The browser finished into the compose screen; returns the text compose starts with. */
	private static String composed(Activity browser) throws Exception {
		// The browser must have finished and started compose. Building compose from that intent
		// shows the tag it passed.
		assertTrue(browser.isFinishing());
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(SmsInForward.class.getName(), next.getComponent().getClassName());
		Activity compose = open(next);
		return ((EditText) compose.findViewById(R.id.messageEditText)).getText().toString();
	}

	private static ShadowActivity.IntentForResult ask(Activity compose, GridView symbols, int position) {
		// No view is passed, only the position. The shadow records the for-result start in the
		// plain list too, so that copy is drained to keep later plain-start checks accurate.
		symbols.performItemClick(null, position, position);
		shadowOf(compose).getNextStartedActivity(); // the same start, also kept as a plain one
		return shadowOf(compose).getNextStartedActivityForResult();
	}

	/** The picker, asked with its SenderId, returns the pick instead of opening compose. */
	private static void answer(Activity compose, ShadowActivity.IntentForResult request, Activity picker, int code) {
		// The request code, the SenderId extra and the result code must all match. receiveResult
		// then delivers the picker's result intent to compose.
		assertEquals(code, request.requestCode);
		assertEquals(code, request.intent.getIntExtra("SenderId", 0));
		assertTrue(picker.isFinishing());
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertEquals(code, shadowOf(picker).getResultCode());
		shadowOf(compose).receiveResult(request.intent, code, shadowOf(picker).getResultIntent());
	}

	private static View find(View view, Class<?> type) {
		// Depth-first search that returns the first match in child order, or null if none matches.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static TextView searched(String body) {
		// A bare activity is used only as the context for the TextView and TextSearcher.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TextView view = new TextView(host);
		new TextSearcher(host, false).setText(body, body, view, null);
		return view;
	}

	/** Clicks the one link in the message text (the tag after "Read ") and returns its popup. */
	private static Dialog popup(String body) {
		TextView view = searched(body);
		Spanned shown = (Spanned) view.getText();
		ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// The link starts at 5, the length of "Read ", and ends just past ']'. For "Read [Q112:1]
		// now", ']' is at 12, so the end is 13.
		assertEquals(5, shown.getSpanStart(links[0]));
		assertEquals(body.indexOf(']') + 1, shown.getSpanEnd(links[0]));
		links[0].onClick(view);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The text popup fills in off the main thread. */
	private static String shownText(Dialog popup) throws InterruptedException {
		TextView description = (TextView) popup.findViewById(R.id.descriptionTextView);
		// Waits up to 500 × 10 ms, idling each time so a posted result can show the text. The
		// progress bar must then be hidden.
		for (int i = 0; i < 500 && description.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(popup.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE);
		return description.getText().toString();
	}

	private static void assertShows(String asset, Dialog popup) throws Exception {
		Bitmap shown = ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		Bitmap picture = BitmapFactory.decodeStream(app().getAssets().open(asset));
		// Passes when the centre pixel of the shown picture equals the asset's pixel at (0, 0).
		assertEquals(picture.getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}
}
