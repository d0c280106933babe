/*
 * Pairs an int id with a category name for one entry.
 */
package com.Sellerex.Messaging.SMS.Free.data;

public class SmsLibraryData {
	public int id;
	public String category;

	public SmsLibraryData(int id, String category) {
		super();
		this.id = id;
		this.category = category;
	}

}
