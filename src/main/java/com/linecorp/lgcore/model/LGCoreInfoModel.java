/*
 * Abstract value type for five strings: appId, countryCode, languageCode, phase and channelId.
 * create passes them in that order to AutoValue_LGCoreInfoModel, and typeToken returns that
 * concrete class as a Type.
 */
package com.linecorp.lgcore.model;

import java.lang.reflect.Type;

public abstract class LGCoreInfoModel {

  public abstract String appId();

  public abstract String countryCode();

  public abstract String languageCode();

  public abstract String phase();

  public abstract String channelId();

  public static LGCoreInfoModel create(String appId, String countryCode, String languageCode,
      String phase,
      String channelId) {
    return new AutoValue_LGCoreInfoModel(appId, countryCode, languageCode, phase, channelId);
  }

  public static Type typeToken() {
    return AutoValue_LGCoreInfoModel.class;
  }
}
