// Stand-in for Dagger 1's @Provides (the library is not served).
package com.linecorp.game.commons.android.shaded.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Provides {
}
