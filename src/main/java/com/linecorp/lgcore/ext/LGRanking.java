package com.linecorp.lgcore.ext;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.ranking.android.core.RankingCore;
import com.linecorp.game.ranking.android.domain.RankingMetaInfo;
import com.linecorp.game.ranking.android.domain.ReqFactor;
import com.linecorp.game.ranking.android.domain.ReqScoreDataWithFactorType;
import com.linecorp.game.ranking.android.domain.Score;
import com.linecorp.game.ranking.android.domain.ScoreWithId;
import com.linecorp.lgcore.Callback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

/**
 * 랭킹 API 를 사용하기 위한 클래스.
 * 일부 파라미터는 게임에서 제공해야 함.(commonDeviceUUID->Common DeviceId)
 * 게임토큰이 필요한 API 의 경우 콜백으로 전달받은 게임 토큰을 통해 자동으로 설정.
 *
 *  <code>
 *   @Inject LGRanking ranking;
 *  </code>
 *
 * 랭킹 점수 저장할 때 예제
 *
 *  <code>
 *    List<ReqScoreDataWithFactorType> scores = ...;
 *    ranking.setMyScore(txid, commonDeviceUUID, scores, callback)
 *  </code>
 *
 * Example:get user`s ranking score
 *
 *  <code>
 *    List<ReqFactor> factors = ...;
 *    ranking.getMyScore(txid, commonDeviceUUID, factors, callback)
 *  </code>
 *
 * Example:getuser`s ranking score list
 *
 *  <code>
 *    ranking.getSortedScores(txid, commonDeviceUUID, 1002, 1, 10,  new Callback<List<ScoreWithId>>(){  .... }  )
 *  </code>
 *
 * Example:get ranking information
 *
 *  <code>
 *    ranking.getMetadata(txid, commonDeviceUUID ,  new Callback<List<RankingMetaInfo>>(){  .... }
 *  </code>
 *
 */
public class LGRanking {

  /**
   * Shared log tag for all ranking calls.
   */
  private final static String TAG = LGRanking.class.getName();

  /**
   * Package-private so instances come only through the singleton provider.
   */
  LGRanking(final RankingCore core) {
    this.core = core;
  }

  /**
   * All ranking requests go through this core; this class adds logging, index conversion and
   * callback binding.
   */
  final RankingCore core;

  /**
   * 디폴트 순서로 정렬된 랭킹 특정 타입에 대한 점수 목록 리턴
   * 정렬의 예는 테트리스 게임에서는 제일 높이 쌓인 벽돌이 제일 점수가 높은 랭킹을 가진다. 그렇게 정렬한 순위표
   * <p>
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   * <p>
   * 참고 - 랭킹의 목록을 제공하는 API 들의 startIndex/count 는 기존 요청/응답 패턴과 동일하게 GAMECB 에서는 기본 정수 0을 사용하지만 클라이언트의 요청에 의해 호출되는
   * 경우 정수 1을 지원.
   *
   * @param txid
   *          트랜잭션 아이디
   * @param commonDeviceUUID
   *          DeviceUUID
   * @param factor
   *          랭킹의 타입
   * @param start
   *          목록의 시작 인덱스
   * @param count
   *          목록 개수
   * @return 랭킹 정보 목록, default value : new ArrayList<ScoreWithId>(0)
   */
  public Optional<List<ScoreWithId>> getSortedScores(final String txid,
                                                     final String commonDeviceUUID,
                                                     final int factor,
                                                     final int start,
                                                     final int count,
                                                     final Callback<List<ScoreWithId>> on_resp) {
    // factor is not among the logged parameters, though it is sent to the core.
    LGEnsure.logParams(TAG, "getSortedScores", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "start", start, "count", count, "on_resp", on_resp);

    // Empty list of capacity 0 is the default result when no body is parsed.
    return Helper.bind(on_resp, new ArrayList<ScoreWithId>(0),
            new Function<PredicateAndGameToken<ParsedResponse<List<ScoreWithId>>>, Optional<ParsedResponse<List<ScoreWithId>>>>() {
      @Override
      public Optional<ParsedResponse<List<ScoreWithId>>> apply(PredicateAndGameToken<ParsedResponse<List<ScoreWithId>>> pgto) {
        // The boolean false selects the default sort order; getPrevSortedScores passes true for
        // reverse order over the same core call.
        return core.getSortedScoresData(txid, commonDeviceUUID,
                false,
                factor,
                start >= 1 ? start - 1: 0,
                count,
                pgto.gameToken(), pgto.predicate());
      }
    });
  }



  /**
   * 역순으로 정렬된 랭킹 특정 타입에 대한 점수 목록 리턴
   * 정렬의 예는 마라톤 게임에서는 제일 짧은 시간에 결승지점에 들어온 사람이 제일 점수가 높은 랭킹을 가진다. 그렇게 정렬한 순위표
   * <p>
   * 목록을 제공하는 API 들의 startIndex/count 는 기존 요청/응답 패턴과 동일하게 GAMECB 에서는 기본 정수 0을 사용하지만 클라이언트의 요청에 의해 호출되는
   * 경우 정수 1을 지원.
   * <p>
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param txid
   *          트랜잭션 아이디
   * @param commonDeviceUUID
   *          DeviceUUID
   * @param factor
   *          랭킹의 타입
   * @param start
   *          목록의 시작 인덱스
   * @param count
   *          목록 개수
   * @return 랭킹 정보 목록, default value : new ArrayList<ScoreWithId>(0)
   */
  public Optional<List<ScoreWithId>> getPrevSortedScores(final String txid,
                                                         final String commonDeviceUUID,
                                                         final int factor,
                                                         final int start,
                                                         final int count,
                                                         final Callback<List<ScoreWithId>> on_resp) {
    // factor is not logged here either, only start and count.
    LGEnsure.logParams(TAG, "getPrevSortedScores", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "start", start, "count", count, "on_resp", on_resp);

    // Same default and binding as getSortedScores; only the order flag differs.
    return Helper.bind(on_resp, new ArrayList<ScoreWithId>(0), new Function<PredicateAndGameToken<ParsedResponse<List<ScoreWithId>>>, Optional<ParsedResponse<List<ScoreWithId>>>>() {
      @Override
      public Optional<ParsedResponse<List<ScoreWithId>>> apply(PredicateAndGameToken<ParsedResponse<List<ScoreWithId>>> pgto) {
        // true requests the reverse order described for this method.
        return core.getSortedScoresData(txid, commonDeviceUUID,
                true,
                factor,
                start >= 1 ? start - 1: 0,
                count,
                pgto.gameToken(), pgto.predicate());
      }
    });
  }



