// Stand-in for the billing library's purchase request (a billing service, not rebuilt).
package jp.naver.common.android.billing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PurchaseInfo {
    public String userHash;
    public String productId;
    public PG pg;
    public Locale locale;
    public boolean consumable;
    public String returnParam;
    public final Map<String, String> apiParam = new HashMap<String, String>();

    public void addApiParam(String key, String value) {
        apiParam.put(key, value);
    }

    @Override
    public String toString() {
        return "PurchaseInfo{productId=" + productId + ", pg=" + pg + ", apiParam=" + apiParam.keySet() + "}";
    }
}
