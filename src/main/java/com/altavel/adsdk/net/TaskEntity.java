package com.altavel.adsdk.net;

import com.altavel.adsdk.JsonParser;

import org.apache.http.entity.StringEntity;

/**
 * One request of HttpUtil's queue and, when it is done, its result: the parsed reply, or the
 * error.
 */
public class TaskEntity {

	/** What the requester hears, on the main thread; the argument is the TaskEntity. */
	public interface OnResultListener {
		/**
		 * The argument is always the TaskEntity itself.
		 */
		void onResult(Object taskEntity);

		void onError(Object taskEntity);
	}

	/** Why a request failed. */
	public static class ErrorMsg {
		public String errorMessage;

		public ErrorMsg(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}

	public int taskId;
	/** The request's URL, as given. */
	public String baseUrl;
	/** The parsed reply. */
	public Object outObject;
	/**
	 * Set only when the request failed.
	 */
	public ErrorMsg errorMsg;
	/** The ad a video request is for, when the requester keeps several. */
	public String u_appid;

	/**
	 * Set only by HttpUtil.
	 */
	StringEntity body;
	JsonParser parser;
	OnResultListener listener;
}
