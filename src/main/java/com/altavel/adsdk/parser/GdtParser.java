package com.altavel.adsdk.parser;

import com.altavel.adsdk.JsonParser;
import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.entity.GdtEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtParser extends JsonParser<GdtEntity> {
	
	@Override
	public Object parseInBackgroud(Object obj) {
		GdtEntity entity = new GdtEntity();
		try {
			JSONObject intentJsonObject = new JSONObject(obj.toString());
			if(intentJsonObject.has("ret")){
				entity.setRet(getStringValue(intentJsonObject, "ret"));
			}
			if(intentJsonObject.has(ParserTags.clktype_data)){
				JSONObject dataJsonObject = intentJsonObject.getJSONObject(ParserTags.clktype_data);
				if(dataJsonObject.has(ParserTags.dstlink)){
					entity.setDstlink(getStringValue(dataJsonObject, ParserTags.dstlink));
				}
				if(dataJsonObject.has(ParserTags.clickid)){
					entity.setClickid(getStringValue(dataJsonObject, ParserTags.clickid));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
