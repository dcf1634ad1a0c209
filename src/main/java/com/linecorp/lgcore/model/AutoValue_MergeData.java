/*
 * Immutable aggregate of one merged response: a txid, the caller's own scores, current and
 * previous ranking score lists, ranking metadata, a profile, two friend lists, present metadata, a
 * pending count, an error object and the raw decoded map. The constructor requires all twelve
 * values to be non-null, so a missing part must still be supplied as some non-null object.
 * toString, equals and hashCode each cover all twelve fields in declaration order.
 */
package com.linecorp.lgcore.model;

import com.linecorp.game.authadapter.android.domain.InnerFriendsList;
import com.linecorp.game.authadapter.android.domain.InnerPresentMeta;
import com.linecorp.game.authadapter.android.domain.InnerProfile;
import com.linecorp.game.authadapter.android.domain.InnerRankingMetaInfo;
import com.linecorp.game.authadapter.android.domain.InnerResError;
import com.linecorp.game.authadapter.android.domain.InnerResPendingCount;
import com.linecorp.game.authadapter.android.domain.InnerScore;
import com.linecorp.game.authadapter.android.domain.InnerScoreWithId;

import java.util.List;
import java.util.Map;

final class AutoValue_MergeData extends MergeData {

  private final String txid;
  private final List<InnerScore> myScore;
  private final List<InnerScoreWithId> sortedScores;
  private final List<InnerScoreWithId> prevScores;
  private final List<InnerRankingMetaInfo> rankingMeta;
  private final InnerProfile profile;
  private final InnerFriendsList friends;
  private final InnerFriendsList gameFriends;
  /**
   * Each present-meta entry is parameterised with a Map<String, String>, so its payload is
   * string-keyed string values.
   */
  private final List<InnerPresentMeta<Map<String, String>>> presentMeta;
  private final InnerResPendingCount pendingCount;
  private final InnerResError error;
  /**
   * The raw String-to-Object map takes part in equals and hashCode like the typed fields. Two
   * instances whose typed parts match but whose raw maps differ are therefore unequal.
   */
  private final Map<String, Object> raw;

  /**
   * Checks run in parameter order and throw at the first null, so the message names only the
   * earliest null argument. For example, if both profile and error are null, the exception says
   * "Null profile".
   */
  AutoValue_MergeData(
      String txid,
      List<InnerScore> myScore,
      List<InnerScoreWithId> sortedScores,
      List<InnerScoreWithId> prevScores,
      List<InnerRankingMetaInfo> rankingMeta,
      InnerProfile profile,
      InnerFriendsList friends,
      InnerFriendsList gameFriends,
      List<InnerPresentMeta<Map<String, String>>> presentMeta,
      InnerResPendingCount pendingCount,
      InnerResError error,
      Map<String, Object> raw) {
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (myScore == null) {
      throw new NullPointerException("Null myScore");
    }
    this.myScore = myScore;
    if (sortedScores == null) {
      throw new NullPointerException("Null sortedScores");
    }
    this.sortedScores = sortedScores;
    if (prevScores == null) {
      throw new NullPointerException("Null prevScores");
    }
    this.prevScores = prevScores;
    if (rankingMeta == null) {
      throw new NullPointerException("Null rankingMeta");
    }
    this.rankingMeta = rankingMeta;
    if (profile == null) {
      throw new NullPointerException("Null profile");
    }
    this.profile = profile;
    if (friends == null) {
      throw new NullPointerException("Null friends");
    }
    this.friends = friends;
    if (gameFriends == null) {
      throw new NullPointerException("Null gameFriends");
    }
    this.gameFriends = gameFriends;
    if (presentMeta == null) {
      throw new NullPointerException("Null presentMeta");
    }
    this.presentMeta = presentMeta;
    if (pendingCount == null) {
      throw new NullPointerException("Null pendingCount");
    }
    this.pendingCount = pendingCount;
    if (error == null) {
      throw new NullPointerException("Null error");
    }
    this.error = error;
    if (raw == null) {
      throw new NullPointerException("Null raw");
    }
    this.raw = raw;
  }

