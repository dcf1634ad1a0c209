package com.linecorp.common.android.growthy;

/**
 * An event posted on growthy's bus.
 */
abstract class GrowthyEvent {
}
