package com.linecorp.common.android.growthy;

/**
 * Sends the queued Sequential events.
 */
final class GrowthyFlushSequentialEvent extends GrowthyEvent {
}
