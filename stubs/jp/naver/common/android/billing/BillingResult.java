// Stand-in for the billing library's purchase result (a billing service, not rebuilt).
package jp.naver.common.android.billing;

public class BillingResult {
    public boolean result;
    public String productId;
    public String orderId;
    public String returnParam;
    public BillingError error;

    @Override
    public String toString() {
        return "BillingResult{result=" + result + ", productId=" + productId + ", orderId=" + orderId + "}";
    }
}
