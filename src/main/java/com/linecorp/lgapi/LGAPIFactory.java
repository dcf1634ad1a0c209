/*
 * Static entry points that forward to LGAPIFactoryImpl's singleton; getInstance returns null until
 * createInstance has run once.
 */
package com.linecorp.lgapi;

import android.content.Context;

import com.linecorp.lgapi.listener.LGAPIManagerListener;

public class LGAPIFactory {

    public static LGAPIManager getInstance() {
        return LGAPIFactoryImpl.getInstance();
    }

    public static LGAPIManager createInstance(Context context, String appId, LGAPIManagerListener lgAPIManagerListener) {
        return LGAPIFactoryImpl.createInstance(context, appId, lgAPIManagerListener);
    }
}
