// Stand-in for the billing library's store product (a billing service, not rebuilt).
package jp.naver.common.android.billing.google.iab3;

public class SkuDetails {
    private final String sku;
    private final String priceCurrencyCode;
    private final String price;
    private final long priceAmountMicros;

    public SkuDetails(String sku, String priceCurrencyCode, String price, long priceAmountMicros) {
        this.sku = sku;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() { return sku; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getPrice() { return price; }
    public long getPriceAmountMicros() { return priceAmountMicros; }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + price + " " + priceCurrencyCode + "}";
    }
}
