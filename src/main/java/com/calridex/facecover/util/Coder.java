package com.calridex.facecover.util;

import android.util.Base64;

/** BASE64 of the stored passwords and passed-on values. */
public class Coder {

	public static byte[] decryptBASE64(String key) {
		return Base64.decode(key, Base64.NO_WRAP);
	}

	public static String encryptBASE64(byte[] key) {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}
}
