/*
 * Mutable holder whose payload and trackId are fixed at construction. uri starts as null and is
 * filled in later through setUri.
 */
package com.linecorp.lgunityplugin.domain;

/**
 * A push message to show: its text, the tracking id, and the URI the notification opens.
 */
public class NotiResult {
    private String payload;
    private String trackId;
    private String uri;

    public NotiResult(String payload, String trackId) {
        this.payload = payload;
        this.trackId = trackId;
    }

    public String getPayload() {
        return payload;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
