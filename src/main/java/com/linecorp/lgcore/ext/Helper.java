/*
 * Turns a caller's Callback into the Predicate that a supplied function receives, then unwraps the
 * ParsedResponse that the function returns. bind and bind_keep_parsedresponse first look up the
 * game token with getGameToken and return absent without calling the function when there is none;
 * bind_no_gametoken skips that lookup. The response can reach the callback through the predicate,
 * and its data is also returned from the function's result.
 */
package com.linecorp.lgcore.ext;

import com.linecorp.game.commons.android.Log;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.lgcore.Callback;
import com.linecorp.lgcore.util.LGResourceUtil;

class Helper {
private static final String TAG = "lgcore.ext.Helper";

// Hook invoked for every parsed response; currently does nothing.
private static <V> void calledOnEveryParsedResponse(ParsedResponse<V> p) {
}

/**
 * Requires a stored game token. The callback gets the response data, or emptyValue when the
 * response's data is absent; a null on_resp is skipped. The result is the data of the response
 * that f returns, or absent when f returns nothing.
 */
static <V> Optional<V> bind(
        final Callback<V> on_resp, final V emptyValue,
        final Function<PredicateAndGameToken<ParsedResponse<V>>, Optional<ParsedResponse<V>>> f) {
    Optional<String> gto = getGameToken(TAG);
    if (!gto.isPresent()) {
        return Optional.absent();
    }
    Predicate<ParsedResponse<V>> clbk = new Predicate<ParsedResponse<V>>() {
        @Override
        public boolean apply(ParsedResponse<V> p) {
            calledOnEveryParsedResponse(p);
            Log.d(TAG, "on_resp:" + on_resp);
            Log.d(TAG, "p.data():" + p.data());
            if (on_resp != null && p.data().isPresent()) {
                Log.d(TAG, "-------call callback!!!");
                on_resp.call(p.data().get());
            } else if(on_resp != null && p.data()!= null) {
                Log.d(TAG, "-------call callback with empty value!!!");
                on_resp.call(emptyValue);
            }
            Log.d(TAG, "-------ended call callback!!!");
            // The predicate returns false after every response, whatever the callback did.
            return false;
        }
    };
    Optional<ParsedResponse<V>> res = f.apply(PredicateAndGameToken.create(clbk, gto.get()));
    if (res.isPresent()) {
        Log.d(TAG, "-------return get data(from return value):" + res.get());
        return res.get().data();
    } else {
        Log.d(TAG, "-------return option absent(from return value).");
        return Optional.absent();
    }
}

/**
 * Follows the same flow as bind but without any game-token lookup, so f runs even when no token is
 * stored; unlike bind, absent data never reaches the callback and is only logged.
 */
static <V> Optional<V> bind_no_gametoken(final Callback<V> on_resp
        , final Function<Predicate<ParsedResponse<V>>, Optional<ParsedResponse<V>>> f) {
    Predicate<ParsedResponse<V>> clbk = new Predicate<ParsedResponse<V>>() {
        @Override
        public boolean apply(ParsedResponse<V> p) {
            calledOnEveryParsedResponse(p);
            if (on_resp != null && p.data().isPresent()) {
                Log.i(TAG, "[Callback(mergeApi)] on_resp:" + on_resp + ", p.data():" + p.data());
                Log.d(TAG, "-------call callback!!!");
                on_resp.call(p.data().get());
            } else {
                Log.d(TAG, "-------return response data(p.data()) is empty(Optional.absent())!!!");
            }
            return false;
        }
    };
    Optional<ParsedResponse<V>> res = f.apply(clbk);
    if (res.isPresent()) {
        Log.d(TAG, "[(mergeApi)]. check return httpCode:" + res.get().httpCode() + ".");
        Log.i(TAG, "[(mergeApi)]. check return statusCode:" + res.get().statusCode() + ", statusMsg:" + res.get().statusMessage());
        return res.get().data();
    } else {
        Log.i(TAG, "[(mergeApi) no ParsedResponse value!!]. absent.");
        return Optional.absent();
    }
}

/**
 * Passes the whole ParsedResponse to the callback, including one with absent data, and returns f's
 * result unchanged instead of unwrapping its data. on_resp is called without a null check, so it
 * must be non-null.
 */
static <V> Optional<ParsedResponse<V>> bind_keep_parsedresponse(
        final Callback<ParsedResponse<V>> on_resp,
        final Function<PredicateAndGameToken<ParsedResponse<V>>, Optional<ParsedResponse<V>>> f) {
    final Optional<String> gto = getGameToken(TAG);
    if (!gto.isPresent()) {
        return Optional.absent();
    }
    Predicate<ParsedResponse<V>> clbk = new Predicate<ParsedResponse<V>>() {
        @Override
        public boolean apply(ParsedResponse<V> p) {
            calledOnEveryParsedResponse(p);
            Log.d(TAG, "-------call callback!!!");
            on_resp.call(p);
            return false;
        }
    };
    return f.apply(PredicateAndGameToken.create(clbk, gto.get()));
}

/**
 * Reads the token from the core of the LGAuth instance loaded from the application. A failed load,
 * or a null token, is logged under the caller's TAG and gives absent.
 */
public static Optional<String> getGameToken(String TAG) {
    LGAuth lgauth;
    try {
        lgauth = LGResourceUtil.getApplication().load(LGAuth.class);
    } catch (Exception e) {
        Log.e(TAG, "LGAuth not saved.", e);
        return Optional.absent();
    }
    String gametoken = lgauth.getCore().getGameToken();
    if (gametoken == null) {
        Log.e(TAG, "gameToken null.");
        return Optional.absent();
    }
    return Optional.of(gametoken);
}

}
