/*
 * Request whose only field, contentId, stays null until set.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

/**
 * Merge request for present metadata, of one content or of all.
 */
public class ReqPresentMeta extends ReqBase {
  private String contentId;

  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }
}
