/*
 * Mutable holder for present metadata. The text and sourceData fields share the caller-chosen type
 * T, and the other fields are strings plus one Long. Every field starts null, and getters return
 * exactly what was last set.
 */
package com.linecorp.game.present.android.domain;

import com.google.common.base.MoreObjects;

import javax.annotation.Nullable;

public class PresentMeta<T> {

	@Nullable
	private String contentId;

	@Nullable
	private String sourceType;

	@Nullable
	private Long duplicateMinimumIntervalMinutes;

	@Nullable
	private String valid;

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
	public Long getDuplicateMinimumIntervalMinutes() {
		return duplicateMinimumIntervalMinutes;
	}

	/**
	 * Takes a primitive long that is boxed when stored, so once set, this setter can never put the
	 * field back to null.
	 */
	public void setDuplicateMinimumIntervalMinutes(long duplicateMinimumIntervalMinutes) {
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
