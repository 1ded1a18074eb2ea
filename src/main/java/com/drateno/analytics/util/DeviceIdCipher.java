/*
 * Supplies a device identifier and DES encryption with hex encoding. getDeviceId tries the stored
 * .drateno file first, then a preference value, then the IMEI if READ_PHONE_STATE is granted. If
 * all of these are empty, it generates a random UUID, saves it to preferences and appends it to
 * .drateno on external storage. Each instance builds one encrypt cipher and one decrypt cipher
 * from the first eight bytes of its key string. encryptToHex and decryptFromHex wrap the byte
 * methods with hex conversion.
 */
package com.drateno.analytics.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drateno.net.ErrorReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 *[DeviceIdCipher]
 * 用DES对称加密解密.
 */
public class DeviceIdCipher {
	public static String getDeviceId(Context context) {
		String deviceId = com.liulishuo.okdownload.SdkHelper.readStorageFile(".drateno");
		// A stored value that contains the marker text is treated as unusable, and the preference
		// is read instead.
		if (TextUtils.isEmpty(deviceId) || deviceId.contains("openYodo1Log")) {
			SharedPreferences sp = context.getSharedPreferences(PreferenceReader.DEFAULT_DRATENO_PREFERENCE,
					Context.MODE_PRIVATE);
			deviceId = sp.getString("user_device_id", null);
		}

		if (TextUtils.isEmpty(deviceId)) {
			int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			if (checkPermission == PackageManager.PERMISSION_GRANTED) {
				String imei = "";
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imei = tm.getDeviceId();
					// An empty, single "0" or all-zero IMEI counts as absent, so a UUID is
					// generated below.
					if(TextUtils.isEmpty(imei)
							||"0".equals(imei)
							||"000000000000000".equals(imei)){
						imei = "";
					}
				}
				deviceId = imei;
			} else {
				Logger.logDebug("没READ_PHONE_STATE权限,无法读取IMEI");
				deviceId = "";
			}
		}

		// Only a freshly generated UUID is stored. An IMEI-based ID is returned without being
		// saved, so it is looked up again on each call.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			SharedPreferences sp = context.getSharedPreferences(PreferenceReader.DEFAULT_DRATENO_PREFERENCE,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("user_device_id", deviceId);
			editor.apply();

			String content = deviceId;

			String sdPath = "";
			String tempbusinessFileName = ".drateno";
			String state = Environment.getExternalStorageState();

			// The file is written only when external storage is mounted. It is opened in append
			// mode, so existing content is kept, and write errors are printed and ignored.
			if (state.equals(Environment.MEDIA_MOUNTED)) {// 已插入SD卡
				// sd卡目录
				sdPath = Environment.getExternalStorageDirectory().toString();
				File businessfile = new File(sdPath, tempbusinessFileName);
				try {
					FileOutputStream outstream = new FileOutputStream(businessfile, true);
					outstream.write(content.getBytes());
					// 关闭文件
					outstream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}

			}
		}

		return deviceId;
	}

	/**
	 * Stays null if the constructor's setup failed.
	 */
	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;

	/**
	 * 对字符串进行DES编码
	 * 
	 * @param str
	 * @return
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public String encryptToHex(String str) throws BadPaddingException, IllegalBlockSizeException {
		// Encrypts the platform-default bytes of str and writes each output byte as two lowercase
		// hex digits; for example, byte -1 becomes 255 and prints "ff", and byte 10 prints "0a".
		byte[] out = encrypt(str.getBytes());
		int n = out.length;
		StringBuffer ret = new StringBuffer(n << 1);
		for (int i = 0; i < n; i++) {
			int b = out[i];
			while (b < 0) {
				b += 256;
			}
			if (b < 16) {
				ret.append("0");
			}
			ret.append(Integer.toString(b, 16));
		}
		return ret.toString();
	}

	/**
	 * 对二进制数据进行DES编码
	 * 
	 * @param data
	 * @return
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public byte[] encrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
		return encryptCipher.doFinal(data);
	}

	/**
	 * 对字符串进行DES解码
	 * 
	 * @param str
	 * @return
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public String decryptFromHex(String str) throws BadPaddingException, IllegalBlockSizeException {
		// The inverse of encryptToHex: it turns hex pairs back into bytes, decrypts them, then
		// decodes with the platform charset.
		byte[] out = hexToBytes(str);
		out = decrypt(out);
		return new String(out);
	}

	/**
	 * 对二进制数据进行DES解码
	 * 
	 * @param data
	 * @return
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public byte[] decrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
		return decryptCipher.doFinal(data);
	}

	/**
	 * 密钥创建
	 * 
	 * @param data
	 * @return
	 */
	private static Key toDesKey(byte[] data) {
		// The key is always 8 bytes: longer input is truncated and shorter input is zero-padded.
		// For example, a 5-byte key string fills bytes 0 to 4.
		byte[] keyData = new byte[8];
		for (int i = 0; i < data.length && i < keyData.length; i++) {
			keyData[i] = data[i];
		}
		return new SecretKeySpec(keyData, "DES");
	}

	/**
	 * 十六进制BYTE数组转换成BYTE数组
	 * 
	 * @param data
	 * @return
	 */
	private static byte[] hexToBytes(String data) {
		// Reads two characters at a time as one byte, so "0aff" yields {10, -1}. Input is expected
		// to be of even length and hex only.
		byte[] in = data.getBytes();
		int n = in.length;
		byte[] out = new byte[n / 2];
		String num;
		for (int i = 0; i < n; i += 2) {
			num = new String(in, i, 2);
			out[i / 2] = (byte) Integer.parseInt(num, 16);
		}
		return out;
	}

	public DeviceIdCipher(String keyStr) {
		try {
			Key key = toDesKey(keyStr.getBytes());
			// Separate cipher instances keep encryption state and decryption state apart. Any
			// failure is reported and leaves both fields null.
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
