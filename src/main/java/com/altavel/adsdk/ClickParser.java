package com.altavel.adsdk;

/**
 * For replies that are kept as they come (the config) or not read at all (tracking): the body as
 * text.
 */
public class ClickParser extends JsonParser<String> {

	@Override
	public Object parseInBackgroud(Object responseBody) {
		// A null body becomes "", so the requester never gets null.
		return responseBody == null ? "" : responseBody.toString();
	}
}
