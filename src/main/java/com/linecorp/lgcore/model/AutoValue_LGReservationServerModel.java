/*
 * Holds eleven required strings for a reservation on the server side: the ten client-side fields
 * plus a userHash placed second. Construction checks every argument for null in parameter order
 * and keeps it in a final field, so instances never change after they are built. Accessors return
 * the stored values, and equals, hashCode and toString each cover all eleven fields in the same
 * order, so equal objects hash alike.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGReservationServerModel extends LGReservationServerModel {

  private final String appId;

  private final String userHash;

  private final String productId;

  private final String location;

  private final String currency;

  private final String price;

  private final String appStoreCode;

  private final String shopOrderId;

  private final String cpId;

  private final String serviceUrlPass;

  private final String remoteIp;

  /**
   * userHash sits between appId and productId in the parameter list, so code that builds this
   * model by position must insert it at that spot; putting it last would shift every later string
   * into the wrong field.
   */
  AutoValue_LGReservationServerModel(
      String appId,
      String userHash,
      String productId,
      String location,
      String currency,
      String price,
      String appStoreCode,
      String shopOrderId,
      String cpId,
      String serviceUrlPass,
      String remoteIp) {
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
    // Checks run one at a time just before each assignment; with userHash null the message is
    // "Null userHash" even if later arguments are null as well.
    if (userHash == null) {
      throw new NullPointerException("Null userHash");
    }
    this.userHash = userHash;
    if (productId == null) {
      throw new NullPointerException("Null productId");
    }
    this.productId = productId;
    if (location == null) {
      throw new NullPointerException("Null location");
    }
    this.location = location;
    if (currency == null) {
      throw new NullPointerException("Null currency");
    }
    this.currency = currency;
    if (price == null) {
      throw new NullPointerException("Null price");
    }
    this.price = price;
    if (appStoreCode == null) {
      throw new NullPointerException("Null appStoreCode");
    }
    this.appStoreCode = appStoreCode;
    if (shopOrderId == null) {
      throw new NullPointerException("Null shopOrderId");
    }
    this.shopOrderId = shopOrderId;
    if (cpId == null) {
      throw new NullPointerException("Null cpId");
    }
    this.cpId = cpId;
    if (serviceUrlPass == null) {
      throw new NullPointerException("Null serviceUrlPass");
    }
    this.serviceUrlPass = serviceUrlPass;
    if (remoteIp == null) {
      throw new NullPointerException("Null remoteIp");
    }
    this.remoteIp = remoteIp;
  }

  @Override
  public String appId() {
    return appId;
  }

  @Override
  public String userHash() {
    return userHash;
  }

  @Override
  public String productId() {
    return productId;
  }

  @Override
  public String location() {
    return location;
  }

  @Override
  public String currency() {
    return currency;
  }

  @Override
  public String price() {
    return price;
  }

  @Override
  public String appStoreCode() {
    return appStoreCode;
  }

  @Override
  public String shopOrderId() {
    return shopOrderId;
  }

  @Override
  public String cpId() {
    return cpId;
  }

  @Override
  public String serviceUrlPass() {
    return serviceUrlPass;
  }

  @Override
  public String remoteIp() {
    return remoteIp;
  }

  @Override
  public String toString() {
    // Renders name=value pairs for all eleven fields in declaration order inside
    // LGReservationServerModel{...}.
    return "LGReservationServerModel{"
         + "appId=" + appId + ", "
         + "userHash=" + userHash + ", "
         + "productId=" + productId + ", "
         + "location=" + location + ", "
         + "currency=" + currency + ", "
         + "price=" + price + ", "
         + "appStoreCode=" + appStoreCode + ", "
         + "shopOrderId=" + shopOrderId + ", "
         + "cpId=" + cpId + ", "
         + "serviceUrlPass=" + serviceUrlPass + ", "
         + "remoteIp=" + remoteIp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGReservationServerModel) {
      LGReservationServerModel that = (LGReservationServerModel) o;
      // The other object is read only through LGReservationServerModel accessors, so another
      // subclass with matching values compares equal; && stops at the first differing field, and
      // no null checks are needed because the constructor forbids nulls.
      return (this.appId.equals(that.appId()))
           && (this.userHash.equals(that.userHash()))
           && (this.productId.equals(that.productId()))
           && (this.location.equals(that.location()))
           && (this.currency.equals(that.currency()))
           && (this.price.equals(that.price()))
           && (this.appStoreCode.equals(that.appStoreCode()))
           && (this.shopOrderId.equals(that.shopOrderId()))
           && (this.cpId.equals(that.cpId()))
           && (this.serviceUrlPass.equals(that.serviceUrlPass()))
           && (this.remoteIp.equals(that.remoteIp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Begins at 1 and repeats multiply-by-1000003 then XOR-with-field-hash for all eleven fields;
    // if the first field's hash is 97, the first step yields 999970, and later steps keep folding
    // in each field, wrapping on int overflow.
    int h = 1;
    h *= 1000003;
    h ^= this.appId.hashCode();
    h *= 1000003;
    h ^= this.userHash.hashCode();
    h *= 1000003;
    h ^= this.productId.hashCode();
    h *= 1000003;
    h ^= this.location.hashCode();
    h *= 1000003;
    h ^= this.currency.hashCode();
    h *= 1000003;
    h ^= this.price.hashCode();
    h *= 1000003;
    h ^= this.appStoreCode.hashCode();
    h *= 1000003;
    h ^= this.shopOrderId.hashCode();
    h *= 1000003;
    h ^= this.cpId.hashCode();
    h *= 1000003;
    h ^= this.serviceUrlPass.hashCode();
    h *= 1000003;
    h ^= this.remoteIp.hashCode();
    return h;
  }

}
