package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue for the server-side reservation request. It matches the
 * client model plus userHash, placed second.
 */
@AutoValue
public abstract class LGReservationServerModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGReservationServerModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param appId appId
     * @param userHash userHash
     * @param productId productId
     * @param location location
     * @param currency currency
     * @param price price
     * @param appStoreCode appStoreCode
     * @param shopOrderId shopOrderId
     * @param cpId cpId
     * @param serviceUrlPass serviceUrlPass
     * @param remoteIp remoteIp
     * @return LGReservationServerModel instance
     */
    public static LGReservationServerModel create(String appId, String userHash, String productId, String location, String currency,
            String price, String appStoreCode, String shopOrderId, String cpId, String serviceUrlPass, String remoteIp) {
        // Eleven String arguments are passed positionally. userHash is the second argument here,
        // unlike the client model, so check positions when converting between the two.
        return new AutoValue_LGReservationServerModel(appId, userHash, productId, location, currency, price, appStoreCode,
                shopOrderId, cpId, serviceUrlPass, remoteIp);
    }

    /**
     * Gets appId.
     * @return the appId.
     */
    public abstract String appId();

    /**
     * Gets userHash.
     * @return the userHash.
     */
    public abstract String userHash();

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
