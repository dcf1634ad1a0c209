/*
 * Wraps a single required deviceId string, with value-based equality, hashing and text form.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGPushRegisterModel extends LGPushRegisterModel {

  private final String deviceId;

  AutoValue_LGPushRegisterModel(
      String deviceId) {
    // A null deviceId fails at construction, so equals and hashCode can call methods on it
    // directly.
    if (deviceId == null) {
      throw new NullPointerException("Null deviceId");
    }
    this.deviceId = deviceId;
  }

  @Override
  public String deviceId() {
    return deviceId;
  }

  @Override
  public String toString() {
    return "LGPushRegisterModel{"
         + "deviceId=" + deviceId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGPushRegisterModel) {
      LGPushRegisterModel that = (LGPushRegisterModel) o;
      return (this.deviceId.equals(that.deviceId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the hash is 1000003 XOR deviceId.hashCode(); for deviceId "a", whose hash is
    // 97, that gives 999970.
    int h = 1;
    h *= 1000003;
    h ^= this.deviceId.hashCode();
    return h;
  }

}
