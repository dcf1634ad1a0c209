/*
 * Holds login state as an immutable AutoValue: auth type, tokens, login type, app info and server
 * address. The profile is deliberately not a property; it is written to the shared cache under
 * "LazyProfile" through LazyProfileLoadHelper, so it takes no part in equals or hashCode and every
 * instance's profile() sees the last saved one. Each update method except updateProfile returns a
 * new instance copying the unchanged fields, while updateProfile only rewrites the cache.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Function;
import com.google.gson.reflect.TypeToken;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.enums.LGLoginType;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import jp.line.android.sdk.model.Profile;

@AutoValue
public abstract class LGLoginData {

    /**
     * Gson type for the generated class, usable where a Type is needed for deserialization.
     */
    public static Type type = new TypeToken<AutoValue_LGLoginData>() {
    }.getType();

    public static Class<AutoValue_LGLoginData> klass = AutoValue_LGLoginData.class;

    /**
     * Saves the profile to the cache before building the value, since the value itself cannot hold
     * it; loginType, appInfo and serverAddress are not nullable, so null for any of them throws in
     * the constructor.
     */
    public static LGLoginData create(@Nullable Boolean authType, @Nullable String accessToken,
            @Nullable String verifyToken, Integer loginType, AppInfo appInfo,
            ServerAddress serverAddress, Profile profile) {
        LazyProfileLoadHelper.saveProfile(profile);
        return new AutoValue_LGLoginData(authType, accessToken, verifyToken, loginType, appInfo,
                serverAddress);
    }
    
    
    /**
     * Placeholder profile stored by the phase-based create.
     */
    public static Profile __default_profile = new Profile("", "Unkwon Default User" , "", "");

    /**
     * Builds a starting state with authType false, empty tokens, the UNKNOWN login type code, a
     * fresh AppInfo and a server address built from the phase, and replaces any cached profile
     * with the placeholder.
     */
    public static LGLoginData create(String phase) {
    	Log.i("LGLoginData", "======[create]======. " + "phase:" + phase);
        LazyProfileLoadHelper.saveProfile(__default_profile);
        return new AutoValue_LGLoginData(false, "", "", LGLoginType.UNKNOWN.getCode(), new AppInfo(), new ServerAddress(phase));
    }
    
    
    public LGLoginData updateAppInfo(AppInfo appInfo) {
    	Log.i("LGLoginData", "======[updateAppInfo]======. " + "appInfo:" + appInfo.toString());
        return new AutoValue_LGLoginData(this.authType(), this.accessToken(), this.verifyToken(), this.loginType(), appInfo, this.serverAddress());
    }
    
    
    public LGLoginData updateAuth(Boolean authType, String accessToken, String verifyToken, Integer loginType) {
    	Log.i("LGLoginData", "======[updateAuth]======. " + "authType:" + authType + ", loginType:" + loginType);
        return new AutoValue_LGLoginData(authType, accessToken, verifyToken, loginType, this.appInfo(), this.serverAddress());
    }
    
    
    /**
     * Returns this because the profile lives only in the cache; the change is visible through
     * every instance, not just this one.
     */
    public LGLoginData updateProfile(Profile profile) {
    	Log.i("LGLoginData", "======[updateProfile]======. " + "profile:" + profile.toString());
        LazyProfileLoadHelper.saveProfile(profile);
        return this;
    }
    
    
    public LGLoginData updateServerAddress(ServerAddress serverAddress) {
        Log.i("LGLoginData", "======[updateServerAddress]======. " + "serverAddress:" + serverAddress.toString());
        return new AutoValue_LGLoginData(this.authType(), this.accessToken(), this.verifyToken(), this.loginType(), this.appInfo(), serverAddress);
    }

    public static Type typeToken() {
        return AutoValue_LGLoginData.class;
    }

    @Nullable
    public abstract Boolean authType();

    @Nullable
    public abstract String accessToken();

    @Nullable
    public abstract String verifyToken();

    public abstract Integer loginType();

    public abstract AppInfo appInfo();

    public abstract ServerAddress serverAddress();

    /**
     * Reads the cache on each call, so the result can change after any later saveProfile.
     */
    public Profile profile() {
        return LazyProfileLoadHelper.loadProfile();
    }

    /**
     * The cast holds for instances made by this class's factories and update methods, which all
     * construct the generated subclass.
     */
    public AutoValue_LGLoginData asImpl() {
        return (AutoValue_LGLoginData) this;
    }

    public static class LazyProfileLoadHelper {

        /**
         * Single static lock shared by all helper calls.
         */
        private static Object lock = new Object();

        public static Profile loadProfile() {
            synchronized (lock) {
                return LGCore.getCacheHelper()
                        .getData("LazyProfile", Profile.class);
            }
        }

        public static void saveProfile(Profile profile) {
            synchronized (lock) {
                LGCore.getCacheHelper().setData("LazyProfile", profile);
            }
        }

        /**
         * Holds the lock across load, apply and save so the read-modify-write is not interleaved
         * with other helper calls; the nested synchronized blocks in loadProfile and saveProfile
         * re-enter the same monitor without blocking.
         */
        public static void withProfile(Function<Profile, Profile> f) {
            synchronized (lock) {
                final Profile nextProfile = f.apply(loadProfile());
                saveProfile(nextProfile);
            }
        }
    }
}
