/*
 * Plain holder of the aggregate request's options, readable only through getters. Nothing in this
 * class assigns the fields, so every getter returns null until something else sets them.
 */
package com.linecorp.lgunityplugin.domain;

/**
 * Unity's getAggregatedInfo request: the parts wanted ("verify,getScore,..."), and their
 * parameters.
 */
public class AggregateInfoModel {
    private String aggregateCommandOption;
    private String txid;
    private String verifyToken;
    /**
     * These are boxed, so factor, start and display are null rather than zero when not supplied.
     */
    private Integer factor;
    private Integer start;
    private Integer display;
    private String contentId;

    public String getAggregateCommandOption() {
        return aggregateCommandOption;
    }

    public String getTxid() {
        return txid;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public Integer getFactor() {
        return factor;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getDisplay() {
        return display;
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public String toString() {
        // The text leaves out verifyToken.
        return "AggregateInfoModel{aggregateCommandOption=" + aggregateCommandOption + ", txid=" + txid
                + ", factor=" + factor + ", start=" + start + ", display=" + display + ", contentId=" + contentId + "}";
    }
}
