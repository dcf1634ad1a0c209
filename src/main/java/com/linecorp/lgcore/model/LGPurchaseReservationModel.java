package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue for a purchase reservation. All ten fields are Strings,
 * price and level included.
 */
@AutoValue
public abstract class LGPurchaseReservationModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGPurchaseReservationModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param orderId order id
     * @param userHash userHash
     * @param appId appId
     * @param appStoreCode app store code
     * @param productId product id
     * @param level level
     * @param price price
     * @param location location
     * @param currency currency
     * @param registered registered
     * @return LGPurchaseReservationModel instance
     */
    public static LGPurchaseReservationModel create(String orderId, String userHash, String appId, String appStoreCode,
            String productId, String level, String price, String location, String currency, String registered) {
        // Ten String arguments are passed positionally. Any misordering compiles and silently puts
        // values in the wrong fields, so keep this order matched to the accessor order.
        return new AutoValue_LGPurchaseReservationModel(orderId, userHash, appId, appStoreCode, productId, level, price,
                location, currency, registered);
    }

    /**
     * Gets order id
     * @return the order id.
     */
    public abstract String orderId();

    /**
     * Gets userHash
     * @return the userHash
     */
    public abstract String userHash();

    /**
     * Gets appId
     * @return the appId
     */
    public abstract String appId();

    /**
     * Gets appStoreCode
     * @return the appStoreCode
     */
    public abstract String appStoreCode();

    /**
     * Gets productId
     * @return the productId
     */
    public abstract String productId();

    /**
     * Gets level
     * @return the level
     */
    public abstract String level();

    /**
     * Gets price
     * @return the price
     */
    public abstract String price();

    /**
     * Gets location
     * @return the location
     */
    public abstract String location();

    /**
     * Gets currency
     * @return the currency
     */
    public abstract String currency();

    /**
     * Gets registered
     * @return the registered
     */
    public abstract String registered();
}
