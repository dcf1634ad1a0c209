/*
 * Lists the field names used for board data, such as paging, new-article counts and document
 * fields, each constant carrying a string code.
 */
package com.linecorp.lgcore.lan;

import com.linecorp.lgcore.enums.CodeEnum;

public enum LANBoardFieldNames implements CodeEnum.WithCode<String> {
    newTerm("newTerm"),
    pageSize("pageSize"),
    includeBody("includeBody"),
    category("category"),
    newCount("newCount"),
    count("count"),
    id("id"),
    revision("revision"),
    registered("registered"),
    updated("updated"),
    newBadge("newBadge"),
    title("title"),
    body("body"),
    extras("extras"),
    document("document");

    /**
     * Set once by the constructor. For every constant here it equals the constant's name.
     */
    private String code;

    private LANBoardFieldNames(String aCode) {
        code = aCode;
    }

    @Override
    public String getCode() {
        return code;
    }
}
