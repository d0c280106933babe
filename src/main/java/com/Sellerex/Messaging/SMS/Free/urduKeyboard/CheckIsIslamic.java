package com.Sellerex.Messaging.SMS.Free.urduKeyboard;

import android.util.Log;

import com.Sellerex.Messaging.SMS.Free.constant.Constant;

import java.util.Iterator;
import java.util.Map;

public class CheckIsIslamic {

	/**
	 * True if messTxt contains a "[H", "[Q" or "[D" marker, an ecardName stem or an emoticons
	 * key. messTxt must be non-null.
	 */
	public static boolean getCheck(String messTxt) {
		if (messTxt.contains("[H") || messTxt.contains("[Q") || messTxt.contains("[D")) {
			return true;
		} else {
			for (int i = 0; i < Constant.ecardName.length; i++) {
				// Each ecardName entry must contain a dot. Only the text before the first dot is
				// matched.
				if (messTxt.contains(Constant.ecardName[i].substring(0, Constant.ecardName[i].indexOf(".")))) {
					return true;
				}
			}
			Iterator<Map.Entry<String, Integer>> it = Constant.emoticons.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> pair = it.next();
				Log.e("islamicFound", pair.getKey());

				if (messTxt.contains(pair.getKey())) {

					return true;

				}
			}
			return false;

		}
	}
}
