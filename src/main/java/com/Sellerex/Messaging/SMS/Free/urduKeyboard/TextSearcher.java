/*
 * Turns a message body with bracketed tags into a styled Spannable for a TextView, and opens
 * popups when a tag is tapped. setText stores the key and body. getDescriptionText then either
 * expands [Q references inline as verse text or, like [H, [D and [EC tags, wraps them in clickable
 * spans. It caches the span, a font flag, a link flag and the first card image by key, in static
 * maps that each constructor replaces with empty ones. A tapped span hands its tag to a popup
 * method: image tags load a PNG asset and fit it to the screen size, while text tags load on a
 * worker thread and post mUpdate, which fills the views the popup stored in shared fields. The
 * static bitmap helpers use the static context and screen size that the constructor sets, so an
 * instance must exist before they are called.
 */
package com.Sellerex.Messaging.SMS.Free.urduKeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.AlQuran.ClsBook;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.JBKBookReader;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.eAlim.utils.ArabicUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TextSearcher {

	/**
	 * Parsed span per entry key. It is static, so it is shared by every instance, but each
	 * constructor swaps in an empty map.
	 */
	private static  HashMap<String, Spannable> cacheBody;
	/**
	 * Per key, true when the body's verses were expanded inline, which makes setText use the asset
	 * font at size 23.
	 */
	private static  HashMap<String, Boolean> cacheFont;
	/**
	 * Per key, the bitmap named by the body's first [EC tag; there is no entry when the body has
	 * none.
	 */
	private static  HashMap<String, Bitmap> cacheImage;
	/**
	 * Per key, true when any tag type produced at least one clickable span.
	 */
	private static  HashMap<String, Boolean> cacheLink;
	/**
	 * Fitted e-card bitmaps for popups, keyed by the full tag text; emptied on OutOfMemoryError in
	 * readImage.
	 */
	private final  HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final  HashMap<String, Bitmap> duaCache = new HashMap<String, Bitmap>();
	/**
	 * The entry being rendered; setText sets both before getDescriptionText reads them.
	 */
	private String key, bodyTxt;
	private TextView txtView;
	/**
	 * Set while parsing: true once verses are expanded inline. getFont falls back to its last
	 * value for keys that are not cached.
	 */
	private Boolean arabic = false;
	/**
	 * Text that a popup's worker thread produces and mUpdate then shows; null after a failed verse
	 * load.
	 */
	private String strBakhuri;
	/**
	 * Views of the most recently opened text popup, which mUpdate writes into.
	 */
	private TextView descriptionTextView;
	private ProgressBar progressBar;
	/**
	 * Screen size read in the constructor; the scaling helpers fit bitmaps to it.
	 */
	private static int cardWidth;
	private static int cardHeight;
	/**
	 * Static so that the static decode helpers can open assets; each constructor overwrites it.
	 */
	private static Context context;
	/**
	 * Translation book, built on first need by initTransData.
	 */
	ClsBook clsBook;
	private SharedPreferences settingPreference;
	/**
	 * When false, only the first verse reference is expanded, expanded bodies get no other links,
	 * and setText leaves the image view alone.
	 */
	private Boolean translationOccure = false;
	private Typeface externalFont;

	/**
	 * The context must be an Activity, because it is cast to read the window's display size.
	 * Creating an instance empties the four static caches for all instances.
	 */
	public TextSearcher(Context ctx,Boolean translationOcc) {
		super();
		context=ctx;
		translationOccure=translationOcc;
		this.externalFont = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/PDMS_IslamicFont.ttf");
		cacheImage = new HashMap<String, Bitmap>();
		cacheBody = new HashMap<String, Spannable>();
		cacheFont = new HashMap<String, Boolean>();
		cacheLink = new HashMap<String, Boolean>();
		WindowManager w = ((Activity) context).getWindowManager();
		Display d = w.getDefaultDisplay();
		cardWidth = d.getWidth();
		cardHeight = d.getHeight();
		settingPreference = context.getSharedPreferences(
				Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * Order matters: key and body are stored first because getDescriptionText reads the fields,
	 * and the link and font flags exist only after that call has cached them. imgImageView is
	 * touched only when translation is on.
	 */
	public void setText(String key, String body, TextView txtTextView,
			ImageView imgImageView) {
		this.key = key;
		this.bodyTxt = body;
		this.txtView = txtTextView;
		Spannable bodyText = getDescriptionText();
		// setMovementMethod makes the view focusable and clickable, so the two calls after it turn
		// that back off.
		if (getLink(String.valueOf(key))) {
			txtView.setMovementMethod(LinkMovementMethod.getInstance());
			txtView.setFocusable(false);
			txtView.setClickable(false);
		} else {
			// Cleared so that a view which showed a linked entry before does not keep the link
			// method.
			txtView.setMovementMethod(null);
		}
		// Expanded verse bodies use the asset font at 23; all other bodies use the default
		// typeface at 16.
		if (getFont(key)) {
			txtView.setTypeface(externalFont);
			txtView.setTextSize(23);
		} else {
			txtView.setTypeface(Typeface.DEFAULT);
			txtView.setTextSize(16);
		}
		txtView.setText(bodyText);
		if(translationOccure)
		{
			// Returns the bitmap for the body's first e-card, or null, which hides the view.
			if (getImage(key) != null) {
				imgImageView.setVisibility(View.VISIBLE);
				imgImageView.setImageBitmap(getImage(key));
			} else {
				imgImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The result is cached by key, so a second call with the same key returns the first span even
	 * if bodyTxt has changed. Otherwise the body is scanned once per tag type. Each pass fills a
	 * list of tags and a list of the texts in front of them, and the loops near the end use those
	 * two lists to place the spans.
	 */
	public Spannable getDescriptionText() {
		if (cacheBody.containsKey(key)) {
			return cacheBody.get(key);
		} else {

			ArrayList<String> preStr = new ArrayList<String>();
			ArrayList<String> preQuranStr = new ArrayList<String>();
			ArrayList<String> quranRefs = new ArrayList<String>();
			ArrayList<String> linkBakhuri = new ArrayList<String>();
			ArrayList<String> linkQuran = new ArrayList<String>();
			ArrayList<String> linkDua = new ArrayList<String>();
			ArrayList<String> preDuaStr = new ArrayList<String>();
			ArrayList<String> linkImage = new ArrayList<String>();
			ArrayList<String> preImageStr = new ArrayList<String>();
			String preString, retString;
			String separated[], separated1[];

			Boolean linkCheck = false, quranLinkCheck = false,
					duaLinkCheck = false, imageLinkCheck = false;
			retString = bodyTxt;
			boolean quranCheck = retString.contains("[Q");
			try {
				if (quranCheck) {
					// With SETTING_BAKHURI_KEY on, each reference is replaced by the verse text
					// itself; with it off, the tags stay in the text and become links.
					if (settingPreference.getBoolean(Constant.SETTING_BAKHURI_KEY, false)) {
						// Splitting on "[Q" leaves pieces like "2:5]rest", where the text before
						// the first "]" is the reference. A piece that also holds another tag type
						// is split on every "]", and only its first part is taken as a reference;
						// the first piece, before any "[Q", holds none.
						separated = retString.split("\\[Q");
						for (int idx = 0; idx < separated.length; idx++) {
							if (separated[idx].contains("]")) {
								if (!separated[idx].contains("[H")) {
									if (!separated[idx].contains("[D")) {
										if (!separated[idx].contains("[EC")) {
											separated1 = separated[idx]
													.split("\\]");
											quranRefs.add(separated1[0]);
										}else {
											String[] doubleStr = separated[idx]
													.split("\\]");
											if (doubleStr.length > 1) {
												for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
													if (!doubleStr[dIdx]
															.contains("[H")) {
														if (!doubleStr[dIdx]
																.contains("[D")) {
															if (!doubleStr[dIdx]
																	.contains("[EC") && idx > 0 && dIdx == 0) {
																quranRefs
																		.add(doubleStr[dIdx]);
															}
												
														}
													}
												}
											}										
										}
									}
									else {
										String[] doubleStr = separated[idx]
											.split("\\]");
										if (doubleStr.length > 1) {
											for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
												if (!doubleStr[dIdx]
														.contains("[H")) {
													if (!doubleStr[dIdx]
															.contains("[D")) {
														if (!doubleStr[dIdx]
																.contains("[EC") && idx > 0 && dIdx == 0) {
															quranRefs
																	.add(doubleStr[dIdx]);
														}
													}
												}
											}
										}
									}
								}else {
									String[] doubleStr = separated[idx]
										.split("\\]");
									if (doubleStr.length > 1) {
										for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
											if (!doubleStr[dIdx]
													.contains("[H")) {
												if (!doubleStr[dIdx]
														.contains("[D")) {
													if (!doubleStr[dIdx]
															.contains("[EC") && idx > 0 && dIdx == 0) {
														quranRefs
																.add(doubleStr[dIdx]);
													}
												}
											}
										}
									}
								}
							}
						}
						if (quranRefs.size() >= 0) {
							// Marks the body as expanded. This selects the asset font and, without
							// translation, skips the other tag passes.
							arabic=true;
							for (int refIdx = 0; refIdx < quranRefs.size(); refIdx++) {
								// A reference "2:5" gives chapter 2, verse 5. A non-number throws,
								// and the catch below ends this pass, keeping any replacements
								// already made.
								String chapterAndVerse[] = quranRefs.get(refIdx)
										.split(":");
								String quranDesp = readQuranData(Integer.valueOf(chapterAndVerse[0]),Integer.valueOf(chapterAndVerse[1]));
								// The verse line goes through ArabicUtilities.reshape; line breaks
								// then become spaces, and the characters U+06DD and U+06DE are
								// removed.
								quranDesp=ArabicUtilities.reshape(quranDesp);
								quranDesp = quranDesp.replace('\r', ' ');
								quranDesp = quranDesp.replace('\n', ' ');
								quranDesp = quranDesp.replace("\u06dd", "");
								quranDesp = quranDesp.replace("\u06de", "");
								// Cuts the line two characters before its last space. A line with
								// no space makes the end index negative, which throws into the
								// catch below.
								quranDesp=quranDesp.substring(0, quranDesp.lastIndexOf(" ")-2);
								// The translation goes on its own line only when both the setting
								// and translationOccure are on.
								if (settingPreference.getBoolean(Constant.SETTING_QURAN_KEY, false)&&translationOccure==true) {
									if(clsBook==null)
									{
										initTransData();	
									}
									String transDesp = readTransData(Integer.valueOf(chapterAndVerse[0]), Integer.valueOf(chapterAndVerse[1]));
									quranDesp = quranDesp+"\n"+transDesp;
								}
								// Every occurrence of the same tag is replaced at once, each one
								// preceded by a line break.
								retString = retString.replace(
										"[Q" + chapterAndVerse[0] + ":"+ chapterAndVerse[1] + "]","\n"+quranDesp);
								// Without translation the loop stops after the first reference, so
								// later [Q tags stay as literal text.
								if(!translationOccure)
								{
									break;
								}
							}
						}
					}else {
						// Link mode: linkQuran gets each tag in order and preQuranStr the text
						// before it, in the layout that the span loops below expect.
						arabic=false;
						int i = 0;
						preString = "";
						separated = retString.split("\\[Q");
						for (int idx = 0; idx < separated.length; idx++) {
							if (separated[idx].contains("]")) {
								if (!separated[idx].contains("[H")
										&& !separated[idx].contains("[D")
										&& !separated[idx].contains("[EC")) {
									separated1 = separated[idx].split("\\]");
									// The tag is rebuilt with its brackets, so the span covers the
									// whole tag and the popup receives the same text.
									linkQuran.add("[Q" + separated1[0] + "]");
									if (separated1.length > 1) {
										// Text after the last tag has no link following it, so it
										// is not stored.
										if (idx < separated.length - 1) {
											preQuranStr.add(separated1[1]);
										}
									} else if (idx < separated.length - 1) {
										preQuranStr.add("");
									}
								} else {
									// The piece also holds other tag types. Parts without another
									// tag are joined back into one preceding text, and parts with
									// one get their "]" back, so the stored length matches the
									// body.
									String[] doubleStr = separated[idx]
											.split("\\]");
									if (doubleStr.length > 1) {
										for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
											if (!doubleStr[dIdx].contains("[H")
													&& !doubleStr[dIdx].contains("[D")
													&& !doubleStr[dIdx].contains("[EC")) {
												// Only the text before the piece's first "]" is its tag; the rest is text up to
												// the next tag, kept in the slot of the next link.
												if (idx > 0 && dIdx == 0) {
													linkQuran.add("[Q"
															+ doubleStr[dIdx]
															+ "]");
													// i now points at the slot for the text before the
													// next link. The remove-then-add below overwrites
													// that slot as the text grows, and the empty catch
													// covers a slot that does not exist yet.
													i = linkQuran.size();
													preString = "";
												} else {
													preString += doubleStr[dIdx];
													try {
														preQuranStr
																.remove(i);
													} catch (Exception e) {
													}
													preQuranStr
															.add(i, preString);
												}
											} else {
												// A part belonging to another tag type is counted in
												// the text before the next link, with its bracket
												// restored.
												preString += doubleStr[dIdx]
														+ "]";
												try {
													preQuranStr
															.remove(i);
												} catch (Exception e) {
												}
												preQuranStr.add(i,
														preString);
											}
										}
									} else {
										preQuranStr
												.add(separated[idx]);
									}
								}
								// Set for any piece containing "]", which marks the body as having
								// links.
								quranLinkCheck = true;
							} else {
								// Text before the first tag, or a piece with no closing bracket,
								// kept as plain preceding text.
								preQuranStr.add(separated[idx]);
							}
						}
					}
				} else {
					quranLinkCheck = false;
					arabic=false;
				}
			} catch (Exception e) {
				// Any error in either mode leaves the flag off; the lists keep whatever was added
				// before the error.
				quranLinkCheck = false;
			}
			Log.e("QuranLink", "PreString" + preQuranStr.size() + "QuranLink"
					+ linkQuran.size());
			// The other three tag types are parsed only in link mode or when translation is on; an
			// expanded body without translation keeps them as plain text.
			if(arabic==false||translationOccure==true)
			{
				try {
					// Same layout as the Quran link pass, using preStr and linkBakhuri; a piece
					// holding a [Q, [D or [EC tag is merged in the same way.
					if (retString.contains("[H")) {
						int i = 0;
						preString = "";
						separated = retString.split("\\[H");
						for (int idx = 0; idx < separated.length; idx++) {
							if (separated[idx].contains("]")) {
								if (!separated[idx].contains("[Q")
										&& !separated[idx].contains("[D")
										&& !separated[idx].contains("[EC")) {
									separated1 = separated[idx]
											.split("\\]");
									linkBakhuri.add("[H" + separated1[0]
											+ "]");
									if (separated1.length > 1) {
										if (idx < separated.length - 1) {
											preStr.add(separated1[1]);
										}
									} else if (idx < separated.length - 1) {
										preStr.add("");
									}
								} else {
									String[] doubleStr = separated[idx]
											.split("\\]");
									if (doubleStr.length > 1) {
										for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
											if (!doubleStr[dIdx].contains("[Q")
													&& !doubleStr[dIdx].contains("[D")
													&& !doubleStr[dIdx].contains("[EC")) {
												if (idx > 0 && dIdx == 0) {
													linkBakhuri.add("[H"
															+ doubleStr[dIdx]
															+ "]");
													i = linkBakhuri.size();
													preString = "";
												} else {
													preString += doubleStr[dIdx];
													try {
														preStr.remove(i);
													} catch (Exception e) {
													}
													preStr.add(i,
															preString);
												}
											} else {
												preString += doubleStr[dIdx]
														+ "]";
												try {
													preStr.remove(i);
												} catch (Exception e) {
												}
												preStr.add(i, preString);
											}
										}
									} else {
										preStr.add(separated[idx]);
									}
								}
								linkCheck = true;
							} else {
								preStr.add(separated[idx]);
							}
						}
					} else {
						linkCheck = false;
					}
				} catch (Exception e) {
					linkCheck = false;
				}
			}
			if(arabic==false||translationOccure==true)
			{
				try {
					// Same scheme for [D tags, filling linkDua and preDuaStr.
					if (retString.contains("[D")) {
						int j = 0;
						preString = "";
						separated = retString.split("\\[D");
						for (int idx = 0; idx < separated.length; idx++) {
							if (separated[idx].contains("]")) {
								if (!separated[idx].contains("[Q")
										&& !separated[idx].contains("[H")
										&& !separated[idx].contains("[EC")) {
									separated1 = separated[idx]
											.split("\\]");
									linkDua.add("[D" + separated1[0] + "]");
									if (separated1.length > 1) {
										if (idx < separated.length - 1) {
											preDuaStr.add(separated1[1]);
										}
									} else if (idx < separated.length - 1) {
										preDuaStr.add("");
									}
								} else {
									String[] doubleStr = separated[idx]
											.split("\\]");
									if (doubleStr.length > 1) {
										for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
											if (!doubleStr[dIdx].contains("[Q")
													&& !doubleStr[dIdx].contains("[H")
													&& !doubleStr[dIdx].contains("[EC")) {
												if (idx > 0 && dIdx == 0) {
													linkDua.add("[D"
															+ doubleStr[dIdx]
															+ "]");
													j = linkDua.size();
													preString = "";
												} else {
													preString += doubleStr[dIdx];
													try {
														preDuaStr
																.remove(j);
													} catch (Exception e) {
													}
													preDuaStr
															.add(j,
																	preString);
												}
											} else {
												preString += doubleStr[dIdx]
														+ "]";
												try {
													preDuaStr.remove(j);
												} catch (Exception e) {
												}
												preDuaStr.add(j, preString);
											}
										}
									} else {
										preDuaStr.add(separated[idx]);
									}
								}
								duaLinkCheck = true;
							} else {
								preDuaStr.add(separated[idx]);
							}

						}
					} else {
						duaLinkCheck = false;
					}
				} catch (Exception e) {
					duaLinkCheck = false;
				}
			}
			if(arabic==false||translationOccure==true)
			{
				try {
					// Same scheme for [EC tags; the first entry of linkImage also becomes the card
					// image for setText.
					if (retString.contains("[EC")) {
						int j = 0;
						preString = "";
						separated = retString.split("\\[EC");
						for (int idx = 0; idx < separated.length; idx++) {
							if (separated[idx].contains("]")) {
								if (!separated[idx].contains("[Q")
										&& !separated[idx].contains("[H")
										&& !separated[idx].contains("[D")) {
									separated1 = separated[idx]
											.split("\\]");
									linkImage.add("[EC" + separated1[0]
											+ "]");
									if (separated1.length > 1) {
										if (idx < separated.length - 1) {
											preImageStr.add(separated1[1]);
										}
									} else if (idx < separated.length - 1) {
										preImageStr.add("");
									}
								} else {
									String[] doubleStr = separated[idx]
											.split("\\]");
									if (doubleStr.length > 1) {
										for (int dIdx = 0; dIdx < doubleStr.length; dIdx++) {
											if (!doubleStr[dIdx].contains("[Q")
													&& !doubleStr[dIdx].contains("[H")
													&& !doubleStr[dIdx].contains("[D")) {
												if (idx > 0 && dIdx == 0) {
													linkImage.add("[EC"
															+ doubleStr[dIdx]
															+ "]");
													j = linkImage.size();
													preString = "";
												} else {
													preString += doubleStr[dIdx];
													try {
														preImageStr
																.remove(j);
													} catch (Exception e) {
													}
													preImageStr
															.add(j,
																	preString);
												}
											} else {
												preString += doubleStr[dIdx]
														+ "]";
												try {
													preImageStr.remove(j);
												} catch (Exception e) {
												}
												preImageStr.add(j, preString);
											}
										}
									} else {
										preImageStr.add(separated[idx]);
									}
								}
								imageLinkCheck = true;
							} else {
								preImageStr.add(separated[idx]);
							}

						}
					} else {
						imageLinkCheck = false;
					}
				} catch (Exception e) {
					imageLinkCheck = false;
				}
			}
			// getSmiledText builds the base span from the final text, and the offsets below are
			// counted in retString.
			Spannable descriptionText =Constant.getSmiledText(context, retString);
			Spannable span = new SpannableStringBuilder(descriptionText);
			int start = 0, end = 0;
			try {
				// Each link's range comes from the two lists: start is the sum of preStr[0..k]
				// plus the lengths of links 0..k-1, and end is start plus the link's length. For
				// "ab[H1:2]cd[H3:4]", preStr is ["ab","cd"] and the links are ["[H1:2]","[H3:4]"],
				// which gives spans 2..8 and 10..16. A tag with no text after it, as in
				// "[H1:2][H3:4]", has an empty text: preStr is ["",""] and the spans are 0..6 and 6..12.
				for (int k = 0; k < linkBakhuri.size(); k++) {
					// When there are fewer preceding texts than links, the link is placed right
					// after the previous one.
					if(k>=preStr.size())
					{
					   start = end;
					   end = start + linkBakhuri.get(k).length();
					}else{
						if (k > 0) {
							start += (preStr.get(k).length() + linkBakhuri.get(k - 1).length());
						} else {
							start += preStr.get(k).length();
						}
						end += (preStr.get(k).length() + linkBakhuri.get(k).length());
					}
					// Each span stores its own tag, so a click opens the popup for that tag's
					// reference.
					span.setSpan(
							new NonUnderlinedClickableSpan(linkBakhuri.get(k)) {
								@Override
								public void onClick(View view) {
									String des = getTag();
									displayBakhuriPopup(des);
								}
							}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				// A failing setSpan, such as one with an offset past the end, ends this loop;
				// spans already set stay in place.
				e.toString();
			}
			// Each tag type counts offsets from zero, because its pre-texts already include the
			// text of the other tags.
			start = 0;
			end = 0;
			try {
				// linkQuran stays empty in expanded mode, so this loop adds spans only in link
				// mode.
				for (int k = 0; k < linkQuran.size(); k++) {
					if(k>=preQuranStr.size())
					{
					   start = end;
					   end = start + linkQuran.get(k).length();
					}else{
					if (k > 0) {
						start += (preQuranStr.get(k).length() + linkQuran.get(k - 1).length());
					} else {
						start += preQuranStr.get(k).length();
					}
					end += (preQuranStr.get(k).length() + linkQuran.get(k).length());
					}
					span.setSpan(
							new NonUnderlinedClickableSpan(linkQuran.get(k)) {
								@Override
								public void onClick(View view) {
									String des = getTag();
									displayQuranPopup(des);
								}
							}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.toString();
			}
			start = 0;
			end = 0;
			try {
				// Same offset scheme for the [D spans.
				for (int k = 0; k < linkDua.size(); k++) {
					if(k>=preDuaStr.size())
					{
					   start = end;
					   end = start + linkDua.get(k).length();
					}else{
					if (k > 0) {
						start += (preDuaStr.get(k).length() + linkDua.get(k - 1).length());
					} else {
						start += preDuaStr.get(k).length();
					}
					end += (preDuaStr.get(k).length() + linkDua.get(k).length());
					}
					span.setSpan(new NonUnderlinedClickableSpan(linkDua.get(k)) {
						@Override
						public void onClick(View view) {
							String des = getTag();
							displayDuaPopup(des);
						}
					}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.toString();
			}
			start = 0;
			end = 0;
			try {
				// Same offset scheme for the [EC spans.
				for (int k = 0; k < linkImage.size(); k++) {
					if(k>=preImageStr.size())
					{
					   start = end;
					   end = start + linkImage.get(k).length();
					}else{
					if (k > 0) {
						start += (preImageStr.get(k).length() + linkImage.get(k - 1).length());
					} else {
						start += preImageStr.get(k).length();
					}
					end += (preImageStr.get(k).length() + linkImage.get(k).length());
					}
					span.setSpan(
							new NonUnderlinedClickableSpan(linkImage.get(k)) {
								@Override
								public void onClick(View view) {
									String des = getTag();
									displayImagePopup(des);
								}
							}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.toString();
			}

			// Drives setText's choice of movement method; expanded verses on their own do not
			// count as links.
			if (quranLinkCheck || linkCheck || duaLinkCheck || imageLinkCheck) {
				cacheLink.put(key, true);
			} else {
				cacheLink.put(key, false);
			}
			// The first e-card of the body is the picture setText shows beside the text.
			if (linkImage.size() > 0) {
				// The tag, brackets included, names the asset. A missing file gives a null bitmap,
				// which setText treats as no image.
				cacheImage.put(key, getBitmapFromAsset(linkImage.get(0)));
			}
			cacheBody.put(key, span);
			// Stored after parsing, so cache hits keep the asset font for bodies whose verses were
			// expanded.
			cacheFont.put(key, arabic);
			return span;
		}
	}

	/**
	 * Returns the verse line, or null when the file is missing or has fewer lines than verse. For
	 * example, chapter 2, verse 5 reads the fifth line of Data/2.txt.
	 */
	private String readQuranData(int chapter, int verse) {
        InputStreamReader inputreader = null;
        BufferedReader buffreader=null;
		String line;
        int lineCount=0;
		String quranData=null;
		try {
			 // Chapter files are UTF-16 text with one verse per line. verse is 1-based.
			 inputreader = new InputStreamReader(context.getAssets().open("Data/" + chapter + ".txt"),"UTF-16");
			 buffreader = new BufferedReader(inputreader);
			if (inputreader !=null) {
				while ((line=buffreader.readLine()) !=null) {
					lineCount++;
					if (lineCount == verse) {
						quranData =line;
						break;
					}
				}
				System.gc();
				buffreader.close();
				inputreader.close();				
			}
		} catch (FileNotFoundException e) {
			e.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return quranData;
	}
	
	/**
	 * Loads the translation book from four asset parts in a fixed order. If one part fails to
	 * open, the parts opened before it are still loaded and the rest are left out.
	 */
	private void initTransData(){
		clsBook = new ClsBook();
		InputStream inputStream;
		ArrayList<InputStream> translationParts = new ArrayList<InputStream>();
		try {
			inputStream = context.getAssets().open("translation/English001.jbk");
			translationParts.add(inputStream);
			inputStream = context.getAssets().open("translation/English002.jbk");
			translationParts.add(inputStream);
			inputStream = context.getAssets().open("translation/English003.jbk");
			translationParts.add(inputStream);
			inputStream = context.getAssets().open("translation/English004.jbk");
			translationParts.add(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		clsBook.load_bookfromFiles(translationParts);
	}
	
	/**
	 * Chapters are 1-based here and 0-based in the book, and each chapter's text holds one verse
	 * per line. So chapter 2, verse 5 reads line index 4 of chapter index 1. A verse past the last
	 * line throws ArrayIndexOutOfBoundsException to the caller.
	 */
	private String readTransData(int chapter, int verse){
		String[] arrTrans = clsBook.getChapterData(chapter-1).split("\n");
		return arrTrans[verse - 1];
	}

	/**
	 * Maps each decimal digit to the Arabic-Indic digits U+0660 to U+0669, reading the digits from
	 * last to first, so 123 yields the digits for 3, 2, 1 in that order. Any other character, such
	 * as a minus sign, is dropped, so -5 yields only the digit for 5.
	 */
	public String arabicNumber(int iCount){
		 String str = Integer.toString(iCount);
		 char[] arrNum = str.toCharArray();
		 StringBuilder sBuilder = new StringBuilder();
		 for (int i = arrNum.length - 1; i >= 0; i--) {
			 if (arrNum[i]== '0') {
				 sBuilder.append("\u0660");
			 }
			 else if (arrNum[i] == '1') {
				 sBuilder.append("\u0661");
			 }
			 else if (arrNum[i] == '2') {
				 sBuilder.append("\u0662");
			 }
			 else if (arrNum[i] == '3') {
				 sBuilder.append("\u0663");
			 }
			 else if (arrNum[i] == '4') {
				 sBuilder.append("\u0664");
			 }
			 else if (arrNum[i] == '5') {
				 sBuilder.append("\u0665");
			 }
			 else if (arrNum[i] == '6') {
				 sBuilder.append("\u0666");
			 }
			 else if (arrNum[i] == '7') {
				 sBuilder.append("\u0667");
			 }
			 else if (arrNum[i] == '8') {
				 sBuilder.append("\u0668");
			 }
			 else if (arrNum[i] == '9') {
				 sBuilder.append("\u0669");
			 }
		 }
		 
		 return sBuilder.toString();
	 }
	/**
	 * Filled only by getDescriptionText, so it returns null until the key has been parsed.
	 */
	public Bitmap getImage(String key) {
		if (cacheImage.containsKey(key)) {
			return cacheImage.get(key);
		} else {
			return null;
		}
	}
	
	/**
	 * Opens ECard/<name>.PNG. The name is the whole tag, so "[EC7]" reads ECard/[EC7].PNG. A
	 * missing asset is logged and gives null.
	 */
	private Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open("ECard/"+strName+".PNG");
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }

        return bitmap;
    }

	/**
	 * Falls back to the arabic field, which holds the result of the most recent parse.
	 */
	public Boolean getFont(String key) {
		if (cacheFont.containsKey(key)) {
			return cacheFont.get(key);
		} else {
			return arabic;
		}
	}

	/**
	 * Keys that have not been parsed count as having no links.
	 */
	public Boolean getLink(String key) {
		if (cacheLink.containsKey(key)) {
			return cacheLink.get(key);
		} else {
			return false;
		}
	}

	/**
	 * Inner class holding the tag text it covers; getDescriptionText subclasses it anonymously to
	 * send clicks to the matching popup.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan{
		private String tag = null;

		public NonUnderlinedClickableSpan(String str) {
			this.tag = str;
		}


		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the link colour but turns off the underline that ClickableSpan draws by
			// default.
			ds.setColor(ds.linkColor);
	        ds.setUnderlineText(false);
		}

		/**
		 * Empty here; each anonymous subclass supplies the click action.
		 */
		@Override
		public void onClick(View view) {

		}

		public String getTag() {
			return this.tag;
		}
    }

	/**
	 * Shows a dialog that only its close button dismisses, then loads the text on a worker thread.
	 * The Handler, created on the calling thread, runs mUpdate back on that thread to fill the
	 * dialog.
	 */
	private void displayBakhuriPopup(String des) {
		final Handler bakhariHandler = new Handler();
		final Dialog dialog = new Dialog(context,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.bakhuri_popup);
		TextView headerTextView = (TextView) dialog
				.findViewById(R.id.headerTextView);
		// Stored in fields so that mUpdate can reach this dialog's views after the worker
		// finishes.
		descriptionTextView = (TextView) dialog
				.findViewById(R.id.descriptionTextView);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		progressBar =(ProgressBar) dialog.findViewById(R.id.progress_bar);
		
		try {
			// Strips the two-character prefix and the closing bracket, so "[H12:34]" gives
			// "12:34", split into "12" and "34". A tag without ":" throws on the header line, so
			// the dialog is never shown.
			des = des.substring(2, des.indexOf("]"));
			if(des != null)
			{
				final String [] separated = des.split(":");
				headerTextView.setText("Sahih Bakhuri " + separated[0] + " : "
						+ separated[1]);				
				// The reader runs off the UI thread; its result goes to strBakhuri, which mUpdate
				// reads.
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							
							JBKBookReader jbkBookReader = new JBKBookReader(
									context);
							strBakhuri = jbkBookReader.getSecData(Integer.valueOf(separated[0]),Integer.valueOf(separated[1]));
							bakhariHandler.post(mUpdate);
						} catch (Exception e) {
						}
					}
				};
				t.start(); 
			}
			closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
			dialog.show();
		} catch (Exception e) {
		}
		
	}

	/**
	 * Same flow as the [H popup, but with the asset font at size 25 and the verse text in place of
	 * the book reader.
	 */
	private void displayQuranPopup(String des) {
		final Handler bakhariHandler = new Handler();
		final Dialog dialog = new Dialog(context,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.bakhuri_popup);
		TextView headerTextView = (TextView) dialog.findViewById(R.id.headerTextView);
		descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
		descriptionTextView.setTypeface(externalFont);
		descriptionTextView.setTextSize(25);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		progressBar =(ProgressBar) dialog.findViewById(R.id.progress_bar);
		
		try {
			// "[Q2:5]" gives "2:5", split into chapter 2 and verse 5.
			des = des.substring(2, des.indexOf("]"));
			if(des != null)
			{
				final String [] separated = des.split(":");
				headerTextView.setText("Surah " + separated[0] + " : "
						+ separated[1]);
				Thread t = new Thread() {
					@Override
					public void run() {
						try {	
							strBakhuri = readQuranData(Integer.valueOf(separated[0]),
									Integer.valueOf(separated[1]));
							// Same cleanup and cut as the inline expansion in getDescriptionText.
							strBakhuri=ArabicUtilities.reshape(strBakhuri);
							strBakhuri = strBakhuri.replace('\r', ' ');
							strBakhuri = strBakhuri.replace('\n', ' ');
							strBakhuri = strBakhuri.replace("\u06dd", "");
							strBakhuri = strBakhuri.replace("\u06de", "");
							strBakhuri=strBakhuri.substring(0, strBakhuri.lastIndexOf(" ")-2);
							// Unlike the inline expansion, the translation here depends only on
							// the setting, not on translationOccure.
							if (settingPreference.getBoolean(Constant.SETTING_QURAN_KEY, false)) {
								if(clsBook==null)
								{
									initTransData();	
								}
								strBakhuri=strBakhuri+"\n"+readTransData(Integer.valueOf(separated[0]), Integer.valueOf(separated[1]));
							}
							bakhariHandler.post(mUpdate);
						} catch (Exception e) {
							// A failure still posts mUpdate, with null text, so the progress bar
							// is hidden.
							strBakhuri = null;
							bakhariHandler.post(mUpdate);
						}
					}
				};
				t.start(); 
				}
			closeButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	 	                dialog.cancel();
	                }
	            });
				dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the image for a tapped [D tag. "[D3:7]" becomes "3:7", and the two parts name the
	 * asset Hisnalmuslim Data/dua/3(7).PNG through getDuaBitmapFromAsset. The image loads on the
	 * calling thread, and a tag without ":" throws before show, so no dialog appears.
	 */
	private void displayDuaPopup(String ecText) {
		final Dialog dialog = new Dialog(context,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.imagepopup);
		ImageView imageView = (ImageView) dialog
				.findViewById(R.id.imageView);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		
		try {			
			ecText=ecText.substring(2, ecText.indexOf("]"));
			if(ecText != null)
			{
				final String [] separated = ecText.split(":");
				imageView.setImageBitmap(getDuaBitmapFromAsset(separated[0], separated[1]));
			}		
			closeButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    dialog.cancel();
	                }
	            });
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the e-card named by the full tag, fitted to the screen by readImage; a failed load
	 * still shows the dialog, with no image.
	 */
	private void displayImagePopup(String imageName) {
		final Dialog dialog = new Dialog(context,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.imagepopup);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
		imageView.setImageBitmap(readImage(imageName));
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();

			}
		});
		dialog.show();
	}

	/**
	 * pos comes first here but second in decodeDuaFile. Any failure, including a missing asset,
	 * returns null.
	 */
	private Bitmap getDuaBitmapFromAsset(String pos, String strName)
	{
		Bitmap unscaledBitmap = null;
		Bitmap scaledBitmap = null;

		try {
			 unscaledBitmap = decodeDuaFile(strName, pos,Constant.ScalingLogic.FIT);
			 scaledBitmap = createScaledDuaBitmap(unscaledBitmap,Constant.ScalingLogic.FIT);
		} catch (Exception e) {}
		return scaledBitmap;
	}

	/**
	 * Returns the cached fitted bitmap, or decodes one and fits it to the screen. Any Throwable
	 * gives null, and an OutOfMemoryError also empties the cache to release its bitmaps.
	 */
	private Bitmap readImage(String imgName)
	{
	Bitmap scaledBitmap;
	if (cache.containsKey(imgName)) {
		return cache.get(imgName);
	} else {
		Bitmap unscaledBitmap = null;
		try {
			unscaledBitmap = decodeFile(imgName, Constant.ScalingLogic.FIT);
			scaledBitmap = createScaledBitmap(unscaledBitmap,
					Constant.ScalingLogic.FIT);
			cache.put(imgName, scaledBitmap);

		} catch (Throwable ex) {
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError) {
				cache.clear();
			}
			return null;
		}
		return scaledBitmap;
	}
}

	/**
	 * Decodes at full size from an asset path built as pos followed by pathName in parentheses; an
	 * IOException from a missing file goes to the caller.
	 */
	public static Bitmap decodeDuaFile(String pathName , String pos,Constant.ScalingLogic scalingLogic) throws IOException
	{
		Bitmap unscaledBitmap;
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false; // Disable Dithering mode
		opts.inPurgeable = true; // Tell to gc that whether it needs free
									// memory , the Bitmap can be cleared
		opts.inInputShareable = true; // Which kind of reference will be used
										// to recover the Bitmap data after
										// being clear, when it will be used in
										// the future

		final InputStream in = context.getAssets().open("Hisnalmuslim Data/dua/" + pos + "("+pathName+").PNG");
		unscaledBitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return unscaledBitmap;
	}

	/**
	 * Decodes ECard/<pathName>.PNG at full size with the same options as decodeDuaFile.
	 */
	public static Bitmap decodeFile(String pathName,
			Constant.ScalingLogic scalingLogic)
			throws IOException
	{
		Bitmap unscaledBitmap;
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false; // Disable Dithering mode
		opts.inPurgeable = true; // Tell to gc that whether it needs free
									// memory , the Bitmap can be cleared
		opts.inInputShareable = true; // Which kind of reference will be used
										// to recover the Bitmap data after
										// being clear, when it will be used in
										// the future

		final InputStream in = context.getAssets().open("ECard/"+pathName+".PNG");
		unscaledBitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return unscaledBitmap;
	}

	/**
	 * Integer ratio between source and target along one side: FIT uses the width when the source
	 * is relatively wider and the height otherwise, and CROP does the opposite. For a 2000x1000
	 * source and a 480x800 target under FIT, the aspect 2.0 exceeds 0.6, so 2000/480 = 4. A target
	 * larger than the source gives 0, and a zero divisor on the chosen side throws
	 * ArithmeticException.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight, Constant.ScalingLogic scalingLogic)
	{
		if (scalingLogic == Constant.ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return srcWidth / dstWidth;
			} else {
				return srcHeight / dstHeight;
			}
		} else {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return srcHeight / dstHeight;
			} else {
				return srcWidth / dstWidth;
			}
		}
	}

	/**
	 * Draws the source into a new ARGB_8888 bitmap sized by calculateDstRect against the screen
	 * size, with bitmap filtering on. Under FIT, a 1000x500 image on a 480x800 screen becomes
	 * 480x240.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
			Constant.ScalingLogic scalingLogic)
	{
		Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(),
				unscaledBitmap.getHeight(), cardWidth, cardHeight, scalingLogic);
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(),
				unscaledBitmap.getHeight(), cardWidth, cardHeight, scalingLogic);
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(),
				dstRect.height(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(
				Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Same as createScaledBitmap; the dua images go through this copy.
	 */
	public static Bitmap createScaledDuaBitmap(Bitmap unscaledBitmap,
			Constant.ScalingLogic scalingLogic)
	{
		Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(),
				unscaledBitmap.getHeight(), cardWidth, cardHeight, scalingLogic);
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(),
				unscaledBitmap.getHeight(), cardWidth, cardHeight, scalingLogic);
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(),
				dstRect.height(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(
				Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * CROP takes a centred part of the source with the target's aspect. A 1000x500 source for a
	 * 480x800 target keeps a width of 500 × 0.6 = 300 starting at x = 350, giving Rect(350, 0,
	 * 650, 500). Any other logic, FIT included, uses the whole source.
	 */
	public static Rect calculateSrcRect(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight, Constant.ScalingLogic scalingLogic) {
		if (scalingLogic == Constant.ScalingLogic.CROP) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth,
						srcHeight);
			} else {
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, scrRectTop, srcWidth, scrRectTop
						+ srcRectHeight);
			}
		} else {
			return new Rect(0, 0, srcWidth, srcHeight);
		}
	}

	/**
	 * FIT keeps the source aspect inside the target. A relatively wider source fills the width, so
	 * 1000x500 into 480x800 gives 480 by 480/2.0 = 240; a taller one fills the height. Any other
	 * logic fills the whole target.
	 */
	public static Rect calculateDstRect(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight, Constant.ScalingLogic scalingLogic) {
		if (scalingLogic == Constant.ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
			} else {
				return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
			}
		} else {
			return new Rect(0, 0, dstWidth, dstHeight);
		}
	}

	/**
	 * Posted by the popup threads through a Handler, so the views are touched on the thread that
	 * created it. It writes into whichever popup views the fields hold when it runs, so the most
	 * recently opened popup receives the text.
	 */
	final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			progressBar.setVisibility(View.GONE);
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(strBakhuri);
		}
	};
}
