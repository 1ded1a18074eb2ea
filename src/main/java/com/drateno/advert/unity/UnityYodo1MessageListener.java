package com.drateno.advert.unity;

/**
 * Takes the results the SDK sends back to the Unity game.
 */
public interface UnityYodo1MessageListener {

	/**
	 * msg is delivered to callbackName on the game object named gameObject.
	 */
	void unitySendMessage(String gameObject, String callbackName, String msg);
}
