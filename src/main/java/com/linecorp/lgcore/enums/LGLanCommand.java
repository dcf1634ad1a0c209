/*
 * Numbers notice and board commands 1 to 11, with UNKNOWN at -1, and resolves an Integer back to a
 * constant through CodeEnum.
 */
package com.linecorp.lgcore.enums;

public enum LGLanCommand implements CodeEnum.WithCode<Integer> { 
    /**
     * Each notice action has a plain odd code followed by an even with-option code, e.g.
     * LGShowNotice 1 and LGShowNoticeWithOption 2.
     */
    LGShowNotice                    (1),
    LGShowNoticeWithOption          (2),
    LGGetNotice                     (3),
    LGGetNoticeWithOption           (4),
    LGShowBoard                     (5),
    LGShowBoardWithTermId           (6),
    LGDeleteLANInfo                 (7),
    LGSetReadConfirm                (8),
    LGGetBoardList                  (9),
    LGGetBoardContent               (10),
    LGGetBoardNewArticleCount       (11),
    UNKNOWN                         (-1);

    private final int code;

    private LGLanCommand(int i) {
      this.code = i;
    }

    @Override
    public Integer getCode() {
      return code;
    }

    public static LGLanCommand from(Integer code) {
      return CodeEnum.LGLanCommand.from(code);
    }
}
