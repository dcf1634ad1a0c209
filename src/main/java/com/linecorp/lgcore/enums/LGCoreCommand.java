/*
 * Numbers core command identifiers in bands (10–11, 100–102, then 200, 300 and 400) and turns an
 * Integer back into a constant through CodeEnum.
 */
package com.linecorp.lgcore.enums;

public enum LGCoreCommand implements CodeEnum.WithCode<Integer> {

    CMD_INIT                (10),
    CMD_INTERNAL_CHECK      (11),
    CMD_LOGIN               (100),
    CMD_LEAD_LINE_LOGIN     (101),
    CMD_DEL_AUTH_INFO       (102),
    CMD_LITMUS              (200),
    CMD_LAN                 (300),
    CMD_BILLING             (400),
    UNKNOWN                 (-1);

    private final int code;

    LGCoreCommand(int code) {
      this.code = code;
    }

    @Override
    public Integer getCode() {
      return code;
    }

    /**
     * An unlisted value, e.g. 103, yields UNKNOWN rather than null.
     */
    public static LGCoreCommand from(Integer code) {
      return CodeEnum.LGCoreCommand.from(code);
    }
}
