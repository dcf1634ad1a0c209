/*
 * Wraps a LitmusLine detector: it initializes the detector, runs a device check on the UI thread,
 * refreshes detection patterns, and reports each outcome to one LGLitmusListener. checkLitmus
 * first calls initialize. When LitmusInit does not return 2, initialize falls back to a blocking
 * pattern update, and if that also fails it reports LITMUS_INITIALIZATION_FAIL. Lmc then gets two
 * Handlers. The first reports CLEAR and starts a non-blocking pattern update. The second sends an
 * error log through LGNelo and shows a dialog whose confirm button reports DETECTED_CHEATING.
 */
package com.linecorp.lgcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGLitmusStatus;
import com.linecorp.lgcore.enums.LGNeloDebugLevel;
import com.linecorp.lgcore.listener.LGLitmusListener;
import com.linecorp.lgcore.util.LGNetworkUtil;
import com.linecorp.lgcore.util.LGResourceUtil;
import com.linecorp.mobilesec.litmus.LitmusLine;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

public class LGLitmus {
	private static final String TAG = "LGLitmus";
	
	/**
	 * Set true when LitmusInit returns 2 or the fallback update returns 1 or 2; after that, no
	 * shown code sets it back to false, so later calls skip initialization.
	 */
	private boolean isInitialized = false;
	/**
	 * Set by the first clear result handled in checkLitmus; only that handler reads it.
	 */
	private boolean isFirstInitAndCheckDone = false;
	/**
	 * The one detector used for init, checks, pattern updates, the user id and freeing;
	 * LitmusUpdateClass reaches it through the outer instance.
	 */
	private LitmusLine litmus = new LitmusLine();

	/**
	 * Receives every outcome: LITMUS_INITIALIZATION_FAIL, CLEAR or DETECTED_CHEATING.
	 */
	private LGLitmusListener lgLitmusListener;
	
    /**
     * Held in a field so the confirm button's listener, created before the dialog exists, can
     * dismiss it.
     */
    @Nullable
    private AlertDialog alertDialog;
    
	public LGLitmus(LGLitmusListener listener) {
		this.lgLitmusListener = listener;
		this.isInitialized = false;
	}
	
	/**
	 * Litmus를 초기화한다.<br>
	 * 초기화 결과가 2가 아니면 pattern update를 동기로 수행하고, 그 결과가 1 또는 2이면 초기화 성공으로 본다.
	 * 
	 * @return 초기화 여부
	 */
	public boolean initialize() {
		Log.d(TAG, "is called. isInitialized:" + this.isInitialized);
		if (!this.isInitialized) {
			// Stays 0 if LitmusInit throws, which sends control into the pattern-update fallback
			// below.
			int initLitmusResult = 0;
			try {
				Log.d(TAG, "LGResourceUtil.getContext():" + LGResourceUtil.getContext() + ", LGResourceUtil.getActivity():" + LGResourceUtil.getActivity());
				initLitmusResult = this.litmus.LitmusInit(LGResourceUtil.getContext());
			} catch (Exception e) {
				Log.e(TAG, "Litmus init fail." + e.toString());
			}
			Log.i(TAG, "Litmus ver:" + this.litmus.getVersion() + ", pver:" + this.litmus.getPver() + " initLitmusResult:" + initLitmusResult);
			// Only 2 counts as direct success; e.g. a result of 0 or 1 leads to a blocking update,
			// and initialization then succeeds only if that update returns 1 or 2.
			if (initLitmusResult == 2) {
				this.litmus.setGameVersion(LGResourceUtil.getAppVersion());
				Log.i(TAG, "Litmus init success.");
				this.isInitialized = true;
			} else {
				Log.d(TAG, "Litmus initLitmusResult:" + initLitmusResult);
				// pattern update 동작이 해야한다.
				Log.d(TAG, "Litmus force pattern update. - Start!!!");
				// Blocks the calling thread until the background update ends; with no network it
				// returns -1, so an offline device fails here unless LitmusInit returned 2.
				int updatePatternResult = asyncUpdateLitmus(true);
				Log.d(TAG, "Litmus force pattern update. - End!!! updatePatternResult:" + updatePatternResult);
				
				if (updatePatternResult == 2 || updatePatternResult == 1) {
					this.litmus.setGameVersion(LGResourceUtil.getAppVersion());
					Log.i(TAG, "Litmus pattern update(instead of init.) success.");
					this.isInitialized = true;
				} else {
					Log.d(TAG, "pattern update fail in initialization phase. updatePatternResult:" + updatePatternResult);
					this.isInitialized = false;
				}
			}
		} else {
			Log.d(TAG, "Already initialized.");	
		}
		
		return this.isInitialized;
	}
	
