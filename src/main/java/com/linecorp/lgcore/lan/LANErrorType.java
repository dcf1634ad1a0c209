package com.linecorp.lgcore.lan;

/**
 * Keys of a notice error in the JSON handed to the listener.
 */
public enum LANErrorType {
    errorType("errorType"),
    errorMessage("errorMessage");

    private final String code;

    private LANErrorType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
