/*
 * Ranking order constants with integer codes; getCode returns the stored int boxed, and from
 * delegates decoding to CodeEnum.RankingFactorType.
 */
package com.linecorp.lgcore.enums;

public enum RankingFactorType  implements CodeEnum.WithCode<Integer> {
 DESCENDING(0),
 ASCENDING(1),
 UNKNOWN(-1)
 ;

private final int code;

private RankingFactorType(int value) {
 this.code = value;
}

@Override
public Integer getCode() {
 return code;
}

public static RankingFactorType from(Integer code) {
 return CodeEnum.RankingFactorType.from(code);
}
}
