package com.linecorp.common.android.growthy;

/**
 * Sends the queued PresentReceived events.
 */
final class GrowthyFlushPresentReceivedEvent extends GrowthyEvent {
}
