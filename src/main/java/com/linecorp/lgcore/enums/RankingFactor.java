/*
 * Ranking periods keyed by integer code, WEEKLY 0 and MONTHLY 1; the reverse lookup in from is
 * delegated to CodeEnum.RankingFactor.
 */
package com.linecorp.lgcore.enums;

public enum RankingFactor implements CodeEnum.WithCode<Integer> {
 WEEKLY(0),
 MONTHLY(1),
 UNKNOWN(-1)
 ;

private final int code;

private RankingFactor(int value) {
 this.code = value;
}

@Override
public Integer getCode() {
 return code;
}

public static RankingFactor from(Integer code) {
 return CodeEnum.RankingFactor.from(code);
}
}
