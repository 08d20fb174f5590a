/*
 * Static accessors for the API base URL and socket URL, both read from AppConstants, plus three
 * fixed bucket-name strings; DEBUG is a compile-time false constant.
 */
package com.calridex.facecover.data.remote;

import com.calridex.facecover.config.AppConstants;

public  class ApiConfig {
   public static final boolean DEBUG = false;

  public static String getBaseUrl() {
    return AppConstants.API_BASE_URL;
  }

  public static String getWebUrl() {
    return AppConstants.SOCKET_URL;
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
