package com.linecorp.common.android.growthy;

/**
 * Starts a session: the managers open it and send the start.
 */
final class GrowthyStartEvent extends GrowthyEvent {
}
