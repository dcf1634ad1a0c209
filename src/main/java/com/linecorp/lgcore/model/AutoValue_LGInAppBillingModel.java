/*
 * Immutable record of one in-app purchase: a txid, six more string fields for the content
 * provider, product, price and reservation, and a virtual-purchase flag. Every field is required,
 * and the constructor throws NullPointerException naming the first null field it meets. Equality
 * and hashing cover all eight values in declaration order, so two records differ if any single
 * field differs, including letter case in the strings.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGInAppBillingModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGInAppBillingModel extends LGInAppBillingModel {

  private final String txid;
  private final String cpId;
  private final String productId;
  private final String currency;
  /**
   * Price is held as a string, so equality is textual: "1.0" and "1.00" count as different prices
   * here.
   */
  private final String price;
  private final String reservationOrderId;
  private final String reservationStatus;
  /**
   * The flag is a boxed Boolean but must still be non-null; a missing flag fails construction
   * instead of defaulting to false.
   */
  private final Boolean isVirtualPurchase;

  AutoValue_LGInAppBillingModel(
      String txid,
      String cpId,
      String productId,
      String currency,
      String price,
      String reservationOrderId,
      String reservationStatus,
      Boolean isVirtualPurchase) {
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (cpId == null) {
      throw new NullPointerException("Null cpId");
    }
    this.cpId = cpId;
    if (productId == null) {
      throw new NullPointerException("Null productId");
    }
    this.productId = productId;
    if (currency == null) {
      throw new NullPointerException("Null currency");
    }
    this.currency = currency;
    if (price == null) {
      throw new NullPointerException("Null price");
    }
    this.price = price;
    if (reservationOrderId == null) {
      throw new NullPointerException("Null reservationOrderId");
    }
    this.reservationOrderId = reservationOrderId;
    if (reservationStatus == null) {
      throw new NullPointerException("Null reservationStatus");
    }
    this.reservationStatus = reservationStatus;
    // This check comes last, so if several arguments are null the message names an earlier one,
    // such as "Null txid".
    if (isVirtualPurchase == null) {
      throw new NullPointerException("Null isVirtualPurchase");
    }
    this.isVirtualPurchase = isVirtualPurchase;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public String cpId() {
    return cpId;
  }

  @Override
  public String productId() {
    return productId;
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
  public String reservationOrderId() {
    return reservationOrderId;
  }

  @Override
  public String reservationStatus() {
    return reservationStatus;
  }

  @Override
  public Boolean isVirtualPurchase() {
    return isVirtualPurchase;
  }

  @Override
  public String toString() {
    return "LGInAppBillingModel{"
        + "txid=" + txid + ", "
        + "cpId=" + cpId + ", "
        + "productId=" + productId + ", "
        + "currency=" + currency + ", "
        + "price=" + price + ", "
        + "reservationOrderId=" + reservationOrderId + ", "
        + "reservationStatus=" + reservationStatus + ", "
        + "isVirtualPurchase=" + isVirtualPurchase
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // An instance of another subclass of LGInAppBillingModel with the same accessor values also
    // compares equal.
    if (o instanceof LGInAppBillingModel) {
      LGInAppBillingModel that = (LGInAppBillingModel) o;
      return (this.txid.equals(that.txid()))
           && (this.cpId.equals(that.cpId()))
           && (this.productId.equals(that.productId()))
           && (this.currency.equals(that.currency()))
           && (this.price.equals(that.price()))
           && (this.reservationOrderId.equals(that.reservationOrderId()))
           && (this.reservationStatus.equals(that.reservationStatus()))
           && (this.isVirtualPurchase.equals(that.isVirtualPurchase()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.cpId.hashCode();
    h *= 1000003;
    h ^= this.productId.hashCode();
    h *= 1000003;
    h ^= this.currency.hashCode();
    h *= 1000003;
    h ^= this.price.hashCode();
    h *= 1000003;
    h ^= this.reservationOrderId.hashCode();
    h *= 1000003;
    h ^= this.reservationStatus.hashCode();
    h *= 1000003;
    // Boolean.hashCode is 1231 for true and 1237 for false, so a difference in the flag alone
    // still changes the final hash.
    h ^= this.isVirtualPurchase.hashCode();
    return h;
  }

}
