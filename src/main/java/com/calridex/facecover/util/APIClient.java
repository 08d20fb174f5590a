package com.calridex.facecover.util;

/**
 * Storage bucket names. Only the base bucket comes from Constants; the others are fixed literals.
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
}
