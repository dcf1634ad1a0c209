/*
 * Holds fixed values for the present client: the four SDK version parts that getVersion joins, the
 * JSON content-type header pair, a default timeout, numeric result codes, and a map from operation
 * names to relative server paths that is filled once when the class loads.
 */
package com.linecorp.game.present.android.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * This constant has sets of variables below -
 *
 * http content type and version value/key
 * present app endpoints
 *
 *
 */
public class PresentConstants {
  private static final int SDK_MAJOR_VERSION = 0;
  private static final int SDK_MINOR_VERSION = 2;
  private static final int SDK_PATCH_VERSION = 5;
  private static final int SDK_BUILD_VERSION = 10;
  public static final String PREF_PRESENT_NAME_KEY = "currentPresentUser";
  public static final String HTTP_CONTENT_TYPE_KEY = "Content-Type";
  public static final String HTTP_CONTENT_TYPE_VALUE = "application/json";

  public static final Long DEFAULT_SERVER_TIMEOUT = 10000L;

  /**
   * Public and mutable, so any code can change a path; filled by the static block below and read
   * by operation name.
   */
  public static final Map<String, String> apiPath = new HashMap<String, String>();

  /**
   * Only HTTP_OK is an HTTP status; the others are client-side codes. PresentCore pairs
   * HTTP_CODE_EMPTY_DEFAULT with ERROR_INVALID_PARAMETER for requests it rejects before sending.
   */
  public static final Long
      HTTP_OK = 200L,
      ERROR_NETWORK_UNREACHABLE = 6000L,
      ERROR_CLIENT_INTERNAL = 6001L,
      HTTP_CODE_EMPTY_DEFAULT = 19999L,
      ERROR_INVALID_PARAMETER = 131088L,
      ERROR_RECEIVED_EMPTY_DATA = 131089L
      ;
  static {
    apiPath.put("sendPresent", "Present/1.0/sent");
    apiPath.put("getPendingCount", "Present/1.0/pending/count");
    // Unlike the other paths, this one ends with a slash.
    apiPath.put("getPresentMetaData", "Present/1.0/metadata/");
    apiPath.put("getPendingList", "Present/1.0/box");
    apiPath.put("acceptPresent", "Present/1.0/pending");
  }

  public static final String getVersion() {
    return SDK_MAJOR_VERSION + "." + SDK_MINOR_VERSION + "." + SDK_PATCH_VERSION + "." + SDK_BUILD_VERSION;
  }

}
