/*
 * Carries the encrypted login data as an opaque string, stored as given.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

/**
 * Body of verify: the encrypted login data to check.
 */
public class ReqVerifyData extends ReqBase {
  private String reqStr;

  public void setReqStr(String reqStr) {
    this.reqStr = reqStr;
  }
}
