/*
 * Resolves HTTP status codes through CodeEnum; only 200 is named, so 404 or any other code becomes
 * UNKNOWN.
 */
package com.linecorp.lgcore.enums;

public enum HttpStatus implements CodeEnum.WithCode<Integer> { 
  OK(200),
  UNKNOWN(-1);

  private final int code;

  private HttpStatus(int i) {
    this.code = i;
  } 

  @Override
  public Integer getCode() {
    return code;
  }

  public static HttpStatus from(Integer code) {
    return CodeEnum.HttpStatus.from(code);
  }

}
