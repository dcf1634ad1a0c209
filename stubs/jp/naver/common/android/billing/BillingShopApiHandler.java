// Stand-in for the billing library's game server hook that reserves a purchase (a billing service, not rebuilt).
package jp.naver.common.android.billing;

public interface BillingShopApiHandler {
    ReservationResult reservePurchase(PurchaseInfo purchaseInfo);
}
