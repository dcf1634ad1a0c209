// Stand-in for the billing library's store settings (a billing service, not rebuilt).
package jp.naver.common.android.billing.google;

public final class GoogleConfig {
    public static int requestCodePurchase = 10001;

    private GoogleConfig() {
    }
}
