package com.altavel.adsdk.parser;

import android.text.TextUtils;

import com.altavel.adsdk.JsonParser;
import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.entity.SignInEntity;
import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInParser extends JsonParser<SignInEntity> {

	@Override
	public Object parseInBackgroud(Object obj) {
		SignInEntity signInEntity = new SignInEntity();
		try {
			
			JSONObject globalObject = new JSONObject(obj.toString().trim());
			
			if(globalObject.has("ret")){
				signInEntity.setRet(getIntegerValue(globalObject, "ret"));
			}
			
			if(globalObject.has(ParserTags.aid)){
				signInEntity.setAid(getStringValue(globalObject, ParserTags.aid));
			}
			
			if(globalObject.has(ParserTags.rid)){
				signInEntity.setRid(getStringValue(globalObject, ParserTags.rid));
			}
			
			if(globalObject.has("slf")){
				signInEntity.setSlf(getStringValue(globalObject, "slf"));
			}
			
			
			if(globalObject.has(ParserTags.par)){
				String par = getStringValue(globalObject, ParserTags.par);
				
				JSONObject parobject = new JSONObject(par);
				if(parobject.has("url")){
					signInEntity.setUrl(getStringValue(parobject, "url"));
				}
				if(parobject.has("pkg")){
					String pkg = getStringValue(parobject, "pkg");
					if(!TextUtils.isEmpty(pkg)){
						if(pkg.contains(",")){
							for(String packageName : pkg.split(",")){
								signInEntity.getPkgList().add(packageName);
							}
						}else{
							signInEntity.getPkgList().add(pkg);
						}
					}
				}
			}
		} catch (JSONException e) {
			try {
				SDKLog.i(getClass().getName(), "JSONException:"+e.getMessage());
			} catch (Exception ee) {
			
			}
		}
		return signInEntity;
	}
}
