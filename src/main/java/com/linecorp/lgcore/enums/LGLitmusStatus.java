/*
 * Names litmus check outcomes 0 to 7, with 0 as CLEAR and -1 as UNKNOWN. It resolves an Integer
 * through CodeEnum, so an out-of-range value such as 8 yields UNKNOWN.
 */
package com.linecorp.lgcore.enums;

public enum LGLitmusStatus implements CodeEnum.WithCode<Integer> { 

    CLEAR                            (0),
    DETECTED_ROOTING                 (1),
    DETECTED_CHEATING                (2),
    DISAGREE_GETTING_DATA            (3),
    AGREE_GETTING_DATA               (4),
    LITMUS_INITIALIZATION_FAIL       (5),
    DETECTED_APP_MODIFICATION        (6),
    DETECTED_BLUESTACKS              (7),
    UNKNOWN                          (-1);

    private final int code;

    private LGLitmusStatus(int i) {
      this.code = i;
    }

    @Override
    public Integer getCode() {
      return code;
    }

    public static LGLitmusStatus from(Integer code) {
      return CodeEnum.LGLitmusStatus.from(code);
    }
}
