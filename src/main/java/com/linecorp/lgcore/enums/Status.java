/*
 * Result status keyed by a long code rather than an int; from delegates the lookup to
 * CodeEnum.Status.
 */
package com.linecorp.lgcore.enums;

public enum Status  implements CodeEnum.WithCode<Long> {
 SUCCESS(0L),
 UNKNOWN(-1L)
 ;

private final long code;

private Status(long value) {
 this.code = value;
}

@Override
public Long getCode() {
 return code;
}

public static Status from(Long code) {
 return CodeEnum.Status.from(code);
}
}
