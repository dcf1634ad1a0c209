// Stand-in for Dagger 1's @Module (the library is not served): the attributes the modules set.
package com.linecorp.game.commons.android.shaded.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Module {
    Class<?>[] injects() default {};
    Class<?>[] includes() default {};
    boolean complete() default true;
    boolean library() default false;
    boolean overrides() default false;
}
