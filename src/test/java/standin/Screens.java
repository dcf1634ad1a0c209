/*
 * Keeps a stack of open screens, starting with the host controller, next to a stack of the
 * requests that started them, so each finished screen can be popped and its result delivered to
 * the one below. follow idles the main looper, then pushes any screen the top started for a result
 * or pops the top if it is finishing, and repeats until neither happens. click searches the latest
 * showing dialog or else the top screen for a visible match, clicks it and follows again.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the user's part on the screens the game opens, as Android runs them: a screen started for
 * a result is built and shown on top, a click goes to the view with the given text or tag in the
 * dialog showing or else on the top screen, and a finished screen hands its result back to the one
 * that started it.
 */
public final class Screens {
    /**
     * The top of the stack is the screen shown. The host stays at the bottom and is never popped.
     */
    private final Deque<ActivityController<? extends Activity>> open = new ArrayDeque<ActivityController<? extends Activity>>();
    /**
     * Holds one entry for each screen above the host, in the same order as open, so popping both
     * together pairs a closed screen with the request that opened it.
     */
    private final Deque<ShadowActivity.IntentForResult> startedWith = new ArrayDeque<ShadowActivity.IntentForResult>();

    public Screens(ActivityController<? extends Activity> host) {
        open.push(host);
    }

    /** The screen on top. */
    public Activity top() {
        follow();
        return open.peek().get();
    }

    /**
     * Clicks the view with the text or tag once it shows (within ten seconds, as a screen may open
     * after a check in the background), then follows the screens it opened or closed.
     */
    public void click(String textOrTag) throws InterruptedException {
        View view = null;
        // Polls every 50 ms for up to ten seconds and calls follow each round, so screens opened
        // in the background are built before the search.
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog comes first; the top screen is searched only when no dialog is
            // latest or the latest one is hidden.
            view = find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), textOrTag);
        }
        if (view == null) {
            throw new IllegalStateException("nothing to click named " + textOrTag + " on " + top());
        }
        view.performClick();
        follow();
    }

    /**
     * Depth-first, and the first match wins. A hidden view and all its children are skipped. A tag
     * matches on any view, but text only on a clickable TextView, so a plain label with the same
     * text is passed over.
     */
    private static View find(View view, String textOrTag) {
        if (!view.isShown()) {
            return null;
        }
        if (textOrTag.equals(view.getTag())
                || view instanceof TextView && view.isClickable() && textOrTag.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrTag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows what the top screen started, and hands the results of finished screens back. */
    public void follow() {
        while (true) {
            // Idling first lets posted work run, and that work may start or finish screens.
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = open.peek().get();
            // Robolectric takes the entry off its queue here, so each started screen is built only
            // once.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                Class<? extends Activity> screen = classOf(started.intent.getComponent().getClassName());
                open.push(Robolectric.buildActivity(screen, started.intent).setup());
                startedWith.push(started);
            } else if (top.isFinishing() && open.size() > 1) {
                ActivityController<? extends Activity> closed = open.pop();
                closed.pause().stop().destroy();
                // The result code and intent are read from the closed top and given to the screen
                // below, along with the intent that started the top.
                shadowOf(open.peek().get()).receiveResult(startedWith.pop().intent,
                        shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            } else {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
