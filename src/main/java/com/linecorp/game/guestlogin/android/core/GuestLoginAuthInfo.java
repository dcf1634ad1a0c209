/*
 * Holds the guest-login identity and token state (app ID, UUID, MID, access and refresh tokens,
 * expiry, request type and an authorized flag) in static fields, so every instance reads and
 * writes one shared set of values. Either constructor overwrites that shared state for all
 * existing instances. The setters change it one field at a time, and resetStoredAuthInfo clears
 * everything except the app ID. getGuestLoginAuthInfo renders the current values as a bracketed,
 * multi-line text dump.
 */
package com.linecorp.game.guestlogin.android.core;

import java.util.Date;

public class GuestLoginAuthInfo {
    public static final int NONE=0;

    /**
     * Request-type codes kept in requestType; the no-argument constructor and resetStoredAuthInfo
     * store -1 instead, which equals none of these constants.
     */
    public static final int ADD_USER = 4097;
    public static final int REFRESH_TOKEN = 4098;

    // Token request type
    private static int requestType;

    // GuestLogin required info
    private static String strAppID;
    private static String strUUID;
    private static String strMID;

    private static boolean alreadyAuthorized = false; // Already authorized

    private static String strAccessToken;
    private static String strRefreshToken;
    /**
     * Stays null until a date is supplied; getGuestLoginAuthInfo then prints nothing for it rather
     * than failing on toString.
     */
    private static Date expiresDate;

    /**
     * Constructing an instance this way wipes the shared state, the app ID included, for every
     * other instance too.
     */
    public GuestLoginAuthInfo() {
        strAppID = "";
        strUUID = "";
        strMID = "";
        strAccessToken = "";
        strRefreshToken = "";
        expiresDate = null;
        requestType = -1;
        alreadyAuthorized = false;
    }

    /**
     * Replaces every shared field with the given values, so whichever instance was constructed
     * last decides what all instances return.
     */
    public GuestLoginAuthInfo(String appid, String uuid, String mid, String accessToken, String refreshToken, Date date, int reqType, boolean alreadyAuth) {
        strAppID = appid;
        strUUID = uuid;
        strMID = mid;
        strAccessToken = accessToken;
        strRefreshToken = refreshToken;
        expiresDate = date;
        requestType = reqType;
        alreadyAuthorized = alreadyAuth;
    }

    /**
     * @return strAppID
     */
    public String getStrAppID() {
        return strAppID;
    }

    /**
     * @param appID the appID to set
     */
    public void setStrAppID(String appID) {
        strAppID = appID;
    }

    /**
     * @return strUUID
     */
    public String getStrUUID() {
        return strUUID;
    }

    /**
     * @param mStrUUID the mStrUUID to set
     */
    public void setStrUUID(String mStrUUID) {
        strUUID = mStrUUID;
    }

    /**
     * @return strMID
     */
    public String getStrMID() {
        return strMID;
    }

    /**
     * @param mStrMID the mStrMID to set
     */
    public void setStrMID(String mStrMID) {
        strMID = mStrMID;
    }

    /**
     * @return strAccessToken
     */
    public String getStrAccessToken() {
        return strAccessToken;
    }

    /**
     * @param mStrAccessToken the mStrAccessToken to set
     */
    public void setStrAccessToken(String mStrAccessToken) {
        strAccessToken = mStrAccessToken;
    }

    /**
     * @return strRefreshToken
     */
    public String getStrRefreshToken() {
        return strRefreshToken;
    }

    /**
     * @param mStrRefreshToken the mStrRefreshToken to set
     */
    public void setStrRefreshToken(String mStrRefreshToken) {
        strRefreshToken = mStrRefreshToken;
    }

    /**
     * @return expiresDate
     */
    public Date getExpiresDate() {
        return expiresDate;
    }

    /**
     * @param mExpiresDate the mExpiresDate to set
     */
    public void setExpiresDate(Date mExpiresDate) {
        expiresDate = mExpiresDate;
    }

    /**
     * @return requestType
     */
    public int getRequestType() {
        return requestType;
    }

    /**
     * @param miRequestType the miRequestType to set
     */
    public void setRequestType(int miRequestType) {
        requestType = miRequestType;
    }

    /**
     * @return alreadyAuthorized
     */
    public boolean isAlreadyAuthorized() {
        return alreadyAuthorized;
    }

    /**
     * @param mIsAlreadyAuthorized
     *            the mIsAlreadyAuthorized to set
     */
    public void setAlreadyAuthorized(boolean mIsAlreadyAuthorized) {
        alreadyAuthorized = mIsAlreadyAuthorized;
    }

    /**
     * Joins the fields with commas and breaks the line after each group. For example, app "a",
     * type 4097, authorized true, UUID "u", MID "m", tokens "x" and "y" and a null expiry give
     * "[a,4097,true," then "u,m," then "x,y," on separate lines, with "]" alone on the last line
     * because a null date adds nothing.
     */
    public String getGuestLoginAuthInfo() {
        StringBuilder result = new StringBuilder();
        String newLine = "\n";

        result.append("[");
        result.append(strAppID).append(",");
        result.append(requestType).append(",");
        result.append(alreadyAuthorized).append(",");
        result.append(newLine);
        result.append(strUUID).append(",");
        result.append(strMID).append(",");
        result.append(newLine);
        result.append(strAccessToken).append(",");
        result.append(strRefreshToken).append(",");
        result.append(newLine);
        result.append(expiresDate != null ? expiresDate.toString() : "");
        result.append("]");

        return result.toString();
    }

    /**
     * Unlike the no-argument constructor, this leaves strAppID untouched; all other fields go back
     * to empty strings, null, -1 and false.
     */
    public void resetStoredAuthInfo() {
        strUUID = "";
        strMID = "";
        strAccessToken = "";
        strRefreshToken = "";
        expiresDate = null;
        requestType = -1;
        alreadyAuthorized = false;
    }
}
