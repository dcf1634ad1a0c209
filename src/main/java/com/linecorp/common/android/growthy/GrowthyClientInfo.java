/*
 * Public-field holder for the client description; nothing sets defaults beyond Java's, so the int
 * codes read 0 and the strings null until a caller fills them.
 */
package com.linecorp.common.android.growthy;

/**
 * What growthy tells its server about the app, the device and the user.
 */
public class GrowthyClientInfo {
	public String sdkVersion;
	public String applicationIdentifier;
	public String applicationVersion;
	public int platformType;
	public String platformVersion;
	public String terminalIdentifier;
	public String deviceName;
	public String countryCode;
	public String languageCode;
	public String mid;
	public int networkStatus;
	public int loginType;
	public String marketCode;
	public String mobileCountryCode;
	public String mobileNetworkCode;
	public String clientTimestamp;
	public String lineGameSdkVersion;
}
