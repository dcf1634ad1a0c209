/*
 * Holds a reservation request: product id, currency, price and shop order id as strings, plus an
 * Integer modelType. All five are required at construction, and the object's equality, hash and
 * text form are built from all five.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGReserveReqModel extends LGReserveReqModel {

  private final String productId;

  private final String currency;

  private final String price;

  private final String shopOrderId;

  private final Integer modelType;

  AutoValue_LGReserveReqModel(
      String productId,
      String currency,
      String price,
      String shopOrderId,
      Integer modelType) {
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
    if (shopOrderId == null) {
      throw new NullPointerException("Null shopOrderId");
    }
    this.shopOrderId = shopOrderId;
    // modelType is boxed, so a null Integer has to be caught here; this check keeps the later
    // modelType.equals and modelType.hashCode calls from failing.
    if (modelType == null) {
      throw new NullPointerException("Null modelType");
    }
    this.modelType = modelType;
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
  public String shopOrderId() {
    return shopOrderId;
  }

  @Override
  public Integer modelType() {
    return modelType;
  }

  @Override
  public String toString() {
    return "LGReserveReqModel{"
         + "productId=" + productId + ", "
         + "currency=" + currency + ", "
         + "price=" + price + ", "
         + "shopOrderId=" + shopOrderId + ", "
         + "modelType=" + modelType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGReserveReqModel) {
      LGReserveReqModel that = (LGReserveReqModel) o;
      // Integer.equals compares numeric value, so a modelType of 1 boxed in two places still
      // matches; price stays a string comparison, so "100" and "100.0" differ.
      return (this.productId.equals(that.productId()))
           && (this.currency.equals(that.currency()))
           && (this.price.equals(that.price()))
           && (this.shopOrderId.equals(that.shopOrderId()))
           && (this.modelType.equals(that.modelType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in order the running value is multiplied by 1000003 and XORed with the
    // field's hash; an Integer's hash is its value, so a modelType of 5 contributes 5 in the last
    // step.
    int h = 1;
    h *= 1000003;
    h ^= this.productId.hashCode();
    h *= 1000003;
    h ^= this.currency.hashCode();
    h *= 1000003;
    h ^= this.price.hashCode();
    h *= 1000003;
    h ^= this.shopOrderId.hashCode();
    h *= 1000003;
    h ^= this.modelType.hashCode();
    return h;
  }

}
