/*
 * Holds one RSA private key. loadPrivateKey must run before decrypt, because the key field is
 * their only shared state. Any failure in either method is rethrown as an IllegalStateException
 * carrying the cause.
 */
package com.calridex.facecover.data.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts the server's secretKey with the private key bundled as R.raw.pkcs8_private_key (a PEM
 * "PRIVATE KEY", PKCS#8). The cipher text is Base64 of RSA/ECB/PKCS1Padding.
 */
public class RsaDecryptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private PrivateKey privateKey;

    public void loadPrivateKey(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads the stream to its end before closing it, so the whole PEM text is in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The first pattern strips the BEGIN and END armour lines, and the second strips all
            // whitespace, including line breaks. What remains is the Base64 of the DER-encoded
            // PKCS#8 key.
            String pem = new String(out.toByteArray(), UTF_8)
                    .replaceAll("-----[A-Z ]+-----", "")
                    .replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new IllegalStateException("unreadable private key", e);
        }
    }

    public String decrypt(String cipherText) {
        try {
            // A new cipher is made for each call. Without a loaded key, init fails and the error
            // is wrapped below.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The decrypted bytes are read as UTF-8 text.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cannot decrypt the server key", e);
        }
    }
}
