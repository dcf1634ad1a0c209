package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue for product data. The price is kept as a String
 * alongside a separate display form.
 */
@AutoValue
public abstract class LGProductInfoModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGProductInfoModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param productId productId name
     * @param currency currency
     * @param price  price
     * @param displayPrice displayPrice
     * @return LGProductInfoModel instance
     */
    public static LGProductInfoModel create(String productId, String currency, String price, String displayPrice) {
        // All four arguments are Strings, so argument order is not checked. Keep this order
        // matched to the accessor order.
        return new AutoValue_LGProductInfoModel(productId, currency, price, displayPrice);
    }

    /**
     * Gets productId.
     * @return the productId.
     */
    public abstract String productId();

    /**
     * Gets currency.
     * @return the currency.
     */
    public abstract String currency();

    /**
     * Gets price.
     * @return the price.
     */
    public abstract String price();

    /**
     * Gets displayPrice.
     * @return the displayPrice.
     */
    public abstract String displayPrice();
}
