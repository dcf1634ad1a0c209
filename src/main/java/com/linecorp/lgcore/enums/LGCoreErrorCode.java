/*
 * Enumerates SDK error codes in two numeric ranges, with -1 kept for UNKNOWN: purchase errors
 * between 101 and 499, and core errors from 131072 (65536 * 2) upward. from resolves an Integer
 * through CodeEnum, so callers get UNKNOWN rather than null for any value not listed.
 */
package com.linecorp.lgcore.enums;

public enum LGCoreErrorCode implements CodeEnum.WithCode<Integer> {

    /**
     * The hundreds digit groups purchase errors by stage: 1xx general, 2xx reservation, 3xx app
     * store, 4xx verification. Within reservation and verification the last two digits repeat: 01
     * fail, 02 refusal, 91 network, 92 server, 93 authorization, 99 unexpected response.
     */
    LGCORE_ERROR_PURCHASE_INVALID_PARAMETER                         (101),
    LGCORE_ERROR_PURCHASE_ALREADY_IN_PROGRESS                       (102),
    LGCORE_ERROR_PURCHASE_CAN_NOT_USE_MARKET                        (121),
    LGCORE_ERROR_PURCHASE_NETWORK_ERROR                             (191),
    LGCORE_ERROR_PURCHASE_UNKNOWN                                   (199),
    LGCORE_ERROR_PURCHASE_RESERVATION_FAIL                          (201),
    LGCORE_ERROR_PURCHASE_RESERVATION_REFUSAL                       (202),
    LGCORE_ERROR_PURCHASE_RESERVATION_NETWORK                       (291),
    LGCORE_ERROR_PURCHASE_RESERVATION_SERVER                        (292),
    LGCORE_ERROR_PURCHASE_RESERVATION_AUTHORIZATION                 (293),
    LGCORE_ERROR_PURCHASE_RESERVATION_UNEXPECTED_RESPONSE           (299),
    LGCORE_ERROR_PURCHASE_APP_STORE_FAIL                            (301),
    LGCORE_ERROR_PURCHASE_APP_STORE_CANCEL                          (302),
    LGCORE_ERROR_PURCHASE_APP_STORE_UNEXPECTED_RESPONSE             (399),
    LGCORE_ERROR_PURCHASE_VERIFICATION_FAIL                         (401),
    LGCORE_ERROR_PURCHASE_VERIFICATION_REFUSAL                      (402),
    LGCORE_ERROR_PURCHASE_VERIFICATION_NETWORK                      (491),
    LGCORE_ERROR_PURCHASE_VERIFICATION_SERVER                       (492),
    LGCORE_ERROR_PURCHASE_VERIFICATION_AUTHORIZATION                (493),
    LGCORE_ERROR_PURCHASE_VERIFICATION_UNEXPECTED_RESPONSE          (499),
    /**
     * Core codes are offsets from 131072; the multiplications are constant expressions folded at
     * compile time and stay well inside int range.
     */
    LGCORE_ERROR_INTERNAL                                           (65536 * 2),
    /**
     * Example: 65536 * 2 + 16 = 131088, so from(131088) returns LGCORE_ERROR_INIT. 131093 (offset
     * 21) matches no constant and returns UNKNOWN.
     */
    LGCORE_ERROR_INIT                                               (65536 * 2 + 16),
    LGCORE_ERROR_INVALID_PARAM                                      (65536 * 2 + 17),
    LGCORE_ERROR_EMPTY_DATA                                         (65536 * 2 + 18),
    LGCORE_ERROR_INVALID_CMD_ID                                     (65536 * 2 + 19),
    LGCORE_ERROR_DUPLICATED_CMD_ID                                  (65536 * 2 + 20),
    LGCORE_ERROR_NOT_FOUND_GAME_TOKEN                               (65536 * 2 + 22),
    LGCORE_ERROR_PREPAREPURCHASE_LITMUS                             (65536 * 2 + 64),
    LGCORE_ERROR_PURCHASE                                           (65536 * 2 + 80),
    LGCORE_ERROR_LAN                                                (65536 * 2 + 96),
    LGCORE_ERROR_LAN_NETWORK_ERROR                                  (65536 * 2 + 97),
    LGCORE_ERROR_LAN_WHITELIST                                      (65536 * 2 + 98),
    LGCORE_ERROR_LITMUS                                             (65536 * 2 + 112),
    LGCORE_ERROR_LITMUS_DISAGREE_GETTING_LOG                        (65536 * 2 + 113),
    LGCORE_ERROR_LOGIN                                              (65536 * 2 + 128),
    LGCORE_ERROR_LOGIN_LITMUS                                       (65536 * 2 + 129),
    LGCORE_ERROR_LOGIN_LITMUS_DISAGREE_GETTING_LOG                  (65536 * 2 + 130),
    LGCORE_ERROR_LEAD_LINE_LOGIN                                    (65536 * 2 + 131),
    LGCORE_ERROR_EXPIRED_ACCESS_TOKEN                               (65536 * 2 + 512),
    UNKNOWN                                                         (-1);

    private final int code;

    LGCoreErrorCode(int code) {
      this.code = code;
    }

    @Override
    public Integer getCode() {
      return code;
    }

    /**
     * Codes must stay distinct, since CodeEnum keeps only the last constant for a repeated code.
     */
    public static LGCoreErrorCode from(Integer code) {
      return CodeEnum.LGCoreErrorCode.from(code);
    }
}
