// Stand-in for the billing library's settings (a billing service, not rebuilt).
package jp.naver.common.android.billing;

public final class BillingConfig {
    static boolean debug;

    private BillingConfig() {
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}
