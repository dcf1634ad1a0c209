/*
 * Lists the field names of notice data, each constant carrying a string code. They cover polling,
 * revisions, notice content, display timing, buttons, market links, version info and
 * notifications.
 */
package com.linecorp.lgcore.lan;

import com.linecorp.lgcore.enums.CodeEnum;

public enum LANNoticeFieldNames implements CodeEnum.WithCode<String> {
    remoteCallYN("remoteCallYN"),
    pollingInterval("pollingInterval"),
    lastRevision("lastRevision"),
    count("count"),
    timestamp("timestamp"),
    internal("internal"),
    id("id"),
    revision("revision"),
    status("status"),
    title("title"),
    body("body"),
    contentUrl("contentUrl"),
    open("open"),
    close("close"),
    targets("targets"),
    immediately("immediately"),
    startupOnly("startupOnly"),
    repeat("repeat"),
    type("type"),
    format("format"),
    btnType("btnType"),
    linkUrl("linkUrl"),
    marketAppLink("marketAppLink"),
    interval("interval"),
    extras("extras"),
    datas("datas"),
    version("version"),
    versionCode("versionCode"),
    marketBrowserLink("marketBrowserLink"),
    marketShortUrl("marketShortUrl"),
    notification("notification"),
    /**
     * Its code keeps the same capitalized spelling as the constant, unlike most of the other
     * constants here.
     */
    AppInfo("AppInfo"),
    newCount("newCount"),
    localdata("localdata");

    private String code;

    private LANNoticeFieldNames(String aCode) {
        code = aCode;
    }

    /**
     * Returns the code string given at construction. For every constant here it matches the
     * constant's name.
     */
    @Override
    public String getCode() {
        return code;
    }
}
