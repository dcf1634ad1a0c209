/*
 * Names the shared fields of the notice data, such as app id, phase, language, country, version,
 * user and domain, as constants with string codes.
 */
package com.linecorp.lgcore.lan;

import com.linecorp.lgcore.enums.CodeEnum;

public enum LANCommonDataFieldNames implements CodeEnum.WithCode<String> {
    /**
     * Unlike the other constants, this code is a separator symbol, not a field name.
     */
    delemiter("$"),
    appId("appId"),
    phase("phase"),
    language("language"),
    defaultLanguage("defaultLanguage"),
    country("country"),
    appVersion("appVersion"),
    /**
     * The code string is spelled differently from the constant name, so a lookup by name and a
     * lookup by code do not match.
     */
    platFormVersion("platformVersion"),
    extras("extras"),
    userId("userId"),
    domainType("domainType"),
    newlyYN("newlyYN");

    private String code;

    private LANCommonDataFieldNames(String aCode) {
        code = aCode;
    }

    @Override
    public String getCode() {
        return code;
    }

}
