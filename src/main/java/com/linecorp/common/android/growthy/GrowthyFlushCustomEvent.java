package com.linecorp.common.android.growthy;

/**
 * Sends the queued Custom events.
 */
final class GrowthyFlushCustomEvent extends GrowthyEvent {
}
