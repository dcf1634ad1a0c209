// Stand-in for the billing library's store helper callbacks (a billing service, not rebuilt).
package jp.naver.common.android.billing.google.iab3;

public final class IabHelper {
    private IabHelper() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }
}
