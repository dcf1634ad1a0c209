/*
 * Shows the welcome screen where the user picks LINE or guest play, then sends the choice through
 * a terms screen and hands the agreed result to LGCore.login. The LINE button goes straight to
 * terms, while the guest button passes two confirmation dialogs that can redirect to LINE. A
 * back-key press sets a flag and a result extra, and onDestroy reports the cancel to LGCore only
 * when that flag is set. The phase received in the launch intent is passed on to the terms screen.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.enums.LGCoreActivityResult;
import com.linecorp.lgcore.util.LGResourceUtil;

/**
 * Welcome View Activity
 */
public class WelcomeViewActivity extends Activity {

    public static final String TAG                      = "WelcomeViewActivity";
    /**
     * Read from the launching intent's "phase" extra in onCreate and passed unchanged to the terms
     * activity.
     */
    private String phase                                = "";
    /**
     * Set only by the back key; stays false when the activity closes after a terms agreement, so
     * that exit is not reported as a cancel.
     */
    private boolean isCanceledFromWelcomeView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "[onCreate] start");

        super.onCreate(savedInstanceState);

        Log.i(TAG,"this:"+this+", checkContext:"+LGResourceUtil.getContext());
        Log.i(TAG,"WelcomeViewActivity.this:"+this+", checkContext:"+LGResourceUtil.getContext());

        LayoutInflater layoutInflater = LayoutInflater.from(LGResourceUtil.getContext());

        View mainView = null;

        isCanceledFromWelcomeView = false;

        // check phase
        phase = getIntent().getExtras().getString("phase");
        Log.d(TAG,"Check phase:"+phase);

        // Only landscape and portrait inflate a layout; any other orientation value leaves
        // mainView null before the LGEnsure check.
        Configuration config = getResources().getConfiguration();

        // if current device orientation is landscape
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // set layout to landscape
            mainView = layoutInflater.inflate(LGResourceUtil.getContext().getResources().getIdentifier("line_game_welcome_view_land", "layout", LGResourceUtil.getContext().getPackageName()), null);
        }
        // if current device orientation is portrait
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // set layout to portrait
            mainView = layoutInflater.inflate(LGResourceUtil.getContext().getResources().getIdentifier("line_game_welcome_view_port", "layout", LGResourceUtil.getContext().getPackageName()), null);
        }

        // Layouts are looked up by resource name in the app package, and both buttons are located
        // by view tag, so layouts must carry these exact tags.
        View mainView_notnull = LGEnsure.assertNotNull(mainView);

        // Set line connect button listener
        View lineConnectButtonView = mainView_notnull.findViewWithTag("line.game.welcome.line.connect.button");
        lineConnectButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[lineConnectButtonView.setOnClickListener] onClick");
                showTerms(true);
            }
        });

        // Set guest play button listener
        View guestPlayButtonView = mainView_notnull.findViewWithTag("line.game.welcome.guest.connect.button");
        guestPlayButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[guestPlayButtonView.setOnClickListener] onClick");
                showCheckingGuestLogin();
            }
        });

        // if current country is one of jp,th,tw, id, guest login button is set to invisible.
        Log.i(TAG, "check SIM country code:" + LGCoreConstants.countryCode);
        // The comparison is exact and case-sensitive against uppercase codes; INVISIBLE hides the
        // guest button but keeps its space in the layout.
        if (LGCoreConstants.countryCode.equals("JP")
                || LGCoreConstants.countryCode.equals("TH")
                || LGCoreConstants.countryCode.equals("TW")
                || LGCoreConstants.countryCode.equals("ID")) {
            Log.i(TAG, "guest login button property will be changed to invisible.");
            guestPlayButtonView.setVisibility(View.INVISIBLE);
        }


        setContentView(mainView);

        Log.d(TAG, "[onCreate] end");
    }

    /**
     * getIdentifier returns 0 for an unknown name and getString(0) then throws
     * Resources.NotFoundException, so each name passed here must exist as a string resource in the
     * app package.
     */
    public int get(String name) {
        Log.i(TAG,"=====================["+LGResourceUtil.getContext().getPackageName()+"]=====================");
        int id = LGResourceUtil.getContext().getResources().getIdentifier(name, "string", LGResourceUtil.getContext().getPackageName());
        String msg = LGResourceUtil.getContext().getString( id );
        Log.i(TAG,"=====================["+id+"]=====================");
        Log.i(TAG,"=====================["+msg+"]=====================");
        return id;
    }

    /**
     * guest login alert dialog
     */
    public void showCheckingGuestLogin(){

        Log.d(TAG, "showCheckingGuestLogin start");

        AlertDialog.Builder alertDialog_checkingGuestLoginBuilder = new AlertDialog.Builder(this);
        // The positive button sends the user to the LINE terms; the negative button confirms guest
        // play through a second dialog.
        alertDialog_checkingGuestLoginBuilder.setMessage(
                        get("auth.line.guest.message.1")
                        )
                        .setCancelable(true)
                        .setPositiveButton(get("auth.line.line.connect"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        Log.d(TAG, "Accepts line login!");
                                        showTerms(true);
                                    }
                                })
                        .setNegativeButton(get("auth.line.guest.connect"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        Log.d(TAG, "Could not accept line login! rechecking guest login!");
                                        showRecheckingGuestLogin();
                                    }
                                });

        AlertDialog guestLoginAlertDialog = alertDialog_checkingGuestLoginBuilder.create();
        guestLoginAlertDialog.show();

        Log.d(TAG, "showCheckingGuestLogin end");
    }

    /**
     * Re-checking guest login alert dialog
     */
    public void showRecheckingGuestLogin(){

        Log.d(TAG, "showRecheckingGuestLogin start");

        AlertDialog.Builder alertDialog_reCheckingGuestLoginBuilder = new AlertDialog.Builder(this);
        // Only the positive button reaches the guest terms with isLine false; cancel just closes
        // the dialog and leaves the welcome view open.
        alertDialog_reCheckingGuestLoginBuilder.setMessage(
                get("auth.line.guest.message.2")
        )
                .setCancelable(true)
                .setPositiveButton(get("auth.line.button.ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                Log.d(TAG, "Accepts guest login!");
                                showTerms(false);
                            }
                        })
                .setNegativeButton(get("auth.line.button.cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                Log.d(TAG, "return back to welcomeview activity!");
                            }
                        });

        AlertDialog gusetLoginAlertDialog = alertDialog_reCheckingGuestLoginBuilder.create();
        gusetLoginAlertDialog.show();

        Log.d(TAG, "showRecheckingGuestLogin end");
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        Log.d(TAG, "start. isCanceledFromWelcomeView:"+isCanceledFromWelcomeView);

        // back key closed the welcome view, so the login is reported as canceled
        if( isCanceledFromWelcomeView ){
            Log.i(TAG,"User push back key. login is canceled.");
            // LGCore may have no instance by the time this activity is destroyed, so the cancel is
            // reported only when one exists.
            if( LGCore.getInstance()!=null ) {
                LGCore.getInstance().canceledFromWelcomeView();
            }
        }

        Log.d(TAG, "end");
    }

    /*
     * Back key marks the welcome view as canceled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key marks the view as cancelled and sets a RESULT_OK result carrying
        // isBackKeyPressed, then passes the key on to the default Activity handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isCanceledFromWelcomeView = true;
                Log.d(TAG, "pressed(keyDown) back key. isCanceledFromWelcomeView:"+isCanceledFromWelcomeView);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBackKeyPressed", true);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showTerms(boolean isLine){

        Log.d(TAG,"start! isLine : "+isLine);

        // Both the choice and the phase travel as extras; the terms activity is expected to echo
        // "isline" back together with "termAgreement".
        Intent intentT = new Intent(this, LineGameTermsActivity.class);
        intentT.putExtra("isline",isLine);
        intentT.putExtra("phase",phase);
        startActivityForResult(intentT, LGCoreActivityResult.TERMS_RETURN_RET.getCode());

        Log.d(TAG,"end!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG,"[Term] start!");

        Log.d(TAG,"[Term] requestCode:"+requestCode+", resultCode:"+resultCode+", intent:"+intent);

        // Example: guest play, confirmed, then agreed terms returning termAgreement true and
        // isline false, ends in LGCore.login(true, false) and closes this view.
        if (requestCode == LGCoreActivityResult.TERMS_RETURN_RET.getCode()) {

            if (resultCode == Activity.RESULT_OK) {

                if (intent != null) {
                    Bundle b = intent.getExtras();
                    boolean isAgreement = b.getBoolean("termAgreement");
                    boolean isLine = b.getBoolean("isline");

                    // Declined terms leave the welcome view open so the user can choose again.
                    if (!isAgreement) {
                        // Do Nothing!!
                        Log.d(TAG,"CANCEL GAME TERMS!!!! : isLine? "+isLine);
                    } else {
                        // Execute login logic and return LGCore.login success callback
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isTermAgreement", true);
                        Intent mIntent = new Intent();
                        mIntent.putExtras(bundle);
                        // The result is set before finish so the launcher receives isTermAgreement
                        // instead of an empty result.
                        setResult(RESULT_OK, mIntent);

                        Log.i(TAG,"Do LOGIN!!! isAgreement:"+isAgreement+", isLine:"+isLine);
                        LGCore.getInstance().login(isAgreement,isLine);

                        WelcomeViewActivity.this.finish();
                    }
                } else {
                    Log.d(TAG,"end without any information");
                }
            }
            else{
                // Any non-OK result from the terms screen leaves the welcome view open without
                // changing its result.
                Log.d(TAG,"the user pushed back key on termview activity.");
            }
        }

        Log.d(TAG,"[Term] end!");
    }

}
