/*
 * Builds an immutable, keyed set of sub-requests sent together. Most with* methods create one
 * request object, fill in txid, language, country and appId, and pass it to withCustom. withCustom
 * returns a new instance whose map is the old map plus the new entry. No method mutates the
 * receiver, so calls chain, e.g. create().withProfile().withFriends(1, 10). The instance txid
 * comes from LGTxid.get() at construction and is carried to each derived instance, while each
 * sub-request reads its own LGTxid.get(). toJson and fromJson convert the set to and from a JSON
 * map.
 */
package com.linecorp.lgcore.model;

import com.linecorp.game.authadapter.android.domain.Factor;
import com.linecorp.game.authadapter.android.domain.FactorWithToken;
import com.linecorp.game.authadapter.android.domain.ReqGetFriends;
import com.linecorp.game.authadapter.android.domain.ReqGetScore;
import com.linecorp.game.authadapter.android.domain.ReqGetScores;
import com.linecorp.game.authadapter.android.domain.ReqPresentMeta;
import com.linecorp.game.authadapter.android.domain.ReqVerifyData;
import com.linecorp.game.commons.android.LGTxid;
import com.linecorp.game.commons.android.Log;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.network.android.http.domain.ReqBase;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LGAggregateRequest {

    private static final String TAG = LGAggregateRequest.class.getSimpleName();

    /**
     * This builder is shared but is never given any entries, so each build() call yields an empty
     * map.
     */
    private final static ImmutableMap.Builder<String, Object> empty_map_builder = ImmutableMap.builder();
    private final static Gson gson = new Gson();
    /**
     * Keys whose sub-request fromJson turns back into a class. Every other key keeps Gson's
     * generic map, list, string or number form.
     */
    private final static ImmutableMap<String, Class<?>> typed_reqs = ImmutableMap.<String, Class<?>>of(
            "getFriends", ReqGetFriends.class, "getChannelFriends", ReqGetFriends.class,
            "getPresentMeta", ReqPresentMeta.class, "getPendingCount", ReqBase.class);
    /**
     * The anonymous TypeToken subclass captures Map<String, Object> as the generic target for
     * decoding the top-level JSON.
     */
    private final static Type __raw_json_type = new TypeToken<Map<String, Object>>() {
    }.getType();

    /**
     * These initializers run for every constructor, including the private and copy ones, before
     * any txid override. As a result, appId always comes from the current LGCore instance, never
     * from the JSON or from a source request.
     */
    String txid = LGTxid.get();
    final String appId = LGCore.getInstance().getAppId();
    /**
     * Maps each key to its sub-request object, or to the bare access-token string for getProfile.
     * It is package-private so InternalAggregateRequestHelper can read it.
     */
    ImmutableMap<String, Object> merge_req_map;

    public LGAggregateRequest() {
        merge_req_map = empty_map_builder.build();
    }

    private LGAggregateRequest(final ImmutableMap<String, Object> merge_req_map) {
        this.merge_req_map = merge_req_map;
    }

    public LGAggregateRequest(final LGAggregateRequest req) {
        merge_req_map = ImmutableMap.copyOf(req.merge_req_map);
        txid = req.txid;
    }

    /**
     * Guava's ImmutableMap.of rejects null values, so toJson throws NullPointerException if txid
     * or appId is null. The appId written here is not read back by fromJson.
     */
    public String toJson() {
        return gson.toJson(ImmutableMap.of(
                "txid", txid,
                "appId", appId,
                "merge_req_map", merge_req_map
        ));
    }

    public static LGAggregateRequest fromJson(final String json) {
        // Decoded into plain maps and lists; the sub-requests that the merge reads by their Req*
        // class are turned back into it, the others stay maps.
        final Map<String, Object> raw = gson.fromJson(json, __raw_json_type);
        final ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();
        // The JSON must contain a merge_req_map object; if it is absent, the cast yields null and
        // entrySet() throws NullPointerException. Untyped entries keep Gson's generic forms, in
        // which JSON numbers become Double.
        for (Map.Entry<String, Object> kv : ((Map<String, Object>) raw.get("merge_req_map")).entrySet()) {
            Class<?> typed = typed_reqs.get(kv.getKey());
            // For a key listed in typed_reqs, the decoded map is re-serialised to a JSON tree and
            // parsed into that class. For example, a getFriends map becomes a ReqGetFriends again,
            // while a getScore entry stays a map.
            builder.put(kv.getKey(), typed == null ? kv.getValue() : gson.fromJson(gson.toJsonTree(kv.getValue()), typed));
        }
        final ImmutableMap<String, Object> imap = builder.build();
        final LGAggregateRequest to = new LGAggregateRequest(imap);
        // Replaces the LGTxid.get() value set by the field initializer with the txid stored in the
        // JSON. If the key is absent, the txid becomes null.
        to.txid = (String) raw.get("txid");
        return to;
    }

    public static LGAggregateRequest create() {
        return new LGAggregateRequest();
    }

    /**
     * Copies the map into a new instance and overrides only its txid. The sub-requests already in
     * the map keep the txid they were built with.
     */
    public LGAggregateRequest withTxid(final String txid) {
        LGAggregateRequest withtxid = new LGAggregateRequest(this);
        withtxid.txid = txid;
        return withtxid;
    }

    /**
     * Builds the verify entry. Its request string is the encrypted verify info for this appId,
     * obtained from the login's auth adapter at call time.
     */
    public LGAggregateRequest withVerify() {

        final ReqVerifyData reqVerify = new ReqVerifyData();

        reqVerify.setTxid(LGTxid.get());
        reqVerify.setAcceptLanguage(LGCoreConstants.languageCode);
        reqVerify.setCountryCode(LGCoreConstants.countryCode);
        reqVerify.setAppId(appId);

        final String verifyToken = LGCore.getInstance()
                .getLGLogin()
                .getAuthAdapterCore()
                .getEncryptVerifyInfo(appId);

        Log.i(TAG, "======[withVerify]======");
        reqVerify.setReqStr(verifyToken);

        return withCustom(
                ImmutableMap.of("verify", (Object) reqVerify)
        );
    }

    /**
     * Wraps each factor id in a Factor, keeping the list order. A null list throws
     * NullPointerException at fl.size(), and an empty list sends an empty params list.
     */
    public LGAggregateRequest withMyScore(final List<Integer> fl) {
        final ReqGetScore reqGetScore = new ReqGetScore();
        reqGetScore.setTxid(LGTxid.get());
        reqGetScore.setAcceptLanguage(LGCoreConstants.languageCode);
        reqGetScore.setCountryCode(LGCoreConstants.countryCode);
        reqGetScore.setAppId(appId);

        final List<Factor> factor_list = new ArrayList<>(fl.size());
        for (Integer f : fl) {
            factor_list.add(new Factor(f));
        }
        reqGetScore.setParams(factor_list);

        return withCustom(
                ImmutableMap.of("getScore", (Object) reqGetScore)
        );
    }

    public LGAggregateRequest withRanking(Integer factor, final int start, final int count) {

        final ReqGetScores reqGetScores = new ReqGetScores();

        reqGetScores.setTxid(LGTxid.get());
        reqGetScores.setAcceptLanguage(LGCoreConstants.languageCode);
        reqGetScores.setCountryCode(LGCoreConstants.countryCode);
        reqGetScores.setAppId(appId);

        String accessToken = LGCore.getInstance()
                .getLGLogin()
                .getAuthAdapterCore()
                .getAccessToken();

        Log.i(TAG, "======[withRanking]======");

        // Converts a 1-based start into a 0-based offset and clamps anything below 1 to 0. Start 1
        // sends 0, start 11 sends 10, and start 0 or -5 sends 0.
        reqGetScores.setParam(
                new FactorWithToken(
                        factor,
                        accessToken,
                        start >= 1 ? start - 1 : 0, count)
        );
        return withCustom(
                ImmutableMap.of("getScores", (Object) reqGetScores)
        );
    }

    /**
     * Same shape as withRanking, but stored under getPrevScores, so current and previous rankings
     * can share one request.
     */
    public LGAggregateRequest withPrevRanking(Integer factor, final int start, final int count) {

        final ReqGetScores reqGetScores = new ReqGetScores();

        reqGetScores.setTxid(LGTxid.get());
        reqGetScores.setAcceptLanguage(LGCoreConstants.languageCode);
        reqGetScores.setCountryCode(LGCoreConstants.countryCode);
        reqGetScores.setAppId(appId);

        String accessToken = LGCore.getInstance()
                .getLGLogin()
                .getAuthAdapterCore()
                .getAccessToken();

        Log.i(TAG, "======[withPrevRanking]======");

        // Uses the same 1-based to 0-based conversion as withRanking: start 3 sends offset 2, and
        // any start below 1 sends 0.
        reqGetScores.setParam(
                new FactorWithToken(
                        factor,
                        accessToken,
                        start >= 1 ? start - 1 : 0,
                        count)
        );
        return withCustom(
                ImmutableMap.of("getPrevScores", (Object) reqGetScores)
        );
    }

    public LGAggregateRequest withRankingMeta() {
        ReqBase reqBaseRankingMeta = new ReqBase();
        reqBaseRankingMeta.setTxid(LGTxid.get());
        reqBaseRankingMeta.setAcceptLanguage(LGCoreConstants.languageCode);
        reqBaseRankingMeta.setCountryCode(LGCoreConstants.countryCode);
        reqBaseRankingMeta.setAppId(appId);

        return withCustom(ImmutableMap.of("getRankingMeta", (Object) reqBaseRankingMeta));
    }

    /**
     * Stored under getPendingCount, which typed_reqs maps to ReqBase, so fromJson restores it as a
     * ReqBase.
     */
    public LGAggregateRequest withPresentPendingCount() {
        ReqBase reqBasePendingCount = new ReqBase();
        reqBasePendingCount.setTxid(LGTxid.get());
        reqBasePendingCount.setAcceptLanguage(LGCoreConstants.languageCode);
        reqBasePendingCount.setCountryCode(LGCoreConstants.countryCode);
        reqBasePendingCount.setAppId(appId);

        return withCustom(ImmutableMap.of("getPendingCount", (Object) reqBasePendingCount));
    }

    public LGAggregateRequest withPresentMeta(String contentId) {
        final ReqPresentMeta reqPresentMeta = new ReqPresentMeta();

        reqPresentMeta.setTxid(LGTxid.get());
        reqPresentMeta.setAcceptLanguage(LGCoreConstants.languageCode);
        reqPresentMeta.setCountryCode(LGCoreConstants.countryCode);
        reqPresentMeta.setAppId(appId);

        reqPresentMeta.setContentId(contentId);

        return withCustom(ImmutableMap.of("getPresentMeta", (Object) reqPresentMeta));
    }

    /**
     * The getProfile value is the bare access-token string, not a request object. It is absent
     * from typed_reqs, so it survives fromJson as a string. A null token makes ImmutableMap.of
     * throw NullPointerException.
     */
    public LGAggregateRequest withProfile() {

        final String accessToken = LGCore.getInstance()
                .getLGLogin()
                .getAuthAdapterCore()
                .getAccessToken();

        Log.i(TAG, "======[withProfile]======");

        return withCustom(ImmutableMap.of("getProfile", (Object) accessToken));
    }

    /**
     * Only start and display are set on this request, with no txid, language, country or appId.
     * The same holds for withSameChannelFriends.
     */
    public LGAggregateRequest withFriends(final int start, final int display) {
        final ReqGetFriends reqFriends = new ReqGetFriends();
        reqFriends.setStart(start);
        reqFriends.setDisplay(display);

        return withCustom(ImmutableMap.of("getFriends", (Object) reqFriends));
    }

    public LGAggregateRequest withSameChannelFriends(final int start, final int display) {

        final ReqGetFriends reqChannelFriends = new ReqGetFriends();
        reqChannelFriends.setStart(start);
        reqChannelFriends.setDisplay(display);

        return withCustom(ImmutableMap.of("getChannelFriends", (Object) reqChannelFriends));
    }

    public LGAggregateRequest withPresentPendingList() {
        Log.d(TAG, "withPresentPendingList NOT IMPLEMENTED YET!");
        return this;
    }

    public LGAggregateRequest withPresentSetMyScore(double score) {
        Log.d(TAG, "withPresentSetMyScore NOT IMPLEMENTED YET!");
        return this;
    }

    /**
     * Adds custom after the existing entries in a new instance that carries this txid. Guava's
     * builder rejects duplicate keys at build(), so re-adding a present key (e.g. calling
     * withProfile twice) throws IllegalArgumentException instead of overwriting. Null keys or
     * values are rejected as well.
     */
    public LGAggregateRequest withCustom(final Map<String, Object> custom) {
        ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();
        builder.putAll(merge_req_map).putAll(custom);
        final LGAggregateRequest out = new LGAggregateRequest(
                builder.build()
        );
        out.txid = txid;
        return out;
    }
}
