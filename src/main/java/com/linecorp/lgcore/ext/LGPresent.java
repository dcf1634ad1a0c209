package com.linecorp.lgcore.ext;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.gson.JsonElement;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.present.android.core.PresentCore;
import com.linecorp.game.present.android.domain.PendingCount;
import com.linecorp.game.present.android.domain.PendingList;
import com.linecorp.game.present.android.domain.PresentMeta;
import com.linecorp.lgcore.Callback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

/**
 * 선물 API 를 사용하기 위한 클래스.
 * 일부 파라미터는 게임에서 제공해야 함.(commonDeviceUUID->Common DeviceId)
 * 게임토큰이 필요한 API 의 경우 콜백으로 전달받은 게임 토큰을 통해 자동으로 설정.
 *
 *  <code>
 *   @Inject LGPresent present;
 *  </code>
 *
 * Example: send to friend
 *
 *  <code>
 *    present.send(String txid,
 *                 String commonDeviceUUID,
 *                 String contentId,
 *                 String toUser,
 *                 new Callback<ParsedResponse<String>>() {
 *                         public void onCallback(ParsedResponse<String> result) {
 *                                      ...
 *                          }
 *                 }
 *               );
 *  </code>
 *
 *
 */
public class LGPresent {

  /**
   * Used as the log tag for every parameter dump in this class, so all present calls share one
   * tag.
   */
  private final static String TAG = LGPresent.class.getName();

  /**
   * Package-private so instances come only through Module.providesLGPresent, which Dagger keeps as
   * a singleton.
   */
  LGPresent(final PresentCore core) {
    this.core = core;
  }

  /**
   * Every public method routes through this core; this class adds only logging, index conversion
   * and callback binding.
   */
  final PresentCore core;

  /**
   * 선물 보내기 호출
   *
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param	txid
   *   트랜잭션 아이디
   * @param commonDeviceUUID
   *   DeviceUUID
   * @param	toUser
   *   선물을 줄 사용자 정보
   * @return		ParsedResponse<String>
   */
  public Optional<ParsedResponse<String>> send(final String txid,
                                               final String commonDeviceUUID,
                                               final String contentId,
                                               final String toUser,
                                               final Callback<ParsedResponse<String>> on_resp) {

    // Parameters are logged before any request is made, so a call appears in the log even if it
    // later fails.
    LGEnsure.logParams(TAG, "send", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "contentId", contentId, "toUser", toUser, "on_resp", on_resp);

    // The keep_parsedresponse variant is used here because the caller receives the whole
    // ParsedResponse<String>, not an unwrapped body with a default.
    return Helper.bind_keep_parsedresponse(on_resp, new Function<PredicateAndGameToken<ParsedResponse<String>>, Optional<ParsedResponse<String>>>() {
      @Override
      public Optional<ParsedResponse<String>> apply(PredicateAndGameToken<ParsedResponse<String>> pgto) {
        // The game token and predicate come from Helper at call time, so callers never pass a
        // token themselves.
        return core.sendPresent(txid, commonDeviceUUID, pgto.gameToken(), contentId, toUser, pgto.predicate());
      }
    });
  }


  /**
   * 선물 수령 호출(ACCEPT)
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param	txid
   *   트랜잭션 아이디
   * @param commonDeviceUUID
   *   DeviceUUID
   * @param  presentId
   *   수령할 선물 id
   *
   * @return 성공 or 실패
   */
  public Optional<ParsedResponse<String>> accept(final String txid,
                                                 final String commonDeviceUUID,
                                                 final String presentId,
                                                 final Callback<ParsedResponse<String>> on_resp) {
    // Logs the accept call with its present id before the request is bound.
    LGEnsure.logParams(TAG, "accept", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "presentId", presentId, "on_resp", on_resp);

    return Helper.bind_keep_parsedresponse(on_resp, new Function<PredicateAndGameToken<ParsedResponse<String>>, Optional<ParsedResponse<String>>>() {
      @Override
      public Optional<ParsedResponse<String>> apply(PredicateAndGameToken<ParsedResponse<String>> pgto) {
        // Same binding pattern as send: token and predicate are supplied per call by Helper.
        return core.acceptPresent(txid, commonDeviceUUID, pgto.gameToken(),  presentId, pgto.predicate());
      }
    });
  }

