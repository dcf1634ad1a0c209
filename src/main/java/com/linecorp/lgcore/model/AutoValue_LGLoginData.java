/*
 * Immutable login record with three optional values (authType, accessToken, verifyToken) and three
 * required ones (loginType, appInfo, serverAddress). The constructor stores the optional ones
 * without checks and throws for any null required one. equals and hashCode treat a null optional
 * field as a value in its own right, so two records that both lack a token can still be equal.
 */
package com.linecorp.lgcore.model;

import javax.annotation.Nullable;

/**
 * Value class of LGLoginData; properties not marked nullable must not be null.
 */
final class AutoValue_LGLoginData extends LGLoginData {

  private final Boolean authType;
  private final String accessToken;
  private final String verifyToken;
  private final Integer loginType;
  private final AppInfo appInfo;
  private final ServerAddress serverAddress;

  AutoValue_LGLoginData(
      @Nullable Boolean authType,
      @Nullable String accessToken,
      @Nullable String verifyToken,
      Integer loginType,
      AppInfo appInfo,
      ServerAddress serverAddress) {
    // These three are stored without null checks and may arrive null.
    this.authType = authType;
    this.accessToken = accessToken;
    this.verifyToken = verifyToken;
    // Required values are checked in order, so with both appInfo and serverAddress null the
    // message is "Null appInfo".
    if (loginType == null) {
      throw new NullPointerException("Null loginType");
    }
    this.loginType = loginType;
    if (appInfo == null) {
      throw new NullPointerException("Null appInfo");
    }
    this.appInfo = appInfo;
    if (serverAddress == null) {
      throw new NullPointerException("Null serverAddress");
    }
    this.serverAddress = serverAddress;
  }

  @Nullable
  @Override
  public Boolean authType() {
    return authType;
  }

  @Nullable
  @Override
  public String accessToken() {
    return accessToken;
  }

  @Nullable
  @Override
  public String verifyToken() {
    return verifyToken;
  }

  @Override
  public Integer loginType() {
    return loginType;
  }

  @Override
  public AppInfo appInfo() {
    return appInfo;
  }

  @Override
  public ServerAddress serverAddress() {
    return serverAddress;
  }

  @Override
  public String toString() {
    return "LGLoginData{"
        + "authType=" + authType + ", "
        + "accessToken=" + accessToken + ", "
        + "verifyToken=" + verifyToken + ", "
        + "loginType=" + loginType + ", "
        + "appInfo=" + appInfo + ", "
        + "serverAddress=" + serverAddress
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGLoginData) {
      LGLoginData that = (LGLoginData) o;
      // For each optional field, null equals only null; otherwise the non-null value's equals
      // decides.
      return ((this.authType == null) ? (that.authType() == null) : this.authType.equals(that.authType()))
           && ((this.accessToken == null) ? (that.accessToken() == null) : this.accessToken.equals(that.accessToken()))
           && ((this.verifyToken == null) ? (that.verifyToken() == null) : this.verifyToken.equals(that.verifyToken()))
           && (this.loginType.equals(that.loginType()))
           && (this.appInfo.equals(that.appInfo()))
           && (this.serverAddress.equals(that.serverAddress()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null optional field contributes 0 to the xor, so it leaves that round's product unchanged.
    h ^= (authType == null) ? 0 : this.authType.hashCode();
    h *= 1000003;
    h ^= (accessToken == null) ? 0 : this.accessToken.hashCode();
    h *= 1000003;
    h ^= (verifyToken == null) ? 0 : this.verifyToken.hashCode();
    h *= 1000003;
    // The required fields need no null guard, since the constructor has already refused null for
    // each of them.
    h ^= this.loginType.hashCode();
    h *= 1000003;
    h ^= this.appInfo.hashCode();
    h *= 1000003;
    h ^= this.serverAddress.hashCode();
    return h;
  }

}
