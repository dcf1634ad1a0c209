/*
 * Mutable metadata record with a content id, a source type, a validity string and a minimum
 * interval, plus text and source data of a caller-chosen type T. Every field starts null and stays
 * null until its setter runs, so callers must check each getter.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;

import javax.annotation.Nullable;

public class InnerPresentMeta<T> {

  @Nullable
  private String contentId;
  @Nullable
  private String sourceType;
  @Nullable
  private Double duplicateMinimumIntervalMinutes;
  @Nullable
  private String valid;
  /**
   * text and sourceData share the single type parameter, so for a given instance both hold the
   * same type.
   */
  @Nullable
  private T text;
  @Nullable
  private T sourceData;

  @Nullable
  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  @Nullable
  public String getSourceType() {
    return sourceType;
  }

  public void setSourceType(String sourceType) {
    this.sourceType = sourceType;
  }

  @Nullable
  public Double getDuplicateMinimumIntervalMinutes() {
    return duplicateMinimumIntervalMinutes;
  }

  public void setDuplicateMinimumIntervalMinutes(Double duplicateMinimumIntervalMinutes) {
    this.duplicateMinimumIntervalMinutes = duplicateMinimumIntervalMinutes;
  }

  @Nullable
  public String getValid() {
    return valid;
  }

  public void setValid(String valid) {
    this.valid = valid;
  }

  @Nullable
  public T getText() {
    return text;
  }

  public void setText(T text) {
    this.text = text;
  }

  @Nullable
  public T getSourceData() {
    return sourceData;
  }

  public void setSourceData(T sourceData) {
    this.sourceData = sourceData;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).toString();
  }
}
