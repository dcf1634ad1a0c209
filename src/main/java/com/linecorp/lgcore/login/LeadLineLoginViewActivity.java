/*
 * Shows a login prompt screen whose layout is looked up by name according to the screen
 * orientation, using LGResourceUtil's context rather than the activity's own. Tapping the connect
 * button calls LGCore's login and closes the screen. Pressing back records a cancel flag and sets
 * a result carrying isBackKeyPressed. onDestroy later reads that flag and tells LGCore the login
 * was canceled, so the flag must be set before the activity is destroyed.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.util.LGResourceUtil;

public class LeadLineLoginViewActivity extends Activity {
    public static final String TAG = "LeadLineLoginViewActivity";
    /**
     * Read from the launching intent's phase extra and used only for logging.
     */
    private String phase = "";
    /**
     * Set only by the back key. The connect button path leaves it false, so closing the screen
     * that way does not report a cancel.
     */
    private boolean isCanceledFromLeadLineLoginView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate] start");
        super.onCreate(savedInstanceState);
        Log.i(TAG, "this:" + this + ", checkContext:" + LGResourceUtil.getContext());
        Log.i(TAG, "LeadLineLoginViewActivity.this:" + LeadLineLoginViewActivity.this
                + ", checkContext:" + LGResourceUtil.getContext());

		LayoutInflater layoutInflater = LayoutInflater.from(LGResourceUtil.getContext());
		View mainView = null;
        isCanceledFromLeadLineLoginView = false;

        // The launching intent must carry extras, since getExtras() returns null otherwise and
        // this call would throw.
        phase = getIntent().getExtras().getString("phase");
        Log.d(TAG, "Check phase:" + phase);

        // check the device orientation and select appropriate layout
        Configuration config = getResources().getConfiguration();

        // Only landscape and portrait pick a layout. Any other orientation value leaves mainView
        // null when it reaches setContentView and LGEnsure.assertNotNull.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainView = layoutInflater.inflate(LGResourceUtil.getContext().getResources().getIdentifier(
                    "line_game_leadlinelogin_view_land", "layout", LGResourceUtil.getContext().getPackageName()), null);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainView = layoutInflater.inflate(LGResourceUtil.getContext().getResources().getIdentifier(
                    "line_game_leadlinelogin_view_port", "layout", LGResourceUtil.getContext().getPackageName()), null);
        }
        setContentView(mainView);

        View lineConnectButtonView = LGEnsure.assertNotNull(mainView).
                findViewWithTag("line.game.lead.line.connect.button");
        lineConnectButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[lineConnectButtonView.setOnClickListener] onClick");
                LGCore.getInstance().login(true, true);
                finish();
            }
        });

        Log.d(TAG, "[onCreate] end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "start. isCanceledFromLeadLineLoginView:" + isCanceledFromLeadLineLoginView);

        if (isCanceledFromLeadLineLoginView) {
            Log.i(TAG, "User push back key. login is canceled.");
            if (LGCore.getInstance() != null) {
                LGCore.getInstance().canceledFromLeadLineLoginView();
            }
        }

        Log.d(TAG, "end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Set before the key is passed on, so onDestroy already sees it as true once the
            // activity goes away.
            isCanceledFromLeadLineLoginView = true;
            Log.d(TAG, "pressed(keyDown) back key. isCanceledFromLeadLineLoginView:" + isCanceledFromLeadLineLoginView);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBackKeyPressed", true);
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            // setResult has to come before the activity finishes for the caller to receive
            // isBackKeyPressed. The key still goes on to the default handling below.
            setResult(RESULT_OK, mIntent);
        }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
