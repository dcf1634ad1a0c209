/*
 * Shows a terms page in a WebView, loaded from the terms URL in the saved login data with a lang
 * query parameter, along with agree and disagree buttons. Two private web client classes drive the
 * page's progress bar and copy the page title into a top bar. Either button returns RESULT_OK with
 * termAgreement set to true or false and the incoming isline value echoed back, then finishes. A
 * shared clickButtonDone flag lets only the first tap do this. Leaving any other way sets no
 * result here, so the caller gets Android's default canceled result.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.util.LGResourceUtil;

public class LineGameTermsActivity extends Activity {
    private static final String TAG = "LineGameTermsActivity";
    /**
     * Copied from the launching intent and returned unchanged in the result bundle under the same
     * isline key.
     */
    private boolean isLineClick = false;
    private String phase = "";
    /**
     * Shared by both buttons. Once either has been tapped, further taps on either one only log.
     */
    private boolean clickButtonDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate] start");
        super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater =
                LayoutInflater.from(LGResourceUtil.getContext());
        View mainView = layoutInflater.inflate(LGResourceUtil.getContext().getResources().getIdentifier(
                "line_game_terms", "layout", LGResourceUtil.getContext().getPackageName()), null);
        setContentView(mainView);

        // get extras
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras() returns null otherwise. A
        // missing isline key reads as false.
        isLineClick = extras.getBoolean("isline");
        // for debugging.
        phase = extras.getString("phase");
        Log.d(TAG, "Check isLineClick:" + isLineClick + ", phase:" + phase);

        WebView webView = (WebView)mainView.findViewWithTag("auth.line.game.terms.webview");
        ProgressBar progressHorizontal =
                (ProgressBar)mainView.findViewWithTag("auth.line.game.terms.progressbar");
        TextView topBarView = (TextView)mainView.findViewWithTag("auth.line.game.terms.topbar");

        // Both clients keep their own references to the progress bar and top bar, and they skip
        // updates when those views were not found by tag.
        webView.setWebViewClient(new CustomWebClient(progressHorizontal));
        webView.setWebChromeClient(new CustomWebChromeClient(topBarView, progressHorizontal));
        LGLoginData loginData = LGCore.loadLoginData();
        // With a terms URL of base and a languageCode of en, the page loaded is base?lang=en. The
        // parameter is appended by plain string concatenation.
        String term_addr = loginData.serverAddress().LGTermsUrl;
        Log.d(TAG, "term_addr:" + term_addr + "?lang=" + LGCoreConstants.languageCode);

        if (webView != null) {
            Log.d(TAG, "set url to mWebView:" + webView);
            webView.loadUrl(term_addr + "?lang=" + LGCoreConstants.languageCode);
        }

        // Reset here so each new instance of the screen starts out accepting a tap.
        clickButtonDone = false;
		Button agreeButtonView =
                (Button)mainView.findViewWithTag("auth.line.game.terms.button.allow");
		agreeButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Log.d(TAG, "Term Agree");
                // Guards against a second tap before finish takes effect, so the result is set
                // only once.
                if (clickButtonDone == false) {
                    clickButtonDone = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("termAgreement", true);
                    bundle.putBoolean("isline", isLineClick);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    Log.d(TAG, "already clicked.");
                }
            }
        });

		Button disagreeButtonView =
                (Button)mainView.findViewWithTag("auth.line.game.terms.button.cancel");
		disagreeButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Log.d(TAG, "Term Disagree");
                if (clickButtonDone == false) {
                    clickButtonDone = true;
                    Bundle bundle = new Bundle();
                    // Disagreeing still returns RESULT_OK. The caller must read termAgreement, not
                    // the result code, to tell the two buttons apart.
                    bundle.putBoolean("termAgreement", false);
                    bundle.putBoolean("isline", isLineClick);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    Log.d(TAG, "already clicked.");
                }
            }
        });
        Log.d(TAG, "[onCreate] end");
    }

    /**
     * Shows the progress bar when a page starts and hides it when the page finishes. INVISIBLE
     * keeps the bar's space in the layout.
     */
    private class CustomWebClient extends WebViewClient {
        private ProgressBar progressHorizontal = null;

        public CustomWebClient(ProgressBar progressHorizontal) {
            this.progressHorizontal = progressHorizontal;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished. url:" + url);
            if (progressHorizontal != null) {
                progressHorizontal.setVisibility(View.INVISIBLE);
            } else {
                Log.d(TAG, "onPageFinished is skipped." + " progressHorizontal:" + progressHorizontal + ".");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted. url:" + url);
            if (progressHorizontal != null) {
                progressHorizontal.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "onPageStarted is skipped." + " progressHorizontal:" + progressHorizontal + ".");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged, and the page and buttons stay as they are.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError. errorCode:" + errorCode
                    + ", description:" + description + ", failingUrl:" + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading. url:" + url);
            // Returns the default decision, so links load inside this WebView rather than being
            // passed to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Feeds load progress into the same progress bar that the page client shows and hides, and
     * puts each received page title into the top bar.
     */
    private class CustomWebChromeClient extends WebChromeClient {
        private TextView topBarView = null;
        private ProgressBar progressHorizontal = null;

        public CustomWebChromeClient(TextView topBarView, ProgressBar progressHorizontal) {
            this.topBarView = topBarView;
            this.progressHorizontal = progressHorizontal;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.i(TAG, "[onProgressChanged] newProgress:" + newProgress);
            if (progressHorizontal != null) {
                // newProgress runs from 0 to 100 and is passed through unscaled.
                progressHorizontal.setProgress(newProgress);
            } else {
                Log.d(TAG, "onProgressChanged is skipped." + " progressHorizontal:" + progressHorizontal + ".");
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i(TAG, "[onReceivedTitle] title:" + title);
            if (topBarView != null) {
                topBarView.setText(title);
            } else {
                Log.d(TAG, "onReceivedTitle is skipped." + " topBarView:" + topBarView + ".");
            }
        }
    }
}
