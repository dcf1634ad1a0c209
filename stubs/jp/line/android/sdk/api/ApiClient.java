// Stand-in for the sign-in SDK's API client (a sign-in service, not rebuilt). Each call goes to
// the sign-in server's /Chgw/v1 paths with the signed-in user's token, on a worker thread; the
// returned future is done when the answer came.
package jp.line.android.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.PostEventResult;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

public class ApiClient {
    private static final Gson GSON = new Gson();

    private final String serverUrl;
    private final LineAuthManager auth;
    private final ExecutorService worker = Executors.newCachedThreadPool();

    public ApiClient(String serverUrl, LineAuthManager auth) {
        this.serverUrl = serverUrl + "/Chgw/v1";
        this.auth = auth;
    }

    private <T> ApiRequestFuture<T> run(ApiRequestFutureListener<T> listener, final Callable<T> request) {
        final ApiRequestFuture<T> future = new ApiRequestFuture<T>(listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener is told on this worker thread, not on the caller's thread.
                    future.succeed(request.call());
                } catch (Exception e) {
                    future.fail(e);
                }
            }
        });
        return future;
    }

    private <T> ApiRequestFuture<T> get(final String path, final Class<T> type, ApiRequestFutureListener<T> listener) {
        return run(listener, new Callable<T>() {
            @Override
            public T call() throws Exception {
                return GSON.fromJson(Http.call("GET", serverUrl + path, auth.currentAccessToken(), null), type);
            }
        });
    }

    public ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
        return get("/profile", Profile.class, listener);
    }

    public ApiRequestFuture<Users> getFriends(int start, int display, ApiRequestFutureListener<Users> listener) {
        return get("/friends?start=" + start + "&display=" + display, Users.class, listener);
    }

    public ApiRequestFuture<Users> getSameChannelFriend(int start, int display, ApiRequestFutureListener<Users> listener) {
        return get("/friends/channel?start=" + start + "&display=" + display, Users.class, listener);
    }

    public ApiRequestFuture<Users> getFriends(String[] mids, ApiRequestFutureListener<Users> listener) {
        StringBuilder query = new StringBuilder();
        for (String mid : mids) {
            query.append(query.length() == 0 ? "?mids=" : ",").append(mid);
        }
        return get("/profiles" + query, Users.class, listener);
    }

    public ApiRequestFuture<PostEventResult> postEvent(final String[] toMids, final int toChannel, final String eventType,
            final Map<String, Object> content, final Map<String, Object> push,
            ApiRequestFutureListener<PostEventResult> listener) {
        return run(listener, new Callable<PostEventResult>() {
            @Override
            public PostEventResult call() throws Exception {
                JsonObject event = new JsonObject();
                JsonArray to = new JsonArray();
                for (String mid : toMids) {
                    to.add(mid);
                }
                event.add("to", to);
                event.addProperty("toChannel", toChannel);
                event.addProperty("eventType", eventType);
                // This stub ignores the push map, so only the recipients, channel, event type and
                // content go into the request body.
                event.add("content", GSON.toJsonTree(content));
                return GSON.fromJson(Http.call("POST", serverUrl + "/events", auth.currentAccessToken(),
                        event.toString()), PostEventResult.class);
            }
        });
    }
}
