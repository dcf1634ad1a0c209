package com.linecorp.common.android.growthy;

/**
 * The user or the login type changed.
 */
final class GrowthyUserChangedEvent extends GrowthyEvent {
}
