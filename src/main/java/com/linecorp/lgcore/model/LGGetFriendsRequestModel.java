/*
 * Abstract value type for a paging window of Integer start and display values. create builds the
 * concrete class, which typeToken returns as a Type.
 */
package com.linecorp.lgcore.model;

import java.lang.reflect.Type;

public abstract class LGGetFriendsRequestModel {

  public abstract Integer start();

  public abstract Integer display();

  public static LGGetFriendsRequestModel create(Integer start,
      Integer display) {
    return new AutoValue_LGGetFriendsRequestModel(start, display);
  }

  public static Type typeToken() {
    return AutoValue_LGGetFriendsRequestModel.class;
  }
}