  /**
   * 랭킹 유저의 정보를 리턴. 이 때 여러 랭킹 타입에 대한 유저의 랭킹 값을 리턴한다.
   * 요청으로 넘어온 ReqFactor 객체의 목록에 대한 사용자 점수 및 랭킹 순위 정보를 반환.
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param txid 트랜잭션 아이디
   * @param commonDeviceUUID DeviceUUID
   * @param ls  랭킹 목록 리스트로 아래 객체에 대한 목록
   * @see ReqFactor
   * @return
   *         사용자 점수 목록, default value : new ArrayList<Score>(0)
   */
  public Optional<List<Score>> getMyScore(final String txid,
                                          final String commonDeviceUUID,
                                          final List<ReqFactor> ls,
                                          final Callback<List<Score>> on_resp) {
    // The whole factor list is logged as one parameter.
    LGEnsure.logParams(TAG, "getMyScore", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "ls", ls, "on_resp", on_resp);

    // An empty Score list is returned as the default when no body is parsed.
    return Helper.bind(on_resp, new ArrayList<Score>(0), new Function<PredicateAndGameToken<ParsedResponse<List<Score>>>, Optional<ParsedResponse<List<Score>>>>() {
      @Override
      public Optional<ParsedResponse<List<Score>>> apply(PredicateAndGameToken<ParsedResponse<List<Score>>> pgto) {
        // ls is passed through unchanged; this method does not check it for null or emptiness.
        return core.getMyScore(txid, commonDeviceUUID, ls, pgto.gameToken(), pgto.predicate());
      }
    });
  }



  /**
   * 랭킹의 메타 정보를 얻기 위함. 메타 정보란 현재 랭킹에 설정할 수 있는 타입에 대한 정보
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param txid
   *          트랜잭션 아이디
   * @param commonDeviceUUID
   *          DeviceUUID
   * @return 랭킹 메타 정보 목록, default value : new ArrayList<RankingMetaInfo>(0)
   */
  public Optional<List<RankingMetaInfo>> getMetadata(final String txid,
                                                     final String commonDeviceUUID,
                                                     final Callback<List<RankingMetaInfo>> on_resp) {
    LGEnsure.logParams(TAG, "getMetadata", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "on_resp", on_resp);

    // Empty list default, matching the documented return value.
    return Helper.bind(on_resp, new ArrayList<RankingMetaInfo>(0), new Function<PredicateAndGameToken<ParsedResponse<List<RankingMetaInfo>>>, Optional<ParsedResponse<List<RankingMetaInfo>>>>() {
      @Override
      public Optional<ParsedResponse<List<RankingMetaInfo>>> apply(PredicateAndGameToken<ParsedResponse<List<RankingMetaInfo>>> pgto) {
        return core.getRankingMetaInfo(txid, commonDeviceUUID, pgto.gameToken(), pgto.predicate());
      }
    });
  }


  /**
   * 랭킹에 점수 세팅.
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param txid 트랜잭션 아이디
   * @param commonDeviceUUID DeviceUUID
   * @param inputScoreWithFactorType
   *         List<ReqScoreDataWithFactorType> 실제 score 저장할 객체
   * @param on_resp
   *          Callback 함수
   * @return ParsedResponse<String>
   * @see Callback , ParsedResponse<T>
   */
  public Optional<ParsedResponse<String>> setMyScore(final String txid,
                                                     final String commonDeviceUUID,
                                                     final List<ReqScoreDataWithFactorType> inputScoreWithFactorType,
                                                     final Callback<ParsedResponse<String>> on_resp) {
    LGEnsure.logParams(TAG, "setMyScore", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "inputScoreWithFactorType", inputScoreWithFactorType, "on_resp", on_resp);

    // keep_parsedresponse hands the caller the whole ParsedResponse, as with LGPresent.send.
    return Helper.bind_keep_parsedresponse(on_resp, new Function<PredicateAndGameToken<ParsedResponse<String>>, Optional<ParsedResponse<String>>>() {
      @Override
      public Optional<ParsedResponse<String>> apply(PredicateAndGameToken<ParsedResponse<String>> pgto) {
        // The score list is forwarded unchanged to the core along with the per-call token and
        // predicate.
        return core.setMyScore(txid, commonDeviceUUID, inputScoreWithFactorType, pgto.gameToken(), pgto.predicate());
      }
    });
  }


  /**
   * complete = false lets RankingCore be bound elsewhere; library = true suppresses unused-binding
   * checks.
   */
  @com.linecorp.game.commons.android.shaded.dagger.Module(
      injects = LGRanking.class,
      library = true,
      complete = false
  )
  public static class Module {

    @Provides
    @Singleton
    LGRanking providesLGRanking(final RankingCore core) {
      return new LGRanking(core);
    }
  }
}
