package com.calridex.facecover.data.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the sign-in and sign-up bodies: the key is the server's aes_secret_key (16, 24 or 32
 * characters), the result is Base64 of the AES/ECB/PKCS5Padding cipher text of the UTF-8 body.
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
    }
}
