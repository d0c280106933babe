/*
 * Adds no behaviour to ListView; the three constructors pass straight through, and layout
 * inflation calls the two-argument one when the class is named in XML.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation's message list (layout inboxmessage_detail, messageDetailList).
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
