package com.linecorp.common.android.growthy;

/**
 * Sends the queued PresentSent events.
 */
final class GrowthyFlushPresentSentEvent extends GrowthyEvent {
}
