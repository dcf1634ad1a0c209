/*
 * Wraps an AuthAdapterCore and exposes its merge-data and verify calls in a Callback-plus-Optional
 * style. Each method logs its parameters, builds a function that calls core with the predicate
 * Helper supplies, and returns the response data through Helper.bind_no_gametoken, so none of them
 * needs a stored game token. The same class is what Helper.getGameToken loads to read the token
 * from core. Instances come from injection, either through the @Inject constructor or through the
 * Module's singleton provider.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.authadapter.android.domain.VerifyData;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.lgcore.Callback;
import com.linecorp.lgcore.model.InternalAggregateRequestHelper;
import com.linecorp.lgcore.model.LGAggregateRequest;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

public class LGAuth {
 private static final String TAG = LGAuth.class.getName();
 /**
  * Set once at construction; getCore returns it, and Helper.getGameToken reads the game token from
  * it.
  */
 final AuthAdapterCore core;

 public AuthAdapterCore getCore(){
  return core;
 }

 @Inject
 LGAuth(AuthAdapterCore core) {
  this.core = core;
 }

 /**
  * Takes the merge input as a raw map, where runMergeRequest builds that map from an
  * LGAggregateRequest. Unlike runMergeRequest, it lets exceptions from core reach the caller.
  */
 @Deprecated
 public Optional<Map<String, Object>> getMergeData(final String txid,
                                                              final String commonDeviceUUID,
                                                              final Map<String, Object> inMap,
                                                              final Callback<Map<String, Object>> on_resp) {
  LGEnsure.logParams(TAG, "getMergeData", "txid", txid, "inMap", inMap, "on_resp", on_resp);
  return Helper.<Map<String, Object>>bind_no_gametoken(on_resp,
   new Function<Predicate<ParsedResponse<Map<String, Object>>>, Optional<ParsedResponse<Map<String, Object>>>>() {
    @Override
    public Optional<ParsedResponse<Map<String, Object>>> apply(
     Predicate<ParsedResponse<Map<String, Object>>> clbk) {
     return core.getMergeData(txid, commonDeviceUUID, inMap, clbk);
    }
   });
 }


 /**
  * The callback fires only when the verify response carries data; the returned Optional is absent
  * if core returns no response or the response has no data.
  */
 public Optional<VerifyData> verify(
  final String commonDeviceUUID,
  final Callback<VerifyData> on_resp) {
  LGEnsure.logParams(TAG, "verify", "on_resp", on_resp);
  return Helper.bind_no_gametoken(on_resp,
   new Function<Predicate<ParsedResponse<VerifyData>>, Optional<ParsedResponse<VerifyData>>>() {
    @Override
    public Optional<ParsedResponse<VerifyData>> apply(
     Predicate<ParsedResponse<VerifyData>> clbk) {
     return core.verify(commonDeviceUUID, clbk);
    }
   }
  );
 }

 /**
  * Sends the aggregate request as merge data; yields absent if the auth subsystem fails.
  */
 public Optional<Map<String, Object>> runMergeRequest(final String txid
  , final String commonDeviceUUID
  , final LGAggregateRequest req
  , final Callback<Map<String, Object>> on_resp) {
  // Only txid and on_resp are logged. The request is converted inside the try, so a failure in
  // getInternalMap is caught together with failures from core.
  LGEnsure.logParams(TAG, "run(aggregateInfo)", "txid",  txid, "on_resp", on_resp);
    return Helper.<Map<String, Object>>bind_no_gametoken(on_resp,
            new Function<Predicate<ParsedResponse<Map<String, Object>>>,
                    Optional<ParsedResponse<Map<String, Object>>>>() {
                 @Override
                 public Optional<ParsedResponse<Map<String, Object>>> apply(Predicate<ParsedResponse<Map<String, Object>>> clbk) {
                  try {
                   return core.getMergeData(txid, commonDeviceUUID, InternalAggregateRequestHelper.getInternalMap(req), clbk);
                  } catch (Exception e) {
                   Log.e(TAG, "Auth subsystem not initialized yet!: e:" + e);
                   return Optional.absent();
                  }
                 }
            });
 }

    /**
     * complete = false lets AuthAdapterCore come from another module, and library = true keeps the
     * injector from treating this module's binding as unused.
     */
    @com.linecorp.game.commons.android.shaded.dagger.Module(
            complete = false,
            injects = {
                    LGAuth.class
            },
            library = true
    )
    public static class Module {
        // Scoped @Singleton, so through this module one LGAuth is shared, while the constructor
        // binding builds a new one on each request.
        @Provides @Singleton LGAuth providesLGAuth(AuthAdapterCore core) {
            return new LGAuth(core);
        }
    }
}
