/*
 * Sends a device's push registration through a PushAdapterCore that is injected once per graph.
 * When either the device id or the mid is empty, nothing is sent. Otherwise the call adds a fresh
 * transaction id, the LGCore app id and the language and country constants.
 */
package com.linecorp.lgcore.ext;

import android.text.TextUtils;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.LGTxid;
import com.linecorp.game.commons.android.shaded.dagger.Provides;
import com.linecorp.game.pushadapter.android.core.PushAdapterCore;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreConstants;

import javax.inject.Singleton;

/**
 * PUSH 사용을 위한 API.<br>
 *
 *  <code>
 *   @Inject LGPush push;
 *  </code>
 *
 * 관련 예제
 *
 *  <code>
 *    push.registerClientInfo(String deviceId,
 *                 String mid,
 *                 String notiType,
 *                 String commonDeviceUUID
 *               );
 *  </code>
 *
 */
public class LGPush {

  private final static String TAG = LGPush.class.getName();

  /**
   * The constructor is package-private, so code outside this package gets an LGPush only through
   * Module.
   */
  LGPush(final PushAdapterCore core) {
    this.core = core;
  }

  final PushAdapterCore core;


  public void registerClientInfo(final String deviceId,
                                 final String mid,
                                 final String notiType,
                                 final String commonDeviceUUID) {
    LGEnsure.logParams(TAG, "registerClientInfo", "deviceId", deviceId, "notiType", notiType, "commonDeviceUUID", commonDeviceUUID);

    // TextUtils.isEmpty is true for both null and "". A skipped call returns silently with no
    // callback. notiType and commonDeviceUUID are not checked and may be null.
    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(mid)) {
      LGEnsure.logParams(TAG, "registerClientInfo", "deviceId or mid is empty. Skip to call registerClientInfo()");
      return;
    }

    // LGTxid.get() is called on each registration rather than being supplied by the caller.
    // LGCore.getInstance() must already be usable here.
    core.registerClientInfo(LGTxid.get(), commonDeviceUUID,
        LGCore.getInstance().getAppId(),
        mid, deviceId,  notiType,
        LGCoreConstants.languageCode,
        LGCoreConstants.countryCode);
  }


  /**
   * With complete=false, PushAdapterCore must be bound by some other module in the same graph.
   */
  @com.linecorp.game.commons.android.shaded.dagger.Module(
      injects = LGPush.class,
      library = true,
      complete = false
  )
  public static class Module {

    @Provides
    @Singleton
    LGPush providesLGPush(final PushAdapterCore core) {
      return new LGPush(core);
    }
  }
}
