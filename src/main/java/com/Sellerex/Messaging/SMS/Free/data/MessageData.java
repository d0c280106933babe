/*
 * Holds the fields of one SMS message as public mutable values, together with a selection flag.
 * Implements Serializable, so a whole instance can be written out and read back, and the fixed
 * serialVersionUID keeps the stored form matching the class.
 */
package com.Sellerex.Messaging.SMS.Free.data;

import java.io.Serializable;

public class MessageData implements Serializable{

	public int id;

	public String address;
	public String person;
	public String date;
	public String body;
	public String type;
	public String counter;
	/**
	 * Boxed Long, so a caller may pass null here.
	 */
	public Long thread_id;
	public String contactImageName;
	private static final long serialVersionUID = 1L;

	public int read;
	public String ContactID;
	public String error_codeString;

	/**
	 * Leaves contactImageName null; use the twelve-argument form when an image name is known.
	 */
	public MessageData(int id, String address, String person, String date,
			String body, String type, String counter, Long thread_id, int read,
			String ContactID, String error_codeString) {
		super();
		this.id = id;
		this.address = address;
		this.person = person;
		this.date = date;
		this.body = body;
		this.type = type;
		this.counter = counter;
		this.thread_id = thread_id;
		this.read = read;
		this.ContactID = ContactID;
		this.error_codeString = error_codeString;
	}

	public MessageData(int id, String address, String person, String date,
			String body, String type, String counter, Long thread_id, int read,
			String ContactID, String error_codeString, String contactImageName) {
		super();
		this.id = id;
		this.address = address;
		this.person = person;
		this.date = date;
		this.body = body;
		this.type = type;
		this.counter = counter;
		this.thread_id = thread_id;
		this.read = read;
		this.ContactID = ContactID;
		this.error_codeString = error_codeString;
		this.contactImageName = contactImageName;
	}
	
	/**
	 * Neither constructor sets this, so each instance starts unselected; being non-transient, it
	 * is serialized along with the other fields.
	 */
	boolean selected = false;
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
