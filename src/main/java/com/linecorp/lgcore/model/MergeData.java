/*
 * Turns a loosely typed Map, keyed by names such as "getScore", "getFriends" and "error", into
 * typed AutoValue properties, casting each entry and keeping the whole map as raw. The static
 * initializer builds empty_instance from empty lists, an empty profile and friend lists, a blank
 * txid and a default error. createErrorInstance reuses those empty values for every data property
 * and takes only the error from its map.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;
import com.linecorp.game.authadapter.android.domain.InnerFriendsList;
import com.linecorp.game.authadapter.android.domain.InnerPresentMeta;
import com.linecorp.game.authadapter.android.domain.InnerProfile;
import com.linecorp.game.authadapter.android.domain.InnerRankingMetaInfo;
import com.linecorp.game.authadapter.android.domain.InnerResError;
import com.linecorp.game.authadapter.android.domain.InnerResPendingCount;
import com.linecorp.game.authadapter.android.domain.InnerScore;
import com.linecorp.game.authadapter.android.domain.InnerScoreWithId;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class MergeData {

    /**
     * Assigned once in the static block; createErrorInstance reads its properties as defaults.
     */
    public static final MergeData empty_instance;

    static {
        List<InnerScore> myScore = ImmutableList.<InnerScore>of();
        List<InnerScoreWithId> sortedScore = ImmutableList.<InnerScoreWithId>of();
        List<InnerScoreWithId> prevScore = ImmutableList.<InnerScoreWithId>of();
        List<InnerRankingMetaInfo> rankingMeta = ImmutableList.<InnerRankingMetaInfo>of();
        InnerProfile me = InnerProfile.create("", "", "", "");
        InnerFriendsList friends = InnerFriendsList.createEmpty();
        InnerFriendsList gameFriends = InnerFriendsList.createEmpty();
        List<InnerPresentMeta<Map<String, String>>> presentMeta = ImmutableList.of();
        InnerResPendingCount pendingCount = new InnerResPendingCount();
        InnerResError error = InnerResError.create(0, "");

        // Entries are split into three maps and merged with a builder, whose build throws
        // IllegalArgumentException on a duplicate key, so keys must stay distinct across the
        // groups.
        Map<String, Object> from_score = ImmutableMap.<String, Object>of(
                "getScore", myScore
                , "getScores", sortedScore
                , "getPrevScores", prevScore
                , "getRankingMeta", rankingMeta
                , "getProfile", me
        );
        Map<String, Object> from_friends = ImmutableMap.<String, Object>of(
                "getFriends", friends
                , "getChannelFriends", gameFriends
                , "getPresentMeta", presentMeta
                , "getPendingCount", pendingCount
                , "txid", ""
        );

        // Error entry built from 0 and an empty string through InnerResError.create.
        Map<String, Object> from_errors = ImmutableMap.<String, Object>of(
                "error", error
        );

        Map<String, Object> from_core = ImmutableMap.<String, Object>builder()
                .putAll(from_score)
                .putAll(from_friends)
                .putAll(from_errors)
                .build();
        // Runs the default map through create, so it needs every key create reads.
        empty_instance = MergeData.create(from_core);
    }

    /**
     * Each key is read and cast; a wrong type throws ClassCastException, though the generic
     * element types are unchecked, and a missing key yields null, which AutoValue rejects with
     * NullPointerException. The map is also stored as raw.
     */
    public static MergeData create(Map<String, Object> from_core) {
        return new AutoValue_MergeData(
                (String) from_core.get("txid"),
                (List<InnerScore>) from_core.get("getScore"),
                (List<InnerScoreWithId>) from_core.get("getScores"),
                (List<InnerScoreWithId>) from_core.get("getPrevScores"),
                (List<InnerRankingMetaInfo>) from_core.get("getRankingMeta"),
                (InnerProfile) from_core.get("getProfile"),
                (InnerFriendsList) from_core.get("getFriends"),
                (InnerFriendsList) from_core.get("getChannelFriends"),
                (List<InnerPresentMeta<Map<String, String>>>) from_core.get("getPresentMeta"),
                (InnerResPendingCount) from_core.get("getPendingCount"),
                (InnerResError) from_core.get("error"),
                from_core
        );
    }

    /**
     * Example: a map holding only "error" gives an instance with that error, txid "", empty lists
     * and the empty profile and friends; raw still holds the passed map, and a missing error
     * throws NullPointerException.
     */
    public static MergeData createErrorInstance(Map<String, Object> from_core) {
        return new AutoValue_MergeData(
                "",
                empty_instance.myScore(),
                empty_instance.sortedScores(),
                empty_instance.prevScores(),
                empty_instance.rankingMeta(),
                empty_instance.profile(),
                empty_instance.friends(),
                empty_instance.gameFriends(),
                empty_instance.presentMeta(),
                empty_instance.pendingCount(),
                (InnerResError) from_core.get("error"),
                from_core
        );
    }

    public static Type typeToken() {
        return AutoValue_MergeData.class;
    }

    public abstract String txid();

    public abstract List<InnerScore> myScore();

    public abstract List<InnerScoreWithId> sortedScores();

    public abstract List<InnerScoreWithId> prevScores();

    public abstract List<InnerRankingMetaInfo> rankingMeta();

    public abstract InnerProfile profile();

    public abstract InnerFriendsList friends();

    public abstract InnerFriendsList gameFriends();

    public abstract List<InnerPresentMeta<Map<String, String>>> presentMeta();

    public abstract InnerResPendingCount pendingCount();

    public abstract InnerResError error();

    /**
     * The map given to create or createErrorInstance, including any entries that no property
     * reads.
     */
    public abstract Map<String, Object> raw();
}
