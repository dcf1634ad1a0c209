/*
 * Carries the factor list under the name params; the list is stored as given, not copied.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

import java.util.List;

/**
 * Merge request for the user's scores of the given factors.
 */
public class ReqGetScore extends ReqBase {
  private List<Factor> params;

  public void setParams(List<Factor> params) {
    this.params = params;
  }
}
