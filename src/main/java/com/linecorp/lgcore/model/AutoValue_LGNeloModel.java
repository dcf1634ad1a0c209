/*
 * Immutable log entry made of a level number and four required strings: error code, message,
 * location and a stability value. Construction refuses any null and names the first one in
 * parameter order. equals compares all five by value through the other object's accessors, and
 * hashCode mixes them in the same order.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGNeloModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGNeloModel extends LGNeloModel {

  /**
   * Held as a boxed Integer, and any int level is accepted, since nothing here checks the range.
   */
  private final Integer logLevel;
  private final String errorCode;
  private final String message;
  private final String location;
  private final String stabilityValue;

  AutoValue_LGNeloModel(
      Integer logLevel,
      String errorCode,
      String message,
      String location,
      String stabilityValue) {
    if (logLevel == null) {
      throw new NullPointerException("Null logLevel");
    }
    this.logLevel = logLevel;
    if (errorCode == null) {
      throw new NullPointerException("Null errorCode");
    }
    this.errorCode = errorCode;
    if (message == null) {
      throw new NullPointerException("Null message");
    }
    this.message = message;
    // Empty strings are accepted for location and the other text fields; only null is rejected.
    if (location == null) {
      throw new NullPointerException("Null location");
    }
    this.location = location;
    if (stabilityValue == null) {
      throw new NullPointerException("Null stabilityValue");
    }
    this.stabilityValue = stabilityValue;
  }

  @Override
  public Integer logLevel() {
    return logLevel;
  }

  @Override
  public String errorCode() {
    return errorCode;
  }

  @Override
  public String message() {
    return message;
  }

  @Override
  public String location() {
    return location;
  }

  @Override
  public String stabilityValue() {
    return stabilityValue;
  }

  @Override
  public String toString() {
    return "LGNeloModel{"
        + "logLevel=" + logLevel + ", "
        + "errorCode=" + errorCode + ", "
        + "message=" + message + ", "
        + "location=" + location + ", "
        + "stabilityValue=" + stabilityValue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LGNeloModel, so an instance of another subclass with the same five values counts
    // as equal.
    if (o instanceof LGNeloModel) {
      LGNeloModel that = (LGNeloModel) o;
      return (this.logLevel.equals(that.logLevel()))
           && (this.errorCode.equals(that.errorCode()))
           && (this.message.equals(that.message()))
           && (this.location.equals(that.location()))
           && (this.stabilityValue.equals(that.stabilityValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // With logLevel 2, the first round gives (1 * 1000003) ^ 2 = 1000001, because 1000003 has bit
    // 1 set and the xor clears it.
    h ^= this.logLevel.hashCode();
    h *= 1000003;
    h ^= this.errorCode.hashCode();
    h *= 1000003;
    h ^= this.message.hashCode();
    h *= 1000003;
    h ^= this.location.hashCode();
    h *= 1000003;
    h ^= this.stabilityValue.hashCode();
    return h;
  }

}
