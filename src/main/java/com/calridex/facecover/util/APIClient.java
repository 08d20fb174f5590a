package com.calridex.facecover.util;

/**
 * Storage bucket names (only the base bucket comes from Constants; the others are fixed literals), the server's
 * address and its upload tokens.
 */
public class APIClient {
  public static final boolean DEBUG = false;

  public static String getBaseBucket() {
    return Constants.BASE_BUCKET;
  }

  public static String getStatusBucket() {
    return "hl-fc-status";
  }

  public static String getAvatarBucket() {
    return "hl-fc-avatar";
  }

  public static String getFaceBucket() {
    return "hl-fc-face";
  }

  /** The address of the app's API server, the base of the old generation's requests (Constants.DEFAULT_URL). */
  public static String getBaseUrl() {
    return Constants.DEFAULT_URL;
  }

  /** An upload token of the server for the base bucket, any key, asked on the calling thread; null when the server gives none. */
  public static String getUploadToken() {
    org.json.JSONObject json = NetworkTools.getJSONObjectFroUrl(getBaseUrl() + "other/qiniutoken?bucket=" + getBaseBucket());
    return json == null ? null : json.optString("token", null);
  }
}
