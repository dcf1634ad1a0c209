package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.type.PresentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Growthy present event.
 */
class GrowthyPresentEvent extends GrowthyEvent {
    
	
	/**
	 * 送信者ユーザID（LINE mid）
	 */
	private String mSenderUserId;
	
	/**
	 * 受信者ユーザID（LINE mid）
	 */
	private String mReceiverUserId;
	
	/**
	 * プレゼント種別
	 */
	private PresentType mType;
	
	/**
	 * 本文、文字列の任意フィールド
	 */
	private String mContent;
	
	/**
	 * タグ、文字列の任意フィールド
	 */
	private String mTag;
	

	/**
	 * コンストラクタ
	 * @param senderUserId 送信者ユーザID（LINE mid）
	 * @param receiverUserId 受信者ユーザID（LINE mid）
	 * @param type プレゼント種別
	 * @param content 本文、文字列の任意フィールド
	 * @param tag タグ、文字列の任意フィールド
	 */
	public GrowthyPresentEvent(String senderUserId, String receiverUserId,
			PresentType type, String content, String tag) {
		mSenderUserId = senderUserId;
		mReceiverUserId = receiverUserId;
		mType = type;
		mContent = content;
		mTag = tag;
	}
	
	/**
	 * 送信者ユーザID（LINE mid）の取得
	 * @return senderUserId 送信者ユーザID（LINE mid）
	 */
	public String getSenderUserId() {
		
		return mSenderUserId;
		
	}
	
	/**
	 * 受信者ユーザID（LINE mid）の取得
	 * @return receiverUserId 受信者ユーザID（LINE mid）
	 */
	public String getReceiverUserId() {
		
		return mReceiverUserId;
		
	}
	
	/**
	 * プレゼント種別の取得
	 * @return type プレゼント種別
	 */
	public PresentType getPresentType() {
		
		return mType;
		
	}
	
	/**
	 * 本文、文字列の任意フィールド
	 * @return content 本文、文字列の任意フィールド
	 */
	public String getContent() {
		
		return mContent;
		
	}
	
	/**
	 * タグ（プレゼント分類など）、文字列の任意フィールド
	 * @return tag タグ（プレゼント分類など）、文字列の任意フィールド
	 */
	public String getTag() {
		
		return mTag;
		
	}
	
	/**
	 * mType must be non-null or this throws a NullPointerException. A null content or tag makes
	 * JSONObject.put remove that key, so those fields are left out rather than sent as null.
	 */
	public JSONObject toJsonObject()  throws JSONException{
		JSONObject body = new JSONObject();
		body.put("fromMid", mSenderUserId);
		body.put("toMid", mReceiverUserId);
		body.put("type", mType.getValue());
		body.put("content", mContent);
		body.put("tag", mTag);
		return body;
	}
	
}
