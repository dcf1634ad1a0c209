/*
 * Abstract value type holding a list of mids strings. create wraps the list in the concrete class,
 * and typeToken returns that class.
 */
package com.linecorp.lgcore.model;

import java.lang.reflect.Type;
import java.util.List;

public abstract class LGGetProfilesRequestModel {

  public abstract List<String> mids();

  public static LGGetProfilesRequestModel create(List<String> mids) {
    return new AutoValue_LGGetProfilesRequestModel(mids);
  }

  public static Type typeToken() {
    return AutoValue_LGGetProfilesRequestModel.class;
  }
}
