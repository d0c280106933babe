/*
 * Pairs a bitmap with a caption string for one dialog item.
 */
package com.Sellerex.Messaging.SMS.Free.data;

import android.graphics.Bitmap;

public class DialogData {

	public Bitmap dialogImage;

	public String dialogText;

	public DialogData(Bitmap dialogImage, String dialogText) {

		this.dialogImage = dialogImage;
		this.dialogText = dialogText;
	}
}
