/*
 * Holds two nullable lists of ReceivedPresent, one under user and one under admin, which are set
 * and read back as is; toString adds no fields, so it prints only the class name.
 */
package com.linecorp.game.present.android.domain;

import com.google.common.base.MoreObjects;

import java.util.List;

import javax.annotation.Nullable;

public class PendingList {

	@Nullable
	private List<ReceivedPresent> user;

	@Nullable
	private List<ReceivedPresent> admin;

	@Nullable
	public List<ReceivedPresent> getUser() {
		return user;
	}

	public void setUser(List<ReceivedPresent> user) {
		this.user = user;
	}

	@Nullable
	public List<ReceivedPresent> getAdmin() {
		return admin;
	}

	public void setAdmin(List<ReceivedPresent> admin) {
		this.admin = admin;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).toString();
	}
}
