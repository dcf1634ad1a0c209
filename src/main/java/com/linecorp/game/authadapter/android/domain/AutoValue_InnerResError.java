/*
 * Immutable error value pairing a required Integer code with a required message; equality and
 * hashing use both.
 */
package com.linecorp.game.authadapter.android.domain;

final class AutoValue_InnerResError extends InnerResError {

  private final Integer code;
  private final String msg;

  AutoValue_InnerResError(
      Integer code,
      String msg) {
    if (code == null) {
      throw new NullPointerException("Null code");
    }
    this.code = code;
    if (msg == null) {
      throw new NullPointerException("Null msg");
    }
    this.msg = msg;
  }

  @Override
  public Integer code() {
    return code;
  }

  @Override
  public String msg() {
    return msg;
  }

  @Override
  public String toString() {
    return "InnerResError{"
        + "code=" + code + ", "
        + "msg=" + msg
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InnerResError) {
      InnerResError that = (InnerResError) o;
      // Integer.equals compares values, so two distinct boxes holding the same number are equal.
      return (this.code.equals(that.code()))
           && (this.msg.equals(that.msg()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For example, h is 1000003 after the first multiply, then the code's hash, which is the int
    // itself, is XORed in before msg is mixed.
    int h = 1;
    h *= 1000003;
    h ^= this.code.hashCode();
    h *= 1000003;
    h ^= this.msg.hashCode();
    return h;
  }

}
