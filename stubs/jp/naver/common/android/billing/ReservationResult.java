// Stand-in for the billing library's reservation answer: 0 when the game server reserved the purchase (a billing service, not rebuilt).
package jp.naver.common.android.billing;

public class ReservationResult {
    public Integer status;
    public String nhnOrderId;
    public String confirmUrl;

    @Override
    public String toString() {
        return "ReservationResult{status=" + status + ", nhnOrderId=" + nhnOrderId + ", confirmUrl=" + confirmUrl + "}";
    }
}
