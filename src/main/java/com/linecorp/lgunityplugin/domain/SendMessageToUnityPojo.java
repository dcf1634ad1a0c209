/*
 * Immutable record of four strings, set once by the constructor and read through getters. No value
 * is checked, so any of them may be null.
 */
package com.linecorp.lgunityplugin.domain;

/**
 * Where an answer to Unity goes: the request's service id, the game object and method that
 * receive it, and the time the request was registered.
 */
public class SendMessageToUnityPojo {
    private final String serviceId;
    private final String gameObjectName;
    private final String callbackName;
    /**
     * The time is kept as text exactly as given; nothing here parses or validates it.
     */
    private final String registTime;

    public SendMessageToUnityPojo(String serviceId, String gameObjectName, String callbackName, String registTime) {
        this.serviceId = serviceId;
        this.gameObjectName = gameObjectName;
        this.callbackName = callbackName;
        this.registTime = registTime;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public String getRegistTime() {
        return registTime;
    }
}
