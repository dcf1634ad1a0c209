/*
 * Holds four non-null strings describing a product: an id, a currency, a price and a display
 * price. Construction rejects any null, and equality, hashing and the text form all cover every
 * field, so two instances are interchangeable exactly when all four strings match.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGProductInfoModel extends LGProductInfoModel {

  private final String productId;

  private final String currency;

  private final String price;

  private final String displayPrice;

  AutoValue_LGProductInfoModel(
      String productId,
      String currency,
      String price,
      String displayPrice) {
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
    if (displayPrice == null) {
      throw new NullPointerException("Null displayPrice");
    }
    this.displayPrice = displayPrice;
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
  public String displayPrice() {
    return displayPrice;
  }

  @Override
  public String toString() {
    return "LGProductInfoModel{"
         + "productId=" + productId + ", "
         + "currency=" + currency + ", "
         + "price=" + price + ", "
         + "displayPrice=" + displayPrice
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGProductInfoModel) {
      LGProductInfoModel that = (LGProductInfoModel) o;
      // Compares against the abstract type through its accessors, so any LGProductInfoModel with
      // the same four strings is equal; price is compared as text, so "1.0" and "1.00" differ.
      return (this.productId.equals(that.productId()))
           && (this.currency.equals(that.currency()))
           && (this.price.equals(that.price()))
           && (this.displayPrice.equals(that.displayPrice()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
    // field's hash; int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= this.productId.hashCode();
    h *= 1000003;
    h ^= this.currency.hashCode();
    h *= 1000003;
    h ^= this.price.hashCode();
    h *= 1000003;
    h ^= this.displayPrice.hashCode();
    return h;
  }

}