  @Override
  public String txid() {
    return txid;
  }

  /**
   * Accessors hand back the stored references as they are. If a stored list or map is mutable,
   * changing it through an accessor alters this object's equals and hashCode results.
   */
  @Override
  public List<InnerScore> myScore() {
    return myScore;
  }

  @Override
  public List<InnerScoreWithId> sortedScores() {
    return sortedScores;
  }

  @Override
  public List<InnerScoreWithId> prevScores() {
    return prevScores;
  }

  @Override
  public List<InnerRankingMetaInfo> rankingMeta() {
    return rankingMeta;
  }

  @Override
  public InnerProfile profile() {
    return profile;
  }

  @Override
  public InnerFriendsList friends() {
    return friends;
  }

  @Override
  public InnerFriendsList gameFriends() {
    return gameFriends;
  }

  @Override
  public List<InnerPresentMeta<Map<String, String>>> presentMeta() {
    return presentMeta;
  }

  @Override
  public InnerResPendingCount pendingCount() {
    return pendingCount;
  }

  @Override
  public InnerResError error() {
    return error;
  }

  @Override
  public Map<String, Object> raw() {
    return raw;
  }

  /**
   * Every field's own toString is concatenated, so the text grows with the score lists, friend
   * lists and the raw map.
   */
  @Override
  public String toString() {
    return "MergeData{"
        + "txid=" + txid + ", "
        + "myScore=" + myScore + ", "
        + "sortedScores=" + sortedScores + ", "
        + "prevScores=" + prevScores + ", "
        + "rankingMeta=" + rankingMeta + ", "
        + "profile=" + profile + ", "
        + "friends=" + friends + ", "
        + "gameFriends=" + gameFriends + ", "
        + "presentMeta=" + presentMeta + ", "
        + "pendingCount=" + pendingCount + ", "
        + "error=" + error + ", "
        + "raw=" + raw
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any MergeData is compared field by field through its accessors. The chain stops at the first
    // mismatch, so cheap fields such as txid are checked before the large lists and the raw map.
    if (o instanceof MergeData) {
      MergeData that = (MergeData) o;
      return (this.txid.equals(that.txid()))
           && (this.myScore.equals(that.myScore()))
           && (this.sortedScores.equals(that.sortedScores()))
           && (this.prevScores.equals(that.prevScores()))
           && (this.rankingMeta.equals(that.rankingMeta()))
           && (this.profile.equals(that.profile()))
           && (this.friends.equals(that.friends()))
           && (this.gameFriends.equals(that.gameFriends()))
           && (this.presentMeta.equals(that.presentMeta()))
           && (this.pendingCount.equals(that.pendingCount()))
           && (this.error.equals(that.error()))
           && (this.raw.equals(that.raw()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold as the other value types, applied to all twelve fields: h = (h * 1000003) ^
    // field.hashCode(), starting from 1. A large list or map makes this as costly as hashing its
    // contents.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.myScore.hashCode();
    h *= 1000003;
    h ^= this.sortedScores.hashCode();
    h *= 1000003;
    h ^= this.prevScores.hashCode();
    h *= 1000003;
    h ^= this.rankingMeta.hashCode();
    h *= 1000003;
    h ^= this.profile.hashCode();
    h *= 1000003;
    h ^= this.friends.hashCode();
    h *= 1000003;
    h ^= this.gameFriends.hashCode();
    h *= 1000003;
    h ^= this.presentMeta.hashCode();
    h *= 1000003;
    h ^= this.pendingCount.hashCode();
    h *= 1000003;
    h ^= this.error.hashCode();
    h *= 1000003;
    h ^= this.raw.hashCode();
    return h;
  }

}
