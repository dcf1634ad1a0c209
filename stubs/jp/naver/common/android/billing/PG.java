// Stand-in for the billing library's payment gateways, each with its plug-in (a billing service, not rebuilt).
package jp.naver.common.android.billing;

import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

public enum PG {
    GOOGLE;

    public Object getPlugin() {
        return BillingManagerGooglePlugin.instance();
    }
}
