package com.linecorp.common.android.growthy;

/**
 * Ends the session: the managers send the stop.
 */
final class GrowthyStopEvent extends GrowthyEvent {
}
