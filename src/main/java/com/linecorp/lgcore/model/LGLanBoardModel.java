/*
 * Immutable AutoValue value with three strings (category, term id and title), built through
 * create.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

@AutoValue
public abstract class LGLanBoardModel {

    /**
     * Hands out the generated implementation class for callers that need a concrete type instead
     * of this abstract one.
     */
    public static Type typeToken() {
        return AutoValue_LGLanBoardModel.class;
    }

    public static LGLanBoardModel create(String category, String termId, String title) {
        return new AutoValue_LGLanBoardModel(category, termId, title);
    }

    public abstract String category();

    public abstract String termId();

    public abstract String title();
}
