/*
 * Its fields are set only through the four-argument constructor, which checks nothing and accepts
 * null. The empty constructor leaves all four null, and the getters then return null.
 */
package com.linecorp.game.ranking.android.domain;

/**
 * The profile shown beside a score in a ranking.
 */
public class RankProfile {
    private String displayName;
    private String mid;
    private String pictureUrl;
    private String profileImageUrl;

    public RankProfile() {
    }

    public RankProfile(String displayName, String mid, String pictureUrl, String profileImageUrl) {
        this.displayName = displayName;
        this.mid = mid;
        this.pictureUrl = pictureUrl;
        this.profileImageUrl = profileImageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMid() {
        return mid;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
