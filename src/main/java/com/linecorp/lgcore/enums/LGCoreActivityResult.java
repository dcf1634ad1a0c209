/*
 * Names activity request codes, all at or above 65536, and resolves an Integer back to its
 * constant through CodeEnum.
 */
package com.linecorp.lgcore.enums;

public enum LGCoreActivityResult implements CodeEnum.WithCode<Integer> {

    WELCOME_VIEW_RET                            (65536),
    TERMS_RETURN_RET                            (65537),
    LEAD_LINE_LOGIN_VIEW_RET                    (65538),
    BILLING_REQUEST_CODE_FOR_PURCHASE           (65552),
    UNKNOWN                                     (-1);

    private final int code;

    LGCoreActivityResult(int code) {
      this.code = code;
    }

    @Override
    public Integer getCode() {
      return code;
    }

    /**
     * from(65552) returns BILLING_REQUEST_CODE_FOR_PURCHASE, while an unlisted value such as 65539
     * returns UNKNOWN.
     */
    public static LGCoreActivityResult from(Integer code) {
      return CodeEnum.LGCoreActivityResult.from(code);
    }
}
