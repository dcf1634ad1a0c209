/*
 * Mutable base response with a transaction id, a numeric status code and a status message; error
 * builds a filled-in failure response.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;

import javax.annotation.Nullable;

public class InnerResBase {

  @Nullable
  private String txid;
  /**
   * Unlike the nullable fields, the status code starts at 0.0, so getStatusCode returns non-null
   * unless null is set explicitly.
   */
  private Double statusCode = 0.0;
  @Nullable
  private String statusMessage;

  public static InnerResBase error(String trxId) {
    InnerResBase err = new InnerResBase();
    err.setTxid(trxId);
    // The error response carries the given id, status 99999.0 and the message "internal error".
    err.setStatusCode(99999.0);
    err.setStatusMessage("internal error");

    return err;
  }

  @Nullable
  public String getTxid() {
    return txid;
  }

  public void setTxid(String txid) {
    this.txid = txid;
  }

  public Double getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(Double statusCode) {
    this.statusCode = statusCode;
  }

  @Nullable
  public String getStatusMessage() {
    return statusMessage;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).toString();
  }
}
