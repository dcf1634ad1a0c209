package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue for a billing request. Equality and hashing cover all
 * eight fields, isVirtualPurchase included.
 */
@AutoValue
public abstract class LGInAppBillingModel {

    /**
     * Returns the generated class, so deserializers target a concrete type.
     */
    public static Type typeToken() {
        return AutoValue_LGInAppBillingModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param txid unique id
     * @param cpId cpId
     * @param productId productId
     * @param currency currency
     * @param price price
     * @param reservationOrderId reservationOrderId
     * @param reservationStatus reservationStatus
     * @param isVirtualPurchase isVirtualPurchase
     * @return LGInAppBillingModel instance
     */
    public static LGInAppBillingModel create(String txid, String cpId, String productId, String currency,
            String price, String reservationOrderId, String reservationStatus,  Boolean isVirtualPurchase) {
        // Seven String arguments are passed in order, so a misordered call still compiles. Keep
        // this order matched to the accessor order.
        return new AutoValue_LGInAppBillingModel(txid, cpId, productId, currency, price, reservationOrderId,
                reservationStatus, isVirtualPurchase);
    }

    /**
     * Gets txid.
     * @return the txid.
     */
    public abstract String txid();

    /**
     * Gets cpId.
     * @return the cpId.
     */
    public abstract String cpId();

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
     * Gets reservationOrderId.
     * @return the reservationOrderId.
     */
    public abstract String reservationOrderId();

    /**
     * Gets reservationStatus.
     * @return the reservationStatus.
     */
    public abstract String reservationStatus();

    /**
     * @return If this is virtual purchase
     */
    @Deprecated
    public abstract Boolean isVirtualPurchase();

}
