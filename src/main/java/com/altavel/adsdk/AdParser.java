/*
 * Turns the server's ad response text into an AdEntity in one pass. It reads the top-level res,
 * msg and gotomi, then the ad object with its ctrl, adext and videoext sub-objects. Most
 * sub-sections sit in their own try blocks, so a malformed array or object skips only that part
 * and keeps fields read earlier. A JSONException outside those blocks ends parsing and returns
 * whatever was filled so far. The method also writes one global setting,
 * Constants.video_interstitia_full, as a side effect.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.entity.WordsEntity;
import com.altavel.adsdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser extends JsonParser<AdEntity> {

	@Override
	public Object parseInBackgroud(Object o) {
		// o must be non-null, because toString is called before any try block.
		SDKLog.e("AdParser", o.toString());
		AdEntity entity = new AdEntity();
		try {
			JSONObject jsonObject = null;
			// If the text is not a JSON object, parsing stops here and the entity is returned with
			// res still -1 and every list empty.
			jsonObject = new JSONObject(String.valueOf(o));

			entity.res = getIntegerValue(jsonObject, "res");

			if (entity.res == 4) {
				entity.msg = getStringValue(jsonObject, "msg");
			}
			entity.msg = getStringValue(jsonObject, "msg");
			// gotomi is read with getInt directly. A non-numeric value throws JSONException, which
			// skips the rest of the response, including the whole ad object.
			if(jsonObject.has("gotomi")){
				entity.gotomi = jsonObject.getInt("gotomi");
			}
			if (jsonObject.has("ad")) {
				
				JSONObject ad_json = jsonObject.getJSONObject("ad");
				entity.adt = getIntegerValue(ad_json, "adt");
				entity.img = getStringValue(ad_json, "img");
				
				if(ad_json.has(ParserTags.img2)){
					entity.img2 = getStringValue(ad_json, ParserTags.img2);
				}
				if(ad_json.has(ParserTags.img3)){
					entity.img3 = getStringValue(ad_json, ParserTags.img3);
				}
				entity.title = getStringValue(ad_json, "title");
				entity.desc = getStringValue(ad_json, "desc");
				entity.txt = getStringValue(ad_json, "txt");
				// Any failure inside ctrl is caught here. Only the ctrl keys after the failing one
				// are lost, and parsing continues with click.
				try{
					
					if(ad_json.has("ctrl")){
						JSONObject ctrl = ad_json.getJSONObject("ctrl");
						if(ctrl.has("isbtn")){
							entity.isbtn = getIntegerValue(ctrl, "isbtn");
						}
						if(ctrl.has("btnid")){
							entity.btnid = getIntegerValue(ctrl, "btnid");
						}
						if(ctrl.has("logoid")){
							entity.logoid = getIntegerValue(ctrl, "logoid");
						}
						if(ctrl.has("btnsz")){
							entity.btnsz = getIntegerValue(ctrl, "btnsz");
						}
						if(ctrl.has("dtimes")){
							entity.dtimes = getIntegerValue(ctrl, "dtimes");
						}
						if(ctrl.has("waitsec")){
							entity.waitsec = getIntegerValue(ctrl, "waitsec");
						}
						if(ctrl.has("hidedtip")){
							entity.hidedtip = getIntegerValue(ctrl, "hidedtip");
						}
						if(ctrl.has("denypkg")){
							entity.denypkg = getStringValue(ctrl, "denypkg");
						}
						if(ctrl.has("havepkg")){
							entity.havepkg = getStringValue(ctrl, "havepkg");
						}
						
						
						if(ctrl.has("noxy")){
							entity.noxy = getIntegerValue(ctrl, "noxy");
						}
						if(ctrl.has("noadnum")){
							// Passes 5 as the third argument, the same value as the field's
							// initial value, so an unreadable noadnum leaves the entity as if the
							// key were absent.
							entity.noadnum = getIntegerValue(ctrl, "noadnum",5);
						}
						if(ctrl.has("noadwait")){
							entity.noadwait = getIntegerValue(ctrl, "noadwait",1);
						}
						if(ctrl.has("video_interstitia_full")){
							// Writes a static in Constants rather than a field of the entity, so
							// the most recently parsed response that has this key sets it for
							// every reader.
							Constants.video_interstitia_full = getIntegerValue(ctrl, "video_interstitia_full");
						}
						if(ctrl.has(ParserTags.ismute)){
							entity.ismute = getIntegerValue(ctrl, ParserTags.ismute);
						}
						if(ctrl.has(ParserTags.issuona)){
							entity.issuona = getIntegerValue(ctrl, ParserTags.issuona);
						}
						
						if(ctrl.has(ParserTags.vdeltm)){
							entity.vdeltm = getLongValue(ctrl, ParserTags.vdeltm,3600L);
						}
						
						JSONArray array;
						// A bad ruleurl array keeps the entries added before the failure and
						// leaves the ctrl values already set.
						try{
							if(ctrl.has("ruleurl")){
								
								array = ctrl.getJSONArray("ruleurl");
								for (int i = 0; i < array.length(); i++) {
									entity.ruleurl.add(array.getString(i));
								}
							}
						}catch (JSONException e) {
							
							
						}
					}
				}catch (Exception e) {
					
				}
				// Unlike the ctrl and adext arrays, click and imp have no try of their own. A
				// non-array value here ends parsing for every field that follows.
				JSONArray array;
				if(ad_json.has("click")){
					array = ad_json.getJSONArray("click");
					for (int i = 0; i < array.length(); i++) {
						entity.click.add(array.getString(i));
					}
				}
				if(ad_json.has("imp")){
					array = ad_json.getJSONArray("imp");
					for (int i = 0; i < array.length(); i++) {
						entity.imp.add(array.getString(i));
					}
				}
				if(ad_json.has("adlogo")){
					entity.adlogo = getStringValue(ad_json, "adlogo");
				}
				entity.act = getIntegerValue(ad_json, "act");
				entity.act = getIntegerValue(ad_json, "act");
				entity.lpg = getStringValue(ad_json, "lpg");
				if(ad_json.has(ParserTags.clktype)){
					entity.clktype = getIntegerValue(ad_json, ParserTags.clktype);
				}
				SDKLog.e("info", "AdParser------clktype:"+entity.clktype);
				entity.adw = getIntegerValue(ad_json, "adw");
				entity.adh = getIntegerValue(ad_json, "adh");
				entity.logo = getStringValue(ad_json, "logo");
				entity.html = getStringValue(ad_json, "html");
				entity.icon = getStringValue(ad_json, "icon");
				
				entity.dplink = getStringValue(ad_json, "dplink");
				// adext holds the app-download and install fields. Each event URL list below has
				// its own try, so one malformed array leaves the other lists intact.
				if(ad_json.has("adext")) {
					JSONObject adext_json = ad_json.getJSONObject("adext");
					entity.st = getIntegerValue(adext_json, "st");
					entity.pkg = getStringValue(adext_json, "pkg");
					try {
						if (adext_json.has("downsucc")) {
							JSONArray downsucc = adext_json.getJSONArray("downsucc");
							for (int i = 0; i < downsucc.length(); i++) {
								entity.downsucc.add(downsucc.getString(i));
							}
						}
					} catch (JSONException e) {
						
					}
					if (adext_json.has("installsucc")) {
						try {
							JSONArray downsucc = adext_json.getJSONArray("installsucc");
							for (int i = 0; i < downsucc.length(); i++) {
								entity.installsucc.add(downsucc.getString(i));
							}
						} catch (JSONException e) {
						}
					}
					if (adext_json.has("kt")) {
						try {
							JSONArray downsucc = adext_json.getJSONArray("kt");
							for (int i = 0; i < downsucc.length(); i++) {
								entity.kt.add(downsucc.getString(i));
							}
						} catch (JSONException e) {
						}
					}
					if (adext_json.has("appactive")) {
						try {
							JSONArray downsucc = adext_json.getJSONArray("appactive");
							for (int i = 0; i < downsucc.length(); i++) {
								entity.appactive.add(downsucc.getString(i));
							}
						} catch (JSONException e) {
						}
					}
					entity.sin = getIntegerValue(adext_json, "sin");
					entity.md5 = getStringValue(adext_json, "md5");
					entity.rpt = getIntegerValue(adext_json, "rpt");

					if (adext_json.has("cname")) {
						try {
							JSONArray downsucc = adext_json.getJSONArray("cname");
							for (int i = 0; i < downsucc.length(); i++) {
								entity.cname.add(downsucc.getString(i));
							}
						} catch (JSONException e) {
						}
					}
					entity.iaction = getStringValue(adext_json, "iaction");
					entity.appname = getStringValue(adext_json, "appname");
					entity.appicon = getStringValue(adext_json, "appicon");

				}

				// videoext carries the video creative and its tracking. vurl, vmd5, duation and
				// keep are assigned only when present, so absent keys leave the entity defaults in
				// place.
				if (ad_json.has("videoext")) {
					JSONObject videoext_json = ad_json.getJSONObject("videoext");
					
					if(videoext_json.has("vurl")){
						
						entity.vurl =getStringValue(videoext_json, "vurl") ;
					}
                    if(videoext_json.has("vmd5")){
						
						entity.vmd5 =getStringValue(videoext_json, "vmd5") ;
					}
					if(videoext_json.has("duation")){
						
						entity.duation =getIntegerValue(videoext_json, "duation") ;
					}
					if(videoext_json.has("keep")){
						
						entity.keep = getIntegerValue(videoext_json, "keep") ;
					}
					
					entity.lurl = getStringValue(videoext_json, "lurl");
                    entity.lpic = getStringValue(videoext_json, "lpic");
                    // Each key of pt must be an integer string. For example, {"25":["u1"]} stores
                    // 25 -> [u1]. A non-numeric key throws NumberFormatException, caught below,
                    // which stops reading the remaining keys but keeps those already stored.
                    if(videoext_json.has("pt")){
                    	try{
                    		
                    		JSONObject ptjson = videoext_json.getJSONObject("pt");
                    		Iterator<String> iterator = ptjson.keys();
                    		while(iterator.hasNext()){
                    			String key = String.valueOf(iterator.next());
                    			ArrayList<String> purl = new ArrayList<String>();
                    			// If a key's value is not a readable array, that key is still
                    			// stored, with an empty list.
                    			try {
                    				JSONArray ja = ptjson.getJSONArray(key);
                    				for (int i = 0; i < ja.length(); i++) {
                    					purl.add(ja.getString(i));
                    				}
                    			} catch (JSONException e) {
                    			}
                    			entity.pt.put(Integer.parseInt(key), purl);
                    		}
                    	}catch (Exception e) {
              
                    	}
                    }
                    
                    if(videoext_json.has("vhtml")){
						
						entity.vhtml = getStringValue(videoext_json, "vhtml") ;
					}
                    if(videoext_json.has("hidelogo")){
						
                    	entity.hidelogo = getIntegerValue(videoext_json, "hidelogo") ;
					}
                    if(videoext_json.has("istouch")){
						
                    	entity.istouch = getIntegerValue(videoext_json, "istouch") ;
					}
					
					// vt groups video-progress and landing-page tracking lists. The vt object
					// itself is fetched without a guard, so a non-object value skips the words
					// list that follows.
					if (videoext_json.has("vt")) {

						JSONObject vtjson = videoext_json.getJSONObject("vt");
						if (vtjson.has("vs")) {
							JSONArray ja;
							try {
								ja = vtjson.getJSONArray("vs");

								for (int i = 0; i < ja.length(); i++) {
									entity.vs.add(ja.getString(i));
								}
							} catch (JSONException e) {
								
							}
						}
						if (vtjson.has("vc")) {
							JSONArray ja;
							try {
								ja = vtjson.getJSONArray("vc");

								for (int i = 0; i < ja.length(); i++) {
									entity.vc.add(ja.getString(i));
								}
							} catch (JSONException e) {
								
							}
						}
						if (vtjson.has("vi")) {
							JSONArray ja;
							try {
								ja = vtjson.getJSONArray("vi");

								for (int i = 0; i < ja.length(); i++) {
									entity.vi.add(ja.getString(i));
								}
							} catch (JSONException e) {
								
							}
						}
						if (vtjson.has("lpgclick")) {
							JSONArray ja;
							try {
								ja = vtjson.getJSONArray("lpgclick");

								for (int i = 0; i < ja.length(); i++) {
									entity.lpgclick.add(ja.getString(i));
								}
							} catch (JSONException e) {
								
							}
						}
						if (vtjson.has("lpgclose")) {
							JSONArray ja;
							try {
								ja = vtjson.getJSONArray("lpgclose");

								for (int i = 0; i < ja.length(); i++) {
									entity.lpgclose.add(ja.getString(i));
								}
							} catch (JSONException e) {
								
							}
						}
                    
					}
					
					try{
						
						if (videoext_json.has(ParserTags.words)) {

							JSONArray ja = videoext_json
									.getJSONArray(ParserTags.words);

							// Each words element is a JSON string that is parsed again. Elements
							// missing any of s, w or c are skipped. A malformed element stops the
							// loop but keeps the words added before it.
							for (int i = 0; i < ja.length(); i++) {
								String w = ja.getString(i);
								JSONObject wj = new JSONObject(w);
								if (wj.has("s")&&wj.has("w")&&wj.has("c")) {
									WordsEntity word = new WordsEntity(wj.getInt("s"), wj.getString("w"), wj.getString("c"));
									entity.words.add(word);
								}
							}
						}
					}catch (JSONException e) {
						
					}
				
				}

			}
		} catch (JSONException e) {
			
		}

		return entity;
	}
}
