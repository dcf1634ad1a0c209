package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue for the client-side reservation request. It is the
 * server model without userHash.
 */
@AutoValue
public abstract class LGReservationClientModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGReservationClientModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param appId appId
     * @param productId productId
     * @param location location
     * @param currency currency
     * @param price price
     * @param appStoreCode appStoreCode
     * @param shopOrderId shopOrderId
     * @param cpId cpId
     * @param serviceUrlPass serviceUrlPass
     * @param remoteIp remoteIp
     * @return LGReservationClientModel instance
     */
    public static LGReservationClientModel create(String appId, String productId, String location, String currency,
                                                  String price, String appStoreCode, String shopOrderId, String cpId, String serviceUrlPass, String remoteIp) {
        // Ten String arguments are passed positionally, so the compiler cannot catch a swap such
        // as currency with price. The order must match the accessors.
        return new AutoValue_LGReservationClientModel(appId, productId, location, currency, price, appStoreCode,
                shopOrderId, cpId, serviceUrlPass, remoteIp);
    }

    /**
     * Gets appId.
     * @return the appId.
     */
    public abstract String appId();

    /**
     * Gets productId.
     * @return the productId.
     */
    public abstract String productId();

    /**
     * Gets location.
     * @return the location.
     */
    public abstract String location();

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
     * Gets appStoreCode.
     * @return the appStoreCode.
     */
    public abstract String appStoreCode();

    /**
     * Gets shopOrderId.
     * @return the shopOrderId.
     */
    public abstract String shopOrderId();

    /**
     * Gets cpId.
     * @return the cpId.
     */
    public abstract String cpId();

    /**
     * Gets serviceUrlPass.
     * @return the serviceUrlPass.
     */
    public abstract String serviceUrlPass();

    /**
     * Gets remoteIp.
     * @return the remoteIp.
     */
    public abstract String remoteIp();
}
