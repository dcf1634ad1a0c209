package com.linecorp.common.android.growthy;

/**
 * Sends every queued event.
 */
final class GrowthyFlushAllEvent extends GrowthyEvent {
}
