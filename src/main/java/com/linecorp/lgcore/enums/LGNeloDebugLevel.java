/*
 * Each level carries an int code from 1 for DEBUG to 5 for FATAL, rising with severity. The from
 * method turns a code back into a level through CodeEnum.
 */
package com.linecorp.lgcore.enums;

/**
 * Levels of a log sent to Nelo, from the least to the most severe.
 */
public enum LGNeloDebugLevel implements CodeEnum.WithCode<Integer> {
    DEBUG   (1),
    INFO    (2),
    WARN    (3),
    ERROR   (4),
    FATAL   (5);

    private final int code;

    private LGNeloDebugLevel(int i) {
      this.code = i;
    }

    @Override
    public Integer getCode() {
      return code;
    }

    public static LGNeloDebugLevel from(Integer code) {
      return CodeEnum.LGNeloDebugLevel.from(code);
    }
}
