/*
 * Login types, each with a fixed integer code; getCode boxes the stored int, and from hands the
 * reverse lookup to CodeEnum.LGLoginType.
 */
package com.linecorp.lgcore.enums;

public enum LGLoginType implements CodeEnum.WithCode<Integer> {
    LINE(0),
    GUEST(1),
    RESERVED(2),
    UNKNOWN(-1)
    ;

    private final int code;

    private LGLoginType(int value) {
        this.code = value;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    public static LGLoginType from(Integer code) {
        return CodeEnum.LGLoginType.from(code);
    }
}
