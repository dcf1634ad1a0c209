/*
 * Holds ten required strings for a reservation on the client side: app and product ids, location,
 * currency, price, store code, shop order id, cpId, serviceUrlPass and remoteIp. The constructor
 * checks each argument for null in order and stores it; after that the object does not change, and
 * equals, hashCode and toString all go over the same ten fields in that order. Unlike the
 * server-side reservation model it has no userHash.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGReservationClientModel extends LGReservationClientModel {

  private final String appId;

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
   * Parameter order is the field order used by every other method here; callers passing the
   * strings by position must match it, since swapping two String arguments such as currency and
   * price compiles but stores them in the wrong fields.
   */
  AutoValue_LGReservationClientModel(
      String appId,
      String productId,
      String location,
      String currency,
      String price,
      String appStoreCode,
      String shopOrderId,
      String cpId,
      String serviceUrlPass,
      String remoteIp) {
    // The first null argument in order stops construction with a message naming it, e.g. "Null
    // appId".
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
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
    // Prints all ten fields as name=value pairs in declaration order, wrapped in
    // LGReservationClientModel{...}.
    return "LGReservationClientModel{"
         + "appId=" + appId + ", "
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
    if (o instanceof LGReservationClientModel) {
      LGReservationClientModel that = (LGReservationClientModel) o;
      // Accepts any LGReservationClientModel, not only this class, reading the other side through
      // accessors; strings are compared case-sensitively, so currency "usd" and "USD" make two
      // models unequal.
      return (this.appId.equals(that.appId()))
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
    // Each step multiplies the running value by 1000003 and then XORs in the next field's hash, so
    // earlier fields spread into higher bits; overflow wraps, and the result only has to stay
    // consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= this.appId.hashCode();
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
