// Stand-in for the billing library's store setup result (a billing service, not rebuilt).
package jp.naver.common.android.billing.google.iab3;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult{" + response + ", " + message + "}";
    }
}
