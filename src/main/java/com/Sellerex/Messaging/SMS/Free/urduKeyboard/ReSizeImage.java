/*
 * readImage loads ECard/<fileName> from assets and gets the source and destination rectangles for
 * FIT scaling from TextSearcher. It then draws the source rectangle into a new ARGB_8888 bitmap
 * the size of the destination rectangle, with bitmap filtering.
 */
package com.Sellerex.Messaging.SMS.Free.urduKeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Sellerex.Messaging.SMS.Free.constant.Constant;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an e-card from assets/ECard and scales it to fit the card size. The size is shared: the
 * home screen sets it, and the e-card panels, made from the context alone, read at that size.
 */
public class ReSizeImage {

	/**
	 * Static, so every instance uses the size last passed to the three-argument constructor, or
	 * 200 by 200 before any such call.
	 */
	private static int cardWidth = 200, cardHeight = 200;
	private Context context;

	public ReSizeImage(Context context, int width, int height) {
		this.context = context;
		cardWidth = width;
		cardHeight = height;
	}

	public ReSizeImage(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the card cannot be read or decoded.
	 */
	public Bitmap readImage(String fileName) {
		try {
			InputStream in = context.getAssets().open("ECard/" + fileName);
			Bitmap unscaledBitmap = BitmapFactory.decodeStream(in);
			// The stream is closed before scaling; only the decoded bitmap is needed after this
			// point.
			in.close();
			if (unscaledBitmap == null) {
				return null;
			}
			// Both calls take the same arguments: one gives the part of the card that is drawn,
			// and the other gives where it lands in the output.
			Rect srcRect = TextSearcher.calculateSrcRect(unscaledBitmap.getWidth(),
					unscaledBitmap.getHeight(), cardWidth, cardHeight, Constant.ScalingLogic.FIT);
			Rect dstRect = TextSearcher.calculateDstRect(unscaledBitmap.getWidth(),
					unscaledBitmap.getHeight(), cardWidth, cardHeight, Constant.ScalingLogic.FIT);
			Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
					Bitmap.Config.ARGB_8888);
			new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, srcRect, dstRect,
					new Paint(Paint.FILTER_BITMAP_FLAG));
			return scaledBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
