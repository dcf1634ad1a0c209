/*
 * A mutable bean of three strings that all start empty, so each getter returns a non-null value
 * unless a setter was given null.
 */
package com.linecorp.lgcore.model;

/**
 * The app's store links and the version the notice server last named, kept with the login data.
 */
public class AppInfo {
    private String appVersion = "";
    private String marketAppLink = "";
    private String marketBrowserLink = "";

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Any string is stored as given; its format is not checked.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getMarketAppLink() {
        return marketAppLink;
    }

    public void setMarketAppLink(String marketAppLink) {
        this.marketAppLink = marketAppLink;
    }

    public String getMarketBrowserLink() {
        return marketBrowserLink;
    }

    public void setMarketBrowserLink(String marketBrowserLink) {
        this.marketBrowserLink = marketBrowserLink;
    }
}
