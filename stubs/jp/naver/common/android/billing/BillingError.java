// Stand-in for the billing library's purchase failure (a billing service, not rebuilt).
package jp.naver.common.android.billing;

public class BillingError {
    public final Integer status;
    public final String statusMessage;

    public BillingError(Integer status, String statusMessage) {
        this.status = status;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "BillingError{status=" + status + ", statusMessage=" + statusMessage + "}";
    }
}
