package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue for a reserve request. modelType is the only non-String
 * field.
 */
@AutoValue
public abstract class LGReserveReqModel {


    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGReserveReqModel.class;
    }
    /**
     * Instance create method by each parameter
     * @param productId productId
     * @param currency currency
     * @param price price
     * @param shopOrderId shopOrderId
     * @param modelType modelType
     * @return LGReserveReqModel instance
     */
    public static LGReserveReqModel create(String productId, String currency, String price,
            String shopOrderId, Integer modelType) {
        // The four String arguments can be swapped without a compile error. Only modelType is
        // type-distinct.
        return new AutoValue_LGReserveReqModel(productId, currency, price, shopOrderId, modelType);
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
     * Gets shopOrderId.
     * @return the shopOrderId.
     */
    public abstract String shopOrderId();

    /**
     * Gets modelType.
     * @return the modelType.
     */
    public abstract Integer modelType();
}
