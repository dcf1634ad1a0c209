/*
 * Five required strings fixed at construction. The constructor rejects null, so toString, equals
 * and hashCode use every field without null checks. Equality accepts any LGCoreInfoModel and
 * compares all five values through its accessors.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGCoreInfoModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGCoreInfoModel extends LGCoreInfoModel {

  private final String appId;
  private final String countryCode;
  private final String languageCode;
  private final String phase;
  private final String channelId;

  AutoValue_LGCoreInfoModel(
      String appId,
      String countryCode,
      String languageCode,
      String phase,
      String channelId) {
    // Each field is checked just before it is stored, in declaration order. The exception names
    // the first null argument from appId to channelId, and no object is built.
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
    if (countryCode == null) {
      throw new NullPointerException("Null countryCode");
    }
    this.countryCode = countryCode;
    if (languageCode == null) {
      throw new NullPointerException("Null languageCode");
    }
    this.languageCode = languageCode;
    if (phase == null) {
      throw new NullPointerException("Null phase");
    }
    this.phase = phase;
    if (channelId == null) {
      throw new NullPointerException("Null channelId");
    }
    this.channelId = channelId;
  }

  @Override
  public String appId() {
    return appId;
  }

  @Override
  public String countryCode() {
    return countryCode;
  }

  @Override
  public String languageCode() {
    return languageCode;
  }

  @Override
  public String phase() {
    return phase;
  }

  @Override
  public String channelId() {
    return channelId;
  }

  @Override
  public String toString() {
    // Lists all five values in declaration order, so two equal models print the same text.
    return "LGCoreInfoModel{"
        + "appId=" + appId + ", "
        + "countryCode=" + countryCode + ", "
        + "languageCode=" + languageCode + ", "
        + "phase=" + phase + ", "
        + "channelId=" + channelId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGCoreInfoModel) {
      LGCoreInfoModel that = (LGCoreInfoModel) o;
      // Stops at the first field that differs. Comparing through the accessors lets another
      // implementation of LGCoreInfoModel be equal to this one.
      return (this.appId.equals(that.appId()))
           && (this.countryCode.equals(that.countryCode()))
           && (this.languageCode.equals(that.languageCode()))
           && (this.phase.equals(that.phase()))
           && (this.channelId.equals(that.channelId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is multiplied by 1000003 before each field's hash is XOR-ed in, so the same
    // strings in a different order give a different hash. Example: with all five fields "a", whose
    // hash is 97, the first round gives 999970.
    int h = 1;
    h *= 1000003;
    h ^= this.appId.hashCode();
    h *= 1000003;
    h ^= this.countryCode.hashCode();
    h *= 1000003;
    h ^= this.languageCode.hashCode();
    h *= 1000003;
    h ^= this.phase.hashCode();
    h *= 1000003;
    h ^= this.channelId.hashCode();
    return h;
  }

}
