/*
 * Fixes the cache decision callback's value type to Response and adds no members.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.cache.android.CacheDecisionCallback;
import com.linecorp.game.network.android.http.domain.Response;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface ResultListener extends CacheDecisionCallback<Response> {
}
