/*
 * Runs the game library's login flow. It reads the stored login state and then either starts the
 * welcome or lead-login activity on the UI thread or passes login and logout to a LoginConfigure
 * built in the constructor. LoginConfigure reports back through loginConfigureListener. On failure
 * or cancel, that listener sends an error JSON to onGameRestart. On a successful login it creates
 * the server subsystems, writes auth and profile data into the shared login data through
 * LGCore.withLoginData, and then calls onGameStart. For LINE logins the profile is fetched on an
 * AsyncTask through the cache helper, and a semaphore holds the caller until that fetch has begun.
 */
package com.linecorp.lgcore.login;

import android.content.Intent;
import android.os.AsyncTask;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.cache.android.CacheHelper;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Function;
import com.google.gson.Gson;
import com.linecorp.game.present.android.core.PresentModule;
import com.linecorp.game.pushadapter.android.core.PushModule;
import com.linecorp.game.ranking.android.core.RankingModule;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGScc;
import com.linecorp.lgcore.LGCoreApplication;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.enums.LGCoreActivityResult;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGLoginType;
import com.linecorp.lgcore.ext.LGPresent;
import com.linecorp.lgcore.ext.LGPush;
import com.linecorp.lgcore.ext.LGRanking;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.model.LGErrorResponse;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.ServerAddress;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class LGLogin {
    private static final String TAG = "LGLogin";

	/**
	 * Sent as the "phase" intent extra to both the welcome and the lead-login activities.
	 */
	private final String phase;

	private LGCoreListener lgCoreListener;

	/**
	 * Each is set just before the matching activity is launched and cleared by login(boolean),
	 * which uses them to tell whether the call came from one of those views.
	 */
	private boolean isWelcomeViewIsActivated = false;
	private boolean isLeadLineLoginViewIsActivated = false;

	/**
	 * Volatile and also read or written only through the synchronized accessors at the end of the
	 * class, because the login callback can run on another thread.
	 */
	private volatile boolean isLineAdapterViewIsActivated = false;


	/**
	 * Assigned in initialize(), so it is non-null once the constructor has returned.
	 */
	@Nullable
	private LoginConfigure loginConfigure;

	private final LineSdkContext lineSdkContext;

    /**
     * Constructor
     */
    public LGLogin(final LineSdkContext lineSdkContext,
			final String app_id, final String in_phase,
			final String loglevel,
			final int connectionTimeout,
			final LGCoreListener in_lgCoreListener) {
    	LGEnsure.logParams(TAG, "new LGLogin",
    			"lineSdkContext", lineSdkContext,
    			"appId", app_id,
    			"phase", in_phase,
    			"loglevel", loglevel,
    			"connectionTimeout", connectionTimeout,
    			"lgCoreListener", in_lgCoreListener);

    	// The fields are assigned before initialize() because initialize() builds LoginConfigure
    	// with the SDK context. The loginConfigureListener field initializer has already run
    	// before this constructor body, so the listener passed on is non-null.
    	this.lineSdkContext = lineSdkContext;
		this.phase = in_phase;
    	this.lgCoreListener = in_lgCoreListener;
		initialize(app_id, in_phase, loglevel, connectionTimeout);
    }

    private void initialize(final String app_id,
			final String in_phase,
			final String loglevel,
			final int connectionTimeout) {
    	LGEnsure.logParams(TAG, "initialize",
    			"appId", app_id,
    			"phase", in_phase,
    			"loglevel", loglevel,
    			"connectionTimeout", connectionTimeout);

    	// Resets every view flag so a re-initialization starts with no view marked active.
    	this.isWelcomeViewIsActivated = false;
    	this.isLeadLineLoginViewIsActivated = false;
    	this.setLineAdapterViewActivated(false);

		this.loginConfigure = new LoginConfigure(LGResourceUtil.getContext(), this.lineSdkContext,
				app_id, in_phase, loglevel, connectionTimeout);
		this.loginConfigure.setLoginConfigureListener(loginConfigureListener);

    	// Login-state queries such as checkPreviousLoginType read from loginConfigure once this
    	// has run.
    	this.loginConfigure.initializeLogin();
	}


	/**
	 * ログイン状態確認
	 *
	 * @return ログイン種類(0: 無し/1: ライン/2: ゲスト)
	 */
	private int checkPreviousLoginType() {
		Log.d(TAG, "is called.");

		// Per the Javadoc above, 0 means no previous login, 1 LINE and 2 guest; callers compare
		// against these raw ints.
		int retState = this.loginConfigure.getLoginState();
		Log.d(TAG, " returns retState:" + retState);

		return retState;
	}

	/**
	 * ログイン
	 */
    public void login() {
    	// With no previous login the user must choose a login type first, so the welcome view
    	// opens instead of logging in directly.
    	if (checkPreviousLoginType() == 0) {

    		try {

    			Log.i(TAG, "welcomeView will be proceeded.");

    			// The flag is set before the launch. If the launch throws, the exception is only
    			// printed and the flag stays set.
    			this.isWelcomeViewIsActivated = true;

				launchWelcomeActivity();

			} catch (Exception e) {
				e.printStackTrace();
			}

    	} else {

			Log.i(TAG, "login will be proceeded.");

			Log.i(TAG, "login(): isWelcomeViewIsActivated:"+this.isWelcomeViewIsActivated+
					", isLeadLineLoginViewIsActivated:"+this.isLeadLineLoginViewIsActivated);

        	// A previous login exists, so LoginConfigure resumes it without showing any view.
        	this.loginConfigure.login();
    	}
    }


    /**
     * ログイン
     * @param isLine ライン利用の場合true
     */
	public void login(boolean isLine) {

		Log.i(TAG, "login("+isLine+"): isWelcomeViewIsActivated:"+this.isWelcomeViewIsActivated+
				", isLeadLineLoginViewIsActivated:"+this.isLeadLineLoginViewIsActivated);

		if(isLine) {
			Log.i(TAG, "line login will be proceeded.");

			// The LINE adapter view is marked active only when this call came from the welcome or
			// lead-login view. A direct call leaves that flag unchanged.
			if(this.isWelcomeViewIsActivated ||
					this.isLeadLineLoginViewIsActivated) {
				this.isWelcomeViewIsActivated = false;
				this.isLeadLineLoginViewIsActivated = false;

				this.setLineAdapterViewActivated(true);
			}

	    	// Whichever branch runs, the view flags are cleared before LoginConfigure starts the
	    	// chosen login, so a later call is not treated as coming from a view.
	    	this.loginConfigure.lineLogin();
		} else {
			Log.i(TAG, "guest login will be proceeded.");

			if(this.isWelcomeViewIsActivated ||
					this.isLeadLineLoginViewIsActivated) {
				this.isWelcomeViewIsActivated = false;
				this.isLeadLineLoginViewIsActivated = false;
			}

	    	this.loginConfigure.guestLogin();
		}

	}

	/**
	 * ライン簡便ログイン
	 */
    public void leadLineLogin() {
    	Log.d(TAG, "leadLineLogin is called.");

    	// Lead LINE login applies only to a user currently logged in as guest (state 2). Any other
    	// state is just logged.
    	if (checkPreviousLoginType() == 2) {

			Log.d(TAG, "leadLineLogin with valid login state(GUEST LOGGED).");

    		try {

    			Log.i(TAG,"leadLineLoginView will be proceeded.");

    			this.isLeadLineLoginViewIsActivated = true;

				launchLeadLineLoginActivity();

			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else {
    		Log.e(TAG, "leadLineLogin with invalid login state.");
    	}

    }


	/**
	 * ログアウト
	 */
    public void logout() {
    	// Without a type, LoginConfigure decides which session to log out.
    	this.loginConfigure.logout();
    }


    /**
     * ログアウト
     * @param isLine ライン利用の場合true
     */
	public void logout(boolean isLine) {
		if(isLine) {
			// Chooses LINE or guest logout explicitly, in contrast to logout().
			this.loginConfigure.lineLogout();
		} else {
	    	this.loginConfigure.guestLogout();
		}
	}



	/**
     * LeadLineLoginViewActivity起動
     * @throws Exception
     */
	private void launchLeadLineLoginActivity() throws Exception {

		// The request code below lets the activity result be routed back as
		// LEAD_LINE_LOGIN_VIEW_RET.
		final Intent intentT = new Intent(LGResourceUtil.getActivity(), LeadLineLoginViewActivity.class);
		intentT.putExtra("phase",this.phase);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// startActivityForResult runs inside a Runnable posted with runOnUiThread, so
				// callers on any thread can launch the view.
				LGResourceUtil.getActivity().startActivityForResult(intentT, LGCoreActivityResult.LEAD_LINE_LOGIN_VIEW_RET.getCode());
			}
		};

		//UIスレッドで起動
		LGResourceUtil.getActivity().runOnUiThread(runnable);

    }


	/**
	 * WelcomeActivity起動
	 * @throws Exception
	 */
	private void launchWelcomeActivity() throws Exception {
		// The welcome activity class name comes from configuration. When "welcome.view.class" is
		// absent, the empty default reaches Class.forName below.
		final String welcomeViewClassStr = LGCoreUtil.getInstance().
				getProperty("welcome.view.class", "");


		// Class.forName throws ClassNotFoundException for an unknown or empty name. The throws
		// clause passes that up to login(), which catches it.
		final Intent intentT = new Intent(LGResourceUtil.getActivity(),
				Class.forName(welcomeViewClassStr));
		intentT.putExtra("phase",this.phase);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LGResourceUtil.getActivity().startActivityForResult(intentT, LGCoreActivityResult.WELCOME_VIEW_RET.getCode());
			}
		};

		//UIスレッドで起動
		LGResourceUtil.getActivity().runOnUiThread(runnable);
	}




    /**
	 * 認証アダプタからのLoginAsyncListener
	 * 認証の結果の応答を行う。
	 */
    private LoginConfigureListener loginConfigureListener = new LoginConfigureListener(){

		// Every login result from LoginConfigure comes through here. reservedValue selects
		// lead-login versus normal login, and isLogin separates a completed login from other
		// outcomes.
		@Override
		public void onLoginAsyncComplete(final LGCoreStatus state, final String statusMessage,
									final boolean isLine, final boolean isLogin,
									final int reservedValue, final String encryptedInfo,
                                     final AuthAdapterCore authAdapterCore) {
			LGEnsure.logParams(TAG, "loginConfigureListener#onLoginAsyncComplete",
					"state", state,"statusMessage", statusMessage,
					"isLine", isLine,"isLogin", isLogin,
					"reservedValue", reservedValue,
					"encryptedInfo", encryptedInfo,
					"authAdapterCore", authAdapterCore);

			JSONObject errJson = null;

			// This runs before the state checks, so a result carrying isLogin=true marks the login
			// done even if state is a failure.
			if(isLogin) {
				//ログイン済み
				LGCore.getInstance().setLoginDone();
				if(isLine) {
					//LineAdapterViewがアクティベートされたことを記録
					LGCore.getInstance().setLineAdapterViewActivated();
				}
			}

			// Example: reservedValue 1 gives LGCORE_ERROR_LEAD_LINE_LOGIN with
			// CMD_LEAD_LINE_LOGIN; any other value, such as 0, gives LGCORE_ERROR_LOGIN with
			// CMD_LOGIN.
			int errCode = (reservedValue == 1 )?
					LGCoreErrorCode.LGCORE_ERROR_LEAD_LINE_LOGIN.getCode() : LGCoreErrorCode.LGCORE_ERROR_LOGIN.getCode();
			int coreCmd = (reservedValue == 1 )?
					LGCoreCommand.CMD_LEAD_LINE_LOGIN.getCode() : LGCoreCommand.CMD_LOGIN.getCode();

			// Failure and cancel are checked before isLogin, so either one wins over the success
			// path.
			if (state == LGCoreStatus.STAT_FAILURE) {
				Log.e(TAG, "LOGIN STAT_FAILURE!");
				Log.i(TAG, "check coreCmd:" + coreCmd + ", errorCode:" + errCode);

				Gson gson = new Gson();
				LGErrorResponse lgErrorResponse = LGErrorResponse.create(errCode, statusMessage);

				// JSONを生成
				try {
					// The error response is serialized with Gson and reparsed so the listener
					// receives an org.json object.
					errJson = new JSONObject(gson.toJson(lgErrorResponse));
				} catch (JSONException e1) {
					Log.e(TAG, "failed to create error json message", e1);
				}

				// If parsing fails, an empty object is sent so the listener never receives a null
				// error JSON.
				if(errJson==null) {
					errJson = new JSONObject();
				}

				// The restart flag is raised only for failure. The cancel branch below calls
				// onGameRestart without setting it.
				LGCore.setRestart(true);
				lgCoreListener.onGameRestart(coreCmd, LGCoreStatus.STAT_FAILURE.getCode(),
						errJson, new JSONObject());

			} else if (state == LGCoreStatus.STAT_LOGIN_CANCEL) {
				Log.d(TAG, "LOGIN CANCELED!");
				Log.i(TAG, "check coreCmd:" + coreCmd + ", errorCode:" + errCode);

				Gson gson = new Gson();
				LGErrorResponse lgErrorResponse = LGErrorResponse.create(errCode, statusMessage);

				// JSONを生成
				try {
					errJson = new JSONObject(gson.toJson(lgErrorResponse));
				} catch (JSONException e1) {
					Log.e(TAG, "failed to create error json message", e1);
				}

				if(errJson==null) {
					errJson = new JSONObject();
				}

				// Same error-JSON construction as the failure branch, but reported with the
				// STAT_LOGIN_CANCEL code.
				lgCoreListener.onGameRestart(coreCmd, LGCoreStatus.STAT_LOGIN_CANCEL.getCode(),
						errJson, new JSONObject());

			} else if (isLogin) {

				//Subsystemsの生成
				initSubsystems(authAdapterCore, LGCore.loadLoginData().serverAddress());

				//ゲストでもAuth情報を登録
				insertAuthAndProfileDataToLogindata(isLine, encryptedInfo, authAdapterCore);

            	//*********************
            	//全ルーチン終了後onGameStart
            	//*********************
            	Log.i(TAG, "========[AFTER LOGIN]=========== will load profile.");

            	// loadProfile reports an expired access token as a profile with display name
            	// "Expired User", with the error code as a decimal string in pictureUrl and the
            	// message in statusMessage. The check below looks for that profile.
            	Profile first_profile = LGCore.loadLoginData().profile();

            	Log.i(TAG, "========[AFTER LOGIN]=========== profile info:"+first_profile.toString());

            	//アクセストークン期限切れの場合
            	if("Expired User".equals(first_profile.displayName)) {
                	//ログイン状態のクリア
                	loginConfigure.logout();
                	//エラーメッセージの発行
                	Gson gson = new Gson();

    				//メッセージコードの設定
                	String errMsgStr = first_profile.statusMessage;
    				// エラーコードの設定
    				int errCodeVal = Integer.parseInt(first_profile.pictureUrl);

    				// The code parsed from pictureUrl and the message from statusMessage are
    				// passed on unchanged. The session is logged out first, and the result goes
    				// out as STAT_UPDATED_LOGIN_INFO, not STAT_SUCCESS.
    				LGErrorResponse lgErrorResponse = LGErrorResponse.create(errCodeVal, errMsgStr);
    				// JSONを生成
    				try {
    					errJson = new JSONObject(gson.toJson(lgErrorResponse));
    				} catch (JSONException e1) {
    					Log.e(TAG, "failed to create error json message", e1);
    				}
    				if(errJson==null) {
    					errJson = new JSONObject();
    				}

    				//onGameRestartメッセージの発行
    				lgCoreListener.onGameRestart(coreCmd, LGCoreStatus.STAT_UPDATED_LOGIN_INFO.getCode(),
    						errJson, new JSONObject());
    				Log.i(TAG, "=====[AFTER LOGIN]===== sent onGameRestart errJson:"+errJson.toString());
            	}else {
            		Log.d(TAG, "=====[AFTER LOGIN]===== prepare to send loginData.");

            		final LGLoginData loadLoginData = LGCore.loadLoginData();
            		// The copy sent to onGameStart carries the adapter's access token and
            		// encryptedInfo and keeps the stored loginType.
            		// insertAuthAndProfileDataToLogindata stored empty strings for both.
            		final LGLoginData loginData = loadLoginData.updateAuth(isLine, authAdapterCore.getAccessToken(),
                            encryptedInfo, loadLoginData.loginType());

                    // The session tracker follows the user who logged in.
                    LGScc.create(authAdapterCore);
                    LGScc.start();
                    // This runs only after subsystems, auth data and profile have been set up
                    // above, so the game starts with complete login data.
                    lgCoreListener.onGameStart(coreCmd,
                            LGCoreStatus.STAT_SUCCESS.getCode(), loginData);
                }
            }
		}
	};

	/**
	 * Authデータの登録
     * * 登録済みログインデータに加えて、AuthDataとProfileDataを登録する
	 * @param isLine ライン利用の場合true
	 * @param encryptedInfo 認証情報
	 * @param authAdapterCore 認証データ
	 */
	private void insertAuthAndProfileDataToLogindata(final boolean isLine,
			final String encryptedInfo,
            final AuthAdapterCore authAdapterCore) {


    	// withLoginData replaces the stored login data with this function's result. The function
    	// also accepts null when nothing is stored yet.
    	LGCore.withLoginData(new Function<LGLoginData, LGLoginData>(){
    		@Override @Nullable
    		public LGLoginData apply(final @Nullable LGLoginData maybe_null_loginData) {
    			LGLoginData loginData;
    			// With no login data stored yet, a fresh record for the current phase is created
    			// before the auth fields are added.
    			if(maybe_null_loginData == null) {
					loginData = LGLoginData.create(LGCore.getInstance().getsPhase());
    			}else {
    				loginData = maybe_null_loginData;
    			}


    			// Token and encrypted info are left empty here; only the type (LINE or GUEST code)
    			// and the isLine flag are recorded.
    			final LGLoginData loginData_with_auth = loginData.updateAuth(
	            		isLine, "", "",
	            		(isLine) ?
            					LGLoginType.LINE.getCode() :
	            					LGLoginType.GUEST.getCode() );

                if (isLine) {

                	Log.i(TAG, "=====[insertAuthAndProfileDataToLogindata]===== DO GET PROFILE");
                	// This blocks until the background profile fetch has begun, so the login-data
                	// update finishes only after the profile load is under way.
                	startProfileAsyncLoad(authAdapterCore);

                	Log.i(TAG, "LOGIN(LINE) SUCCESS loginData.authType:"+loginData_with_auth.authType());

                	return loginData_with_auth;

                } else {
        			final Profile guestp;

        			// A guest gets a local placeholder profile keyed by the adapter's MID instead
        			// of a network fetch.
        			guestp = new Profile(authAdapterCore.getMID(),
        					"Guest User", "", "");

        			//ゲスト用プロファイルを保存
        			LGLoginData.LazyProfileLoadHelper.saveProfile(guestp);
        			//キャッシュ上のプロファイルを空にする
            		LGCore.getCacheHelper().setData("MyProfile", new Profile("","","",""));

                	// The "MyProfile" cache entry was overwritten with an all-empty profile just
                	// above, so a later cached lookup does not return an older LINE profile.
                	Log.d(TAG, "LOGIN(GUEST) SUCCESS loginData.authType:"+loginData_with_auth.authType());

            		// The guest profile is also written into the returned login data, so guests
            		// never reach the "Expired User" check with a missing profile.
            		final LGLoginData loginData_with_auth_and_profile = loginData_with_auth.updateProfile(guestp);
            		return loginData_with_auth_and_profile;
                }

    		}
    	});

    }


    /**
     * Profileデータの非同期読み込みを開始する
     * * withProfileの初回呼び出しが来るまで待ち合わせる
     * @param authAdapterCore 認証データ
     */
	private void startProfileAsyncLoad(final AuthAdapterCore authAdapterCore) {

		// One permit is created and taken at once, so acquire() below blocks until loadProfile
		// releases it.
		final Semaphore withprofile_started = new Semaphore(1);
		withprofile_started.tryAcquire();

		// loadProfile runs on an AsyncTask background thread because it polls the network future
		// in a sleep loop.
		new AsyncTask<Void,Void,Void>(){
			@Override
			protected Void doInBackground(final Void... params) {
        		//profile取得
        		Log.d(TAG, "=====[startProfileAsyncLoad]===== call loadProfile");

				LGLogin.this.loadProfile(authAdapterCore, withprofile_started);

        		Log.d(TAG, "=====[startProfileAsyncLoad]===== call end loadProfile");

				return null;
			}
		}.execute();

		//Profileが読み込まれ始める状態に遷移するまで待ち合わせ
		try {
			// Returns once the first withProfile callback has started. On interruption it logs and
			// continues without that guarantee.
			withprofile_started.acquire();
		} catch (InterruptedException e) {
			Log.e(TAG, "semaphore (guarding progression until initial withProfile) is engaged got interrupted. Might result in incoherent profile data",e);
		}
	}


    /**
	 * Profileを読み込む
	 * @param authAdapterCore 認証データ
	 * @param withprofile_started withProfile初回が来たことを示すSemaphore
	 */
	private void loadProfile(final AuthAdapterCore authAdapterCore, final Semaphore withprofile_started) {

		// The function's return value becomes the stored profile. The cache callback later feeds a
		// refreshed value through withProfile again.
		LGLoginData.LazyProfileLoadHelper.withProfile(new Function<Profile, Profile>(){

			// The permit is released first, before any fetching, so the caller waiting in
			// startProfileAsyncLoad continues right away.
			@Override
			public Profile apply(final Profile profile) {

				//待ち合わせ解除
				withprofile_started.release();

				Callable<Profile> make_profile = new Callable<Profile>(){
					@Override
					public Profile call() throws Exception {

						Log.d(TAG, "ProfileData(fetch)");

						//Fetch
						ApiRequestFuture<Profile> resProfile =
								LineSdkContextManager.getSdkContext().getApiClient().getMyProfile(null);

						// The loop polls every 1 ms until the future finishes or the cache
						// helper's timeout passes. For example, with a 3000 ms timeout a stalled
						// request is abandoned after about 3 s.
						long startTime = System.currentTimeMillis();
						while (!resProfile.isDone()
								&& (System.currentTimeMillis() - startTime < LGCore.getCacheHelper().getTimeout())) {
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// A request still pending after the timeout has a status other than those
						// listed and falls to default, giving null.
						switch (resProfile.getStatus()) {
							case SUCCESS:
								// 成功
								Log.d(TAG, "login after get profile." + resProfile.toString());

								return resProfile.getResponseObject();
							case CANCELED:
							case FAILED:
								// 失敗
								Throwable cause = resProfile.getCause();
								// A failure whose cause is not a LineSdkApiException skips this
								// block and falls through to default.
								if (cause instanceof LineSdkApiException) {
									LineSdkApiException apiException = (LineSdkApiException) cause;

									//AccessTokenが古い場合
									if (apiException.isAccessTokenExpired()) {
										// The access token was already expired. Maybe it should have logout and remove the access token.
										Log.e(TAG, "The access token was already expired.\nShould logout and remove the access token. ["
												+ apiException.httpStatusCode + "]");
										Log.e(TAG, "msg:" + apiException.getMessage());


										// Constructor order is MID, display name, pictureUrl,
										// statusMessage, so the error code goes in pictureUrl for
										// the listener's Integer.parseInt.
										return new Profile(authAdapterCore.getMID(),
												"Expired User",
												String.valueOf(LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode()),
												LGCoreErrorMsg.LGCORE_ERROR_MSG_EXPIRED_ACCESS_TOKEN.getCode());
									}

									//その他のエラーの場合
									LineSdkApiError error = apiException.apiError;
									// The other API errors are only logged; every one of them
									// still ends in the null return below.
									int httpStatusCode = apiException.httpStatusCode;
									Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);

									switch (error) {
										case NOT_FOUND_ACCESS_TOKEN:
											Log.e(TAG, "Access token not found.");
											break;
										case ILLEGAL_RESPONSE:
											Log.e(TAG, "A format of the response was unusual.");
											break;
										case SERVER_ERROR:
											LineSdkApiServerError serverError = apiException.serverError;
											if (serverError != null) {
												int statusCode = serverError.statusCode;
												String statusMessage = serverError.statusMessage;
												Log.e(TAG, "The error was returned from a server. statusCode:"
														+ statusCode + ", statusMessage:" + statusMessage);
											} else {
												Log.e(TAG, "serverError is empty");
											}
											break;
										case UNKNOWN:
											Log.e(TAG, "Unexpected error occurred.");
											break;
									}
									// This ends the outer case. Control then reaches the null
									// return after the switch.
									break;
								}
							default:
								break;
						}

						//不明な場合
						Log.d(TAG, "login after get profile fail.");
						// null reaches the cache helper as the fetch result; the callback keeps
						// the old profile and the fallback below substitutes "Unknown User".
						return null;
					}
				};

				//キャッシュ経由で取得
				CacheHelper.CacheHelperCallback<Profile> clbk = new CacheHelper.CacheHelperCallback<Profile>(){
					// Called with a newer value for "MyProfile". A null value keeps the profile
					// already stored instead of replacing it.
					@Override
					public void call(final Profile new_p) {
						Log.d(TAG, "clbk is called. new_p:"+new_p);
						LGLoginData.LazyProfileLoadHelper.withProfile(new Function<Profile, Profile>(){public Profile apply(Profile old_p){
							Log.d(TAG, "withProfile - apply. old_p:"+old_p);
							return (new_p != null) ? new_p : old_p;
						}});
					}
				};
				// The cache helper decides whether make_profile runs or a cached "MyProfile" is
				// returned. clbk receives the later result.
				Profile fetched = LGCore.getCacheHelper()
						.callFunction("MyProfile",
								Profile.class, make_profile, clbk);

				// A null result becomes an "Unknown User" profile, so the login data never holds a
				// null profile.
				return fetched==null ? new Profile(authAdapterCore.getMID(),"Unknown User","","")
						: fetched;
			}
		});

		//取り出して設定
		LGCore.withLoginData(new Function<LGLoginData, LGLoginData>() {
			@Override
			public LGLoginData apply(final LGLoginData init_logindata) {
				// This reads back the profile stored by the withProfile call above, which may be
				// the fetched, sentinel or "Unknown User" profile.
				Profile profile = LGLoginData.LazyProfileLoadHelper.loadProfile();

				// The profile is rebuilt with the adapter's MID in place of the fetched ID,
				// keeping the other three fields as loaded.
				return init_logindata.updateProfile(new Profile(authAdapterCore.getMID(),
						profile.displayName,
						profile.pictureUrl,
						profile.statusMessage));
			}
		});
	}


	/**
	 * ライブラリで使うサブシステムを生成する。
	 */
	private void initSubsystems(final AuthAdapterCore authAdapterCore, final ServerAddress server_address) {

		LGEnsure.logParams(TAG, "initSubsystems",
				"authAdapterCore",authAdapterCore );


		// 以下、Subsystemの初期化
		LGCoreApplication app = LGResourceUtil.getApplication();
		LGCore lgc = LGCore.getInstance();

		// The auth adapter is pointed at the proxy server before any module is created from it.
		authAdapterCore.setServerUrl(server_address.LGPROXYSERVER_ADDRESS);
		//MID登録(Litmus用)
		lgc.setUserIdToLitmus(authAdapterCore.getMID());
		//MID登録(Lan用)
		lgc.setUserIdToLan(authAdapterCore.getMID());

		//プッシュの生成(use.pushで制御)
		if("true".equals(LGCoreUtil.getInstance().getProperty(
				"use.push", "false"))) {
			// Each optional module is enabled only when its property is exactly "true"; an absent
			// property defaults to "false". Push uses the push server address, while ranking and
			// present use the proxy address.
			LGPush lgpush = app.extendObjectGraph(
					new LGPush.Module(),
					new PushModule(
							server_address.PUSH_SERVER_ADDRESS,
							LGCoreConstants.LGCORE_CONNECTION_TIMEOUT,
							app
					)).daggerGet(LGPush.class);
			Log.d(TAG, "initSubsystems. lgpush created");

			// The built instance is saved on the application under its class, where other code can
			// fetch it by type.
			app.save(LGPush.class, lgpush);

		}else {
			Log.d(TAG, "initSubsystes. lgpush is not created.");
		}

		//ランキングの生成(use.ranking)
		if("true".equals(LGCoreUtil.getInstance().getProperty(
				"use.ranking", "false"))) {

			// Unlike present, ranking is given the user's MID and access token, so it depends on
			// the adapter state from this login.
			LGRanking lgranking = app.extendObjectGraph(
					new LGRanking.Module(),
					new RankingModule(
							server_address.LGPROXYSERVER_ADDRESS,
							LGCoreConstants.LGCORE_CONNECTION_TIMEOUT,
							LGCoreConstants.LGCORE_ASYNC_WAIT_TIMEOUT,
							authAdapterCore.getMID(),
							authAdapterCore.getAccessToken(),
							lgc.getAppId(),
							LGCoreConstants.countryCode,
							LGCoreConstants.languageCode
				)).daggerGet(LGRanking.class);

			Log.d(TAG, "initSubsystems. lgranking created");
			app.save(LGRanking.class, lgranking);

		}else {
			Log.d(TAG, "initSubsystems. lgranking is not created");
		}

		//プレゼントの生成(use.present)
		if("true".equals(LGCoreUtil.getInstance().getProperty(
				"use.present", "false"))) {

			// Present takes only the proxy address, timeouts, app ID and locale codes, with no
			// user credentials.
			LGPresent lgpresent = app.extendObjectGraph(
					new LGPresent.Module(),
					new PresentModule(
							server_address.LGPROXYSERVER_ADDRESS,
							LGCoreConstants.LGCORE_CONNECTION_TIMEOUT,
							LGCoreConstants.LGCORE_ASYNC_WAIT_TIMEOUT,
							lgc.getAppId(),
							LGCoreConstants.countryCode,
							LGCoreConstants.languageCode
					)).daggerGet(LGPresent.class);
			Log.d(TAG, "initSubsystems. lgpresent created");

			app.save(LGPresent.class, lgpresent);

		}else {
			Log.d(TAG, "initSubsystems. lgpresent is not created");
		}
	}



    /**
     * AuthAdapterCore取得
     * @return AuthAdapterCore
     */
    public AuthAdapterCore getAuthAdapterCore() {
    	// Passes through to the adapter held by LoginConfigure.
    	return this.loginConfigure.getAuthAdapterCore();
    }




	/**
	 * Synchronized with the setter so a read never interleaves with a write and its log line.
	 */
	public synchronized boolean getLineAdapterViewActivated() {
		Log.i(TAG, "isLineAdapterViewIsActivated:" + this.isLineAdapterViewIsActivated);
		return this.isLineAdapterViewIsActivated;
	}
	/**
	 * Called with false by initialize() and with true by login(true) when the call came from the
	 * welcome or lead-login view.
	 */
	public synchronized void setLineAdapterViewActivated(final boolean activated) {
		this.isLineAdapterViewIsActivated = activated;
		Log.i(TAG, "setLineAdapterViewActivated:" + this.isLineAdapterViewIsActivated);
	}


}
