/*
 * The public fields are set by the constructor; selected starts false and changes only through
 * setSelected.
 */
package com.Sellerex.Messaging.SMS.Free.data;

import java.io.Serializable;

/**
 * One phone contact; Serializable because it travels in Intent extras.
 */
public class PhoneAddressBookData implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public String ContactID;
	public String name;
	public String number;
	public String contactImageName;
	/**
	 * Part of the serialized state, so the flag goes along with the object in an extra.
	 */
	private boolean selected = false;

	public PhoneAddressBookData(String ContactID, String name, String number, String contactImageName) {
		this.ContactID = ContactID;
		this.name = name;
		this.number = number;
		this.contactImageName = contactImageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
