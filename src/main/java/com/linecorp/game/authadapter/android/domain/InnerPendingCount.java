/*
 * Mutable pair of user and admin counts that start at 0.0; the setters accept null.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;

public class InnerPendingCount {

  private Double user = 0.0D;
  private Double admin = 0.0D;

  public Double getUser() {
    return user;
  }

  public void setUser(Double user) {
    this.user = user;
  }

  public Double getAdmin() {
    return admin;
  }

  public void setAdmin(Double admin) {
    this.admin = admin;
  }

  @Override
  public String toString() {
    // Adds no fields to the helper, so the text is just the class name with empty braces.
    return MoreObjects.toStringHelper(this).toString();
  }
}
