/*
 * Lists the field names of the app-info data, each constant carrying its code string.
 */
package com.linecorp.lgcore.lan;

import com.linecorp.lgcore.enums.CodeEnum;

public enum LANAppInfoFieldNames implements CodeEnum.WithCode<String> {
    appVersionCacheInterval("appVersionCacheInterval"),;

    private String code;

    private LANAppInfoFieldNames(String aCode) {
        code = aCode;
    }

    @Override
    public String getCode() {
        return code;
    }
}
