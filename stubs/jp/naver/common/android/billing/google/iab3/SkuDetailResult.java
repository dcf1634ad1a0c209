// Stand-in for the billing library's store product query result (a billing service, not rebuilt).
package jp.naver.common.android.billing.google.iab3;

import java.util.ArrayList;

public class SkuDetailResult {
    private final IabResult result;
    private final ArrayList<SkuDetails> skuDetailList;

    public SkuDetailResult(IabResult result, ArrayList<SkuDetails> skuDetailList) {
        this.result = result;
        this.skuDetailList = skuDetailList;
    }

    public boolean isSuccess() {
        return result.isSuccess();
    }

    public ArrayList<SkuDetails> getSkuDetailList() {
        return skuDetailList;
    }

    @Override
    public String toString() {
        return "SkuDetailResult{" + result + ", " + skuDetailList + "}";
    }
}
