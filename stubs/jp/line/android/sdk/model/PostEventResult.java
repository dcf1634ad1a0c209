// Stand-in for the sign-in SDK's post-event result (a sign-in service, not rebuilt).
package jp.line.android.sdk.model;

public class PostEventResult {
    public final int sent;

    public PostEventResult(int sent) {
        this.sent = sent;
    }

    @Override
    public String toString() {
        return "PostEventResult{sent=" + sent + "}";
    }
}
