/*
 * Describes one SMS folder entry: an image id and bitmap, a display name, a message count and a
 * box name.
 */
package com.Sellerex.Messaging.SMS.Free.data;

import android.graphics.Bitmap;

public class SmsFolderData {
	public int smsFolderImageId;
	public String smsFolderName;
	/**
	 * Stored as an int, while Constant keeps its box counts as strings.
	 */
	public int folderSmsCount;
	public Bitmap smsFolderImage;
	public String smsBoxName;
	private static final long serialVersionUID = 1L;

	public SmsFolderData(int smsFolderImageId, String smsFolderName,
			int folderSmsCount, Bitmap smsFolderImage, String smsBoxName) {
		super();
		this.smsFolderImageId = smsFolderImageId;
		this.smsFolderName = smsFolderName;
		this.folderSmsCount = folderSmsCount;
		this.smsFolderImage = smsFolderImage;
		this.smsBoxName = smsBoxName;
	}

}
