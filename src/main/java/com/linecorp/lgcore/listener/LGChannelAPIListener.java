/*
 * One callback per call, each given an int status and a message. The three user-list calls and the
 * profile call also receive their result, while the send-message callback gets only the status.
 */
package com.linecorp.lgcore.listener;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

/**
 * Receives the results of the social graph calls.
 */
public interface LGChannelAPIListener {
    void onGetMyProfileAsyncComplete(int status, String statusMessage, Profile myProfile);

    void onGetMyFriendsAsyncComplete(int status, String statusMessage, Users friendsList);

    void onGetMyGameFriendsAsyncComplete(int status, String statusMessage, Users gameFriendList);

    void onSendMessageAsyncComplete(int status, String statusMessage);

    void onGetProfilesAsyncComplete(int status, String statusMessage, Users profileList);
}