	/**
	 * The listener is called before this method returns only on init failure; otherwise it is
	 * called later from one of the Handlers passed to Lmc.
	 */
	public void checkLitmus(final LGCoreCommand command) {
        Log.d(TAG, "is called. isInitialized:" + this.isInitialized);
        
		// init 상태를 check 하고, 실패하면 다시 init 한다.
		if (!initialize()) {
			Log.d(TAG, "re-init fail again. - Do exit[0] -");
			this.lgLitmusListener.onResultFromLitmus(command, LGLitmusStatus.LITMUS_INITIALIZATION_FAIL);
			return;
		}
		
        Log.i(TAG, "Litmus ver:" + this.litmus.getVersion() + ", pver:" + this.litmus.getPver() + ", command:" + command.getCode());
        
        // Lmc and both Handlers are created inside this UI-thread task, so the no-argument Handler
        // constructors bind to the main looper and their messages are handled there.
        LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			LGLitmus.this.litmus.Lmc(
    					LGResourceUtil.getActivity(), 
    					new Handler() {
    						@Override
    						public void handleMessage(Message msg) {
    							Bundle data = msg.getData();
    							// Converts the byte array stored under LITMUS_KEY with the
    							// platform default charset; the result is only written to the log
    							// below.
    							String key = new String(data.getByteArray(LitmusLine.LITMUS_KEY));
    							
    							// On the first clear result both blocks run, because this one sets
    							// the flag the next one tests; on later results only the second
    							// block runs.
    							if ( isFirstInitAndCheckDone == false ) {
    								Log.i(TAG, "Your device is clean to login[First][after rooting check]");
    								isFirstInitAndCheckDone = true;
    								
    								Log.d(TAG, "isFirstInitAndCheckDone :" + isFirstInitAndCheckDone);
    								
    							} 
    							
    							if( isFirstInitAndCheckDone == true ) {
    								Log.i(TAG, "Your device is clear![after rooting check]");
    								Log.d(TAG, "Do pattern auto-update start!!!");
    								// Posted as its own UI task; with syncRequest false,
    								// asyncUpdateLitmus starts the AsyncTask and returns without
    								// waiting.
    								LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            asyncUpdateLitmus(false);
                                        }
                                    });
    								Log.d(TAG, "Do pattern auto-update end!!!");
    							}
    							
    		                    Log.d(TAG, "send message! command: " + command.getCode() + ", isInitialized:" + isInitialized + ", isFirstInitAndCheckDone:" + isFirstInitAndCheckDone + ", key:" + key);
    		    				// CLEAR is reported at once, before the pattern update posted
    		    				// above has finished.
    		    				LGLitmus.this.lgLitmusListener.onResultFromLitmus(command, LGLitmusStatus.CLEAR);
    		                    super.handleMessage(msg);
    						}
    					}, 
    					new Handler() {
    						@Override
    						public void handleMessage(Message msg) {
    							// cheat가 검출된 경우
    							LGNelo.sendNeloLogWithLogLevel(LGNeloDebugLevel.ERROR.getCode(), String.valueOf(LGCoreErrorCode.LGCORE_ERROR_LITMUS.getCode()), "cheat detected", "checkCheat", "Litmus");
    							// The error log is dropped if LGNelo was never initialized; the
    							// listener hears DETECTED_CHEATING only after the user taps
    							// confirm in the dialog.
    							alertAndExit(command, get("litmus.detected.cheating"));
    							super.handleMessage(msg);
    						}
    					}, 
    					16,
    					1000 // 1sec
    					); // if you want to convert localization message, use get("message key") method inner Activity. 

    		}
    	});
    	
        Log.d(TAG, "is ended.");	
	}
	
	/**
	 * Resolves a string resource name in the app's own package and returns its id, not its text;
	 * the text is fetched only for logging. For an unknown name getIdentifier returns 0, and
	 * getString(0) then throws Resources.NotFoundException.
	 */
	public int get(String name) {
		Log.i(TAG, "=====================[" + LGResourceUtil.getContext().getPackageName() + "]=====================");
		
		int id = LGResourceUtil.getContext().getResources().getIdentifier(name, "string", LGResourceUtil.getContext().getPackageName());
		String msg = LGResourceUtil.getContext().getString(id);
		
		Log.i(TAG, "=====================[" + id + "]=====================");
		Log.i(TAG, "=====================[" + msg + "]=====================");
		return id;
	}
	
	/**
	 * update Litmus
	 * 
	 * @param syncRequest true is sync, another case is non-block request
	 * @return
	 * <pre>
	 * -1: 네트워크 연결 안됨<br>
	 * sync 요청: pattern update 결과 (0: 에러, 1: 최신 pattern이 다운로드 성공, 2: 최신 pattern과 현재 pattern 일치)<br>
	 * non-block 요청: 0<br>
	 * </pre>
	 */
	private int asyncUpdateLitmus(boolean syncRequest) {
		Log.d(TAG, "asyncUpdateLitmus is called.");
		// Stays -1 with no network, and also when the blocking get is interrupted or throws
		// ExecutionException.
		int ret = -1; // litmus update result
		if (LGNetworkUtil.isNetworkConnected()) {
			if (syncRequest) {
				try {
					// A LitmusUpdate exception is caught inside the task and turns into 0, so this
					// get normally returns the update code rather than throwing.
					ret = new LitmusUpdateClass().execute().get(); // return value: 0(update fail), 1(update), 2(nothing to update)
				} catch (InterruptedException e) {
					Log.d(TAG, "pattern InterruptedException:" + e.toString());
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} 
				Log.d(TAG, "isn't initialized. Check pattern update ret:" + ret);
			} else {
				// The non-blocking path reports 0 at once; the real update code only appears in
				// onPostExecute's log.
				ret = 0;
				new LitmusUpdateClass().execute();
				Log.d(TAG, "already initialized. Just do pattern update. ret:" + ret);
			}
		} else {
			Log.d(TAG, "asyncUpdateLitmus - NETWORK is not avaliable.");
		}
		Log.d(TAG, "asyncUpdateLitmus is ended.");
		
		return ret;
	}
	
	/**
	 * cheatingMsg is a string resource id, as returned by get.
	 */
	private void alertAndExit(final LGCoreCommand inputCommand, final int cheatingMsg) {
		Log.d(TAG, "alertAndExit start");
		
		LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			// setCancelable(false) stops the back key from closing the dialog, so the confirm
    			// button is the only way to dismiss it and report the result.
    			alertDialog = new AlertDialog.Builder(
    					LGResourceUtil.getActivity())
    					.setTitle("Notification")
    					.setMessage( LGResourceUtil.getActivity().getString(cheatingMsg))
    					.setCancelable(false)
    					.setPositiveButton(get("litmus.confirm"), new DialogInterface.OnClickListener() {
    						
    						public void onClick(DialogInterface dialog, int which) {
    							
    							alertDialog.dismiss();
    							
    							Log.d(TAG, "AlertAndExit executed. ");
    							Log.d(TAG, "Cheating app is detected. inputCommand:" + inputCommand.getCode());
    							LGLitmus.this.lgLitmusListener.onResultFromLitmus(inputCommand, LGLitmusStatus.DETECTED_CHEATING);
    							
    						}
    					})
    					.create();
    			
    			// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds pass to the
    			// windows behind it.
    			alertDialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL );
    			
    			alertDialog.show();
    			
    			Log.d(TAG, "alertAndExit end");
    		}
    	});
	}
	
	public void setUserId(String userId) {
		// TextUtils.isEmpty covers both null and "", so neither reaches the detector.
		if (TextUtils.isEmpty(userId)) {
			Log.d(TAG, "input value is empty.");
		} else {
			Log.d(TAG, "setUserId:" + userId);
			if (this.litmus != null) {
				this.litmus.setGameUserID(LGResourceUtil.getContext(), userId);
			}
		}
	}
	
	/**
	 * isInitialized is left as it is, so a later initialize call returns the stored value without
	 * running LitmusInit again.
	 */
	public void dispose() {
		Log.d(TAG, "call dispose.");
		if (this.litmus != null) {
			this.litmus.LitmusFree();
		}
	}
	
	/**
	 * Runs LitmusUpdate off the UI thread; an exception yields 0, the same code the method docs
	 * give for an update error.
	 */
	private class LitmusUpdateClass extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
            int result = 0;
            try{
                result = litmus.LitmusUpdate(LGResourceUtil.getContext());

                Log.i(TAG, "[asyncUpdateLitmus] LitmusUpdate[0] return: " + result);
            } catch (Exception e) {
                Log.e(TAG, "[asyncUpdateLitmus]" + e.getMessage());
            }
			
            return result;
		}
		
		@Override
	    protected void onPostExecute(Integer result) {
			Log.i(TAG, "[asyncUpdateLitmus] LitmusUpdate[1] return: " + result);
	        super.onPostExecute(result);
	    }
	}
}
