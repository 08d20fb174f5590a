package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of systemInfo: the RSA-encrypted JSON holding the app's AES and auth keys.
 */
public class ServerInfoEntity {

    @SerializedName("secret_key")
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }
}
