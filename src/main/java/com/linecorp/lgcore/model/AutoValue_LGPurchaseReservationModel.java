/*
 * Carries a purchase reservation record of ten strings: order id, user hash, app id, store code,
 * product id, level, price, location, currency and a registered value. Every field is required:
 * the constructor throws NullPointerException naming the first null argument, so a fully built
 * instance never holds null. Accessors hand back the stored strings unchanged, and equals,
 * hashCode and toString walk the fields in the same fixed order as the constructor.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGPurchaseReservationModel extends LGPurchaseReservationModel {

  private final String orderId;

  private final String userHash;

  private final String appId;

  private final String appStoreCode;

  private final String productId;

  private final String level;

  private final String price;

  private final String location;

  private final String currency;

  private final String registered;

  AutoValue_LGPurchaseReservationModel(
      String orderId,
      String userHash,
      String appId,
      String appStoreCode,
      String productId,
      String level,
      String price,
      String location,
      String currency,
      String registered) {
    // Each check runs just before its assignment, so if orderId is present but userHash is null
    // the exception message is "Null userHash" and no object is returned.
    if (orderId == null) {
      throw new NullPointerException("Null orderId");
    }
    this.orderId = orderId;
    if (userHash == null) {
      throw new NullPointerException("Null userHash");
    }
    this.userHash = userHash;
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
    if (appStoreCode == null) {
      throw new NullPointerException("Null appStoreCode");
    }
    this.appStoreCode = appStoreCode;
    if (productId == null) {
      throw new NullPointerException("Null productId");
    }
    this.productId = productId;
    if (level == null) {
      throw new NullPointerException("Null level");
    }
    this.level = level;
    if (price == null) {
      throw new NullPointerException("Null price");
    }
    this.price = price;
    if (location == null) {
      throw new NullPointerException("Null location");
    }
    this.location = location;
    if (currency == null) {
      throw new NullPointerException("Null currency");
    }
    this.currency = currency;
    if (registered == null) {
      throw new NullPointerException("Null registered");
    }
    this.registered = registered;
  }

  @Override
  public String orderId() {
    return orderId;
  }

  @Override
  public String userHash() {
    return userHash;
  }

  @Override
  public String appId() {
    return appId;
  }

  @Override
  public String appStoreCode() {
    return appStoreCode;
  }

  @Override
  public String productId() {
    return productId;
  }

  @Override
  public String level() {
    return level;
  }

  @Override
  public String price() {
    return price;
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
  public String registered() {
    return registered;
  }

  @Override
  public String toString() {
    // Lists every field as name=value pairs separated by commas inside
    // LGPurchaseReservationModel{...}, using the base type's name rather than this class's name.
    return "LGPurchaseReservationModel{"
         + "orderId=" + orderId + ", "
         + "userHash=" + userHash + ", "
         + "appId=" + appId + ", "
         + "appStoreCode=" + appStoreCode + ", "
         + "productId=" + productId + ", "
         + "level=" + level + ", "
         + "price=" + price + ", "
         + "location=" + location + ", "
         + "currency=" + currency + ", "
         + "registered=" + registered
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGPurchaseReservationModel) {
      LGPurchaseReservationModel that = (LGPurchaseReservationModel) o;
      // Because the constructor guarantees non-null fields, each field's equals is called without
      // a null guard; the chain stops at the first mismatch, so comparing two records that differ
      // in orderId compares only that one pair.
      return (this.orderId.equals(that.orderId()))
           && (this.userHash.equals(that.userHash()))
           && (this.appId.equals(that.appId()))
           && (this.appStoreCode.equals(that.appStoreCode()))
           && (this.productId.equals(that.productId()))
           && (this.level.equals(that.level()))
           && (this.price.equals(that.price()))
           && (this.location.equals(that.location()))
           && (this.currency.equals(that.currency()))
           && (this.registered.equals(that.registered()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes fields in constructor order with the multiply-by-1000003-then-XOR step, so the result
    // depends on position: swapping the values of appId and productId usually gives a different
    // hash. Any field added to equals must also be added here so that equal objects still hash
    // alike.
    int h = 1;
    h *= 1000003;
    h ^= this.orderId.hashCode();
    h *= 1000003;
    h ^= this.userHash.hashCode();
    h *= 1000003;
    h ^= this.appId.hashCode();
    h *= 1000003;
    h ^= this.appStoreCode.hashCode();
    h *= 1000003;
    h ^= this.productId.hashCode();
    h *= 1000003;
    h ^= this.level.hashCode();
    h *= 1000003;
    h ^= this.price.hashCode();
    h *= 1000003;
    h ^= this.location.hashCode();
    h *= 1000003;
    h ^= this.currency.hashCode();
    h *= 1000003;
    h ^= this.registered.hashCode();
    return h;
  }

}