  /**
   * 선물 보유 개수 조회
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param	txid
   *   트랜잭션 아이디
   * @param commonDeviceUUID
   *   DeviceUUID
   * @return 보유 개수, default value : new PendingCount()
   */
  public Optional<PendingCount> count(final String txid,
                                      final String commonDeviceUUID,
                                      final Callback<PendingCount> on_resp) {
    LGEnsure.logParams(TAG, "count", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "on_resp", on_resp);

    // A fresh PendingCount is the default value handed back when no parsed body is available, so
    // callers get an object rather than nothing.
    return Helper.bind(on_resp, new PendingCount(), new Function<PredicateAndGameToken<ParsedResponse<PendingCount>>, Optional<ParsedResponse<PendingCount>>>() {
      @Override
      public Optional<ParsedResponse<PendingCount>> apply(PredicateAndGameToken<ParsedResponse<PendingCount>> pgto) {
        return core.getPendingCount(txid, commonDeviceUUID, pgto.gameToken(), pgto.predicate());
      }
    });
  }


  /**
   * 받은 선물 목록 조회
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param	txid
   *   트랜잭션 아이디
   * @param commonDeviceUUID
   *   DeviceUUID
   * @param startIdx
   *   목록의 시작 인덱스 (1 부터 시작)
   * @param count
   *   목록 개수
   * @return 목록, default value : new PendingList()
   * @see PendingList
   */
  public Optional<PendingList> list(final String txid,
                                    final String commonDeviceUUID,
                                    final int startIdx,
                                    final int count,
                                    final Callback<PendingList> on_resp) {
    // startIdx is logged as the caller gave it, before the 1-based to 0-based conversion below.
    LGEnsure.logParams(TAG, "list", "txid", txid,
                        "commonDeviceUUID", commonDeviceUUID,
                        "startIdx", startIdx,
                        "count", count,
                        "on_resp", on_resp);
    // A new PendingList is the default value, matching the documented default for this method.
    return Helper.bind(on_resp, new PendingList(), new Function<PredicateAndGameToken<ParsedResponse<PendingList>>, Optional<ParsedResponse<PendingList>>>() {
      @Override
      public Optional<ParsedResponse<PendingList>> apply(PredicateAndGameToken<ParsedResponse<PendingList>> pgto) {
        // Callers count from 1 but the core counts from 0: startIdx 1 becomes 0, 5 becomes 4, and
        // 0 or any negative value is clamped to 0.
        return core.getPendingList(txid, commonDeviceUUID, pgto.gameToken(), startIdx >= 1 ? startIdx - 1: 0, count, pgto.predicate());
      }
    });
  }


  /**
   * 선물 메타정보 조회.
   * 메타정보는 "key/value" 형식의 객체들의 목록입니다.
   * key : 선물 아이디 , value : 선물 정보 객체(jsonelement형식)
   *
   * 목록을 제공하는 API 들의 startIndex/count 는 기존 요청/응답 패턴과 동일하게 GAMECB 에서는 기본 정수 0을 사용하지만 클라이언트의 요청에 의해
   * 호출되는 경우 정수 1을 지원.
   *
   * 호출 결과를 별도 Callback<T> 와 반환값으로 모두 접근 가능
   *
   * @param	txid
   *   트랜잭션 아이디
   * @param commonDeviceUUID
   *   DeviceUUID
   * @return		선물 메타 목록
   */
  public Optional<List<PresentMeta<JsonElement>>> metadata(final String txid,
                                                           final String commonDeviceUUID,
                                                           final Callback<List<PresentMeta<JsonElement>>> on_resp) {
    LGEnsure.logParams(TAG, "metadata", "txid", txid, "commonDeviceUUID", commonDeviceUUID, "on_resp", on_resp);

    // An empty list of capacity 0 is the default, so callers see an empty list instead of null
    // when nothing is parsed.
    return Helper.bind(on_resp, new ArrayList<PresentMeta<JsonElement>>(0),
            new Function<PredicateAndGameToken<ParsedResponse<List<PresentMeta<JsonElement>>>>, Optional<ParsedResponse<List<PresentMeta<JsonElement>>>>>() {
      @Override
      public Optional<ParsedResponse<List<PresentMeta<JsonElement>>>> apply(PredicateAndGameToken<ParsedResponse<List<PresentMeta<JsonElement>>>> pgto) {
        // "@all" is passed as the selector, so this method always asks for every present's
        // metadata.
        return core.getPresentMetadata(txid, commonDeviceUUID, pgto.gameToken(), "@all", pgto.predicate());
      }
    });
  }


  /**
   * complete = false lets the PresentCore binding come from another module; library = true keeps
   * Dagger from flagging this module's bindings as unused.
   */
  @com.linecorp.game.commons.android.shaded.dagger.Module(
      injects = LGPresent.class,
      library = true,
      complete = false
  )
  public static class Module {

    @Provides
    @Singleton
    LGPresent providesLGPresent(final PresentCore core) {
      return new LGPresent(core);
    }
  }
}
