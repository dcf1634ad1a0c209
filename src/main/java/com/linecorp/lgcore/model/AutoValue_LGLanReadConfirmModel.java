/*
 * Immutable pair of a Long id and an Integer readConfirmType, both required, compared and hashed
 * by value.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGLanReadConfirmModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGLanReadConfirmModel extends LGLanReadConfirmModel {

  /**
   * Kept boxed, but callers that unbox id() always get a value, because null is refused at
   * construction.
   */
  private final Long id;
  private final Integer readConfirmType;

  AutoValue_LGLanReadConfirmModel(
      Long id,
      Integer readConfirmType) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (readConfirmType == null) {
      throw new NullPointerException("Null readConfirmType");
    }
    this.readConfirmType = readConfirmType;
  }

  @Override
  public Long id() {
    return id;
  }

  @Override
  public Integer readConfirmType() {
    return readConfirmType;
  }

  @Override
  public String toString() {
    return "LGLanReadConfirmModel{"
        + "id=" + id + ", "
        + "readConfirmType=" + readConfirmType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGLanReadConfirmModel) {
      LGLanReadConfirmModel that = (LGLanReadConfirmModel) o;
      // Long.equals only matches another Long, so the comparison stays correct for ids beyond int
      // range.
      return (this.id.equals(that.id()))
           && (this.readConfirmType.equals(that.readConfirmType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Long.hashCode xors the high and low 32 bits, so for example id 1L hashes to 1.
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.readConfirmType.hashCode();
    return h;
  }

}
