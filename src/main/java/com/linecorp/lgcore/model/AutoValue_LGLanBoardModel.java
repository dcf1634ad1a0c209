/*
 * Immutable category/termId/title triple whose values are all required. toString, equals and
 * hashCode use the three in that order.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGLanBoardModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGLanBoardModel extends LGLanBoardModel {

  private final String category;
  private final String termId;
  private final String title;

  AutoValue_LGLanBoardModel(
      String category,
      String termId,
      String title) {
    // An empty string passes these checks; only null is refused.
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    if (termId == null) {
      throw new NullPointerException("Null termId");
    }
    this.termId = termId;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
  }

  @Override
  public String category() {
    return category;
  }

  @Override
  public String termId() {
    return termId;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public String toString() {
    return "LGLanBoardModel{"
        + "category=" + category + ", "
        + "termId=" + termId + ", "
        + "title=" + title
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // String equality is case-sensitive, so titles that differ only in case count as different
    // boards.
    if (o instanceof LGLanBoardModel) {
      LGLanBoardModel that = (LGLanBoardModel) o;
      return (this.category.equals(that.category()))
           && (this.termId.equals(that.termId()))
           && (this.title.equals(that.title()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // The hash takes three rounds of multiply-then-xor: h starts at 1, becomes 1000003, and is
    // then xored with the category hash before the next round.
    h *= 1000003;
    h ^= this.category.hashCode();
    h *= 1000003;
    h ^= this.termId.hashCode();
    h *= 1000003;
    h ^= this.title.hashCode();
    return h;
  }

}
