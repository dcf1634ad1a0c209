/*
 * Write-only paging request; both fields default to 0, so an unset request asks from start 0 for 0
 * items.
 */
package com.linecorp.game.authadapter.android.domain;

/**
 * Merge request for one page of friends; its fields become the query string.
 */
public class ReqGetFriends {
  private int start;
  private int display;

  public void setStart(int start) {
    this.start = start;
  }

  public void setDisplay(int display) {
    this.display = display;
  }
}
