/*
 * Pairs a name with an int image value for one entry.
 */
package com.Sellerex.Messaging.SMS.Free.data;

public class MMSData {

	public String name;

	public int image;

	public MMSData(String name, int image) {
		this.name = name;
		this.image = image;
	}

}
