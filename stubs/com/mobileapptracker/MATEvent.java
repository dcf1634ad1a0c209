// Stand-in for the ad-attribution SDK's event (an ad service, not rebuilt): a name with revenue.
package com.mobileapptracker;

public class MATEvent {
    final String name;
    double revenue;
    String currencyCode;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }
}
