package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.type.PresentType;

/**
 * Growthy present received event.
 */
final class GrowthyPresentReceivedEvent extends GrowthyPresentEvent {
	
	/**
	 * コンストラクタ
	 * @see GrowthyPresentEvent#GrowthyPresentEvent(String, String, PresentType, String, String)
	 */
	public GrowthyPresentReceivedEvent(String senderUserId,
			String receiverUserId, PresentType type, String content, String tag) {
		// Only the class differs from the parent; it routes the event to the present-received
		// queue.
		super(senderUserId, receiverUserId, type, content, tag);
	}
	
}
