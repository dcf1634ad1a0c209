/*
 * Static accessors that expose the package-private merge_req_map and txid fields of an
 * LGAggregateRequest to public callers.
 */
package com.linecorp.lgcore.model;

import java.util.Map;

public class InternalAggregateRequestHelper {
    public static Map<String, Object> getInternalMap(LGAggregateRequest req) {
        return req.merge_req_map;
    }

    public static String txid(LGAggregateRequest req) {
        return req.txid;
    }
}
