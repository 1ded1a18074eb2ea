/*
 * Combines static helpers with an HTTP response holder. The helpers cover manifest meta-data
 * lookup, lenient long parsing, the current time, GZIP compression and HmacSHA256 signing in
 * Base64. The response part stores the request, a cached flag, headers, body, a time and an
 * optional error, all set in the constructor. It counts as successful when no error was given, and
 * toString prints each header value on its own line, followed by the body.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.drateno.http.request.HttpRequest;
import com.drateno.http.request.HttpResponse;
import com.drateno.net.EventStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 读取AndroidManifest中的meta-data等工具方法, 同时作为请求的响应结果
 */
public class ManifestReader<T> implements HttpResponse<T> {
	
	/**
	 * A missing key in an existing meta-data bundle yields null, while any exception, such as a
	 * missing bundle, yields an empty string.
	 */
	public static String getMetaData(Context appContext,String key){
		ApplicationInfo appInfo;
		try {
			appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
	          String value = appInfo.metaData.getString(key);
	          return value;
		} catch (Exception e) {
			Logger.logDebug("key 未获取到");
		}
		return "";
      
	}
	
	/**
	 * Null, empty and non-numeric input all give 0; for example, "42" gives 42 and "4x" gives 0.
	 */
	public static Long parseLong(String value){
		Long result = 0L;
		if(TextUtils.isEmpty(value)){
			return result;
		}
		try {
			result = Long.valueOf(value);
		} catch (NumberFormatException nfe) {
			result = 0L;
			Logger.logDebug("数据转换出现异常 NumberFormatException  异常内容： "+value);
		}
		return result;
	}
	
	/**
	 * Calendar.getInstance holds the current instant, so the result is the epoch milliseconds
	 * whatever the time zone.
	 */
	public static long currentTimeMillis(){
    	Calendar calendar = Calendar.getInstance();
		long timeMillis = calendar.getTimeInMillis();
    	return timeMillis;
	}
	
	
	/**
	 * gzip压缩
	 */
    public static byte[] gzipCompress(String str) throws IOException {
    	// Null or empty input returns an empty array, not a GZIP stream with no content.
    	if (str == null || str.length() == 0) {
    		return new byte[0];
    	}
    	
    	ByteArrayOutputStream out = null;
    	GZIPOutputStream gzout = null;
    
    	try {
    	    out = new ByteArrayOutputStream();
    	    gzout = new AppGzipOutputStream(out);
    	    // Text is encoded as UTF-8. The GZIP stream must be closed before toByteArray, because
    	    // close writes the trailer.
    	    gzout.write(str.getBytes("UTF-8"));
    	    gzout.close();
    	    return out.toByteArray();
    	} finally {
            // Close errors here are printed and do not replace the returned bytes.
            try {
        		if(out != null) {
        			out.close();
        		}
        		if(gzout != null) {
        			gzout.close();
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
    	}
    }
    
    /**
	 * 使用HmacSHA256计算签名, 结果转为Base64
	 */
    public static String hmacSha256Base64(String key, byte[] by){
    	// Signs by using the UTF-8 bytes of key. On any listed exception the error is printed and
    	// an empty string is returned. Base64.DEFAULT appends a line break, so a 32-byte digest
    	// gives 44 characters plus a newline.
    	Mac hmac256 = null;
    	String str = "";
    	try {
    		hmac256 = Mac.getInstance("HmacSHA256");
    		SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
    		hmac256.init(secret);
    		byte[] hash = hmac256.doFinal(by);
    		//转base64
    		str = Base64.encodeToString(hash, Base64.DEFAULT);
    		Logger.logDebug("hmacWithKey result=="+str);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	return str;
    }

	private HttpRequest<T> request;
    private final boolean cached;
    private final EventStore headers;
    private final T body;
    
    private final long timeMillis;
    
	private Exception error;
    
    /**
     * error is null for a successful response, and body may be null.
     */
    public ManifestReader(HttpRequest<T> request, 
    		boolean cached, EventStore headers, T body, long timeMillis, Exception error){
    	this.error=error;
        this.request = request;
    	this.cached = cached;
        this.headers = headers;
        this.body = body;
        this.timeMillis = timeMillis;
	}
    
    
    @Override
    public boolean isSuccessful(){
    	if(null==this.error){
    		return true;
    	}
    	return false;
    }

    public EventStore getHeaders() {
    	
    	return this.headers;
    }


    @Override
    public T getBody() {
        return this.body;
    }
    
    @Override
    public String toString() {
        // Each key's values print one per line as "key: value", and a null key prints the value
        // alone. The body follows with no extra separator.
        StringBuilder result = new StringBuilder();
        
        // 获取头部
        EventStore headers = this.getHeaders();
        if (headers != null) {
            // 获取头部键
            Set<String> headerKeys = headers.getKeys();
            for (String headerKey : headerKeys) {
            	// 获取指定键的值
            	List<String> headerValues = headers.getValues(headerKey);
            	for (String headerValue : headerValues) {
            		if (headerKey != null) {
            			result.append(headerKey).append(": ");
            		}

            		result.append(headerValue).append("\n");
            	}
            }
        }
        
        Object body = this.getBody();
        if (body != null) {
            result.append(body.toString());
        }
        
        return result.toString();
    }
}
