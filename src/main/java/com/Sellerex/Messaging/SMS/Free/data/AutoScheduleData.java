/*
 * Holds one scheduled message entry as public mutable fields: an id, date and time strings, the
 * number, message, an int check flag and a name.
 */
package com.Sellerex.Messaging.SMS.Free.data;

public class AutoScheduleData {

	public int scheduleId;

	public String date;

	public String time;

	public String number;

	public String message;

	public int isCheck;

	public String name;

	public AutoScheduleData(int scheduleId, String date, String time,
			String number, String message, int isCheck, String name) {
		super();
		this.scheduleId = scheduleId;
		this.date = date;
		this.time = time;
		this.number = number;
		this.message = message;
		this.isCheck = isCheck;
		this.name = name;
	}

}
