/*
 * Holds a contact name and number; the no-argument constructor leaves both null.
 */
package com.Sellerex.Messaging.SMS.Free.data;

public class NamesData {

	public NamesData(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public NamesData() {
		this.name = null;
		this.number = null;
	}

	public String name;
	public String number;
}
