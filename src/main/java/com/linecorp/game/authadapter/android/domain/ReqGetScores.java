/*
 * Carries one factor-with-token page under the name param, stored as given.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

/**
 * Merge request for a page of the friends' sorted scores.
 */
public class ReqGetScores extends ReqBase {
  private FactorWithToken param;

  public void setParam(FactorWithToken param) {
    this.param = param;
  }
}
