/*
 * Immutable pair of an error code and a message. The constructor rejects nulls, and equals,
 * hashCode and toString are all built from these two values.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGErrorResponse; properties not marked nullable must not be null.
 */
final class AutoValue_LGErrorResponse extends LGErrorResponse {

  private final Integer code;
  private final String msg;

  AutoValue_LGErrorResponse(
      Integer code,
      String msg) {
    // Each null check runs before its field is set, so a null code fails first even when msg is
    // also null.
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
    return "LGErrorResponse{"
        + "code=" + code + ", "
        + "msg=" + msg
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LGErrorResponse, not just this class, and reads the other side through its
    // accessors.
    if (o instanceof LGErrorResponse) {
      LGErrorResponse that = (LGErrorResponse) o;
      return (this.code.equals(that.code()))
           && (this.msg.equals(that.msg()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Example: code 5 gives 1 * 1000003 = 1000003, then 1000003 ^ 5 = 1000006. The next multiply
    // overflows int and wraps silently.
    h *= 1000003;
    h ^= this.code.hashCode();
    h *= 1000003;
    h ^= this.msg.hashCode();
    return h;
  }

}
