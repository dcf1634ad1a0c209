/*
 * Social-graph failure statuses, each with an integer code (100 to 102, and -1 for UNKNOWN); from
 * hands the reverse lookup to CodeEnum.LGSocialGraphStatus instead of scanning values here.
 */
package com.linecorp.lgcore.enums;

public enum LGSocialGraphStatus implements CodeEnum.WithCode<Integer> {
    NOT_FOUND_ACCESS_TOKEN(100),
    SERVER_ERROR(101),
    ILLEGAL_RESPONSE(102),
    UNKNOWN(-1);

    private final int code;

    private LGSocialGraphStatus(int value) {
        this.code = value;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    public static LGSocialGraphStatus from(Integer code) {
        return CodeEnum.LGSocialGraphStatus.from(code);
    }
}
