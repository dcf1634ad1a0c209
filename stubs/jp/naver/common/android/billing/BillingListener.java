// Stand-in for the billing library's purchase callback (a billing service, not rebuilt).
package jp.naver.common.android.billing;

public interface BillingListener {
    void onPurchaseResult(BillingResult result);
}
