package com.altavel.adsdk;

import android.os.Message;

/**
 * A handler message with its object.
 */
public class ActionMessage {

	/**
	 * The message has no target; Handler.sendMessage sets it.
	 */
	public static Message obtain(int what, Object obj) {
		return Message.obtain(null, what, obj);
	}
}
