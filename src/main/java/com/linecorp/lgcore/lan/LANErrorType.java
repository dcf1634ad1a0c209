/*
 * Two constants whose codes are exactly their own names. The comma before the semicolon is legal
 * Java and ends the list.
 */
package com.linecorp.lgcore.lan;

import com.linecorp.lgcore.enums.CodeEnum;

/**
 * Field-name codes of a notice error; each constant's code is the exact key string returned by
 * getCode.
 */
public enum LANErrorType implements CodeEnum.WithCode<String> {
    errorType("errorType"),
    errorMessage("errorMessage"),;

    private String code;

    private LANErrorType(String aCode) {
        code = aCode;
    }

    @Override
    public String getCode() {
        return code;
    }
}
