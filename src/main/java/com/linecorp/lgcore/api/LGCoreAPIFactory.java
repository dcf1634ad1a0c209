/*
 * Static entry points that hand out the LGCore object as an LGCoreAPI: getInstance returns the
 * current one, while createInstance passes every setup argument straight to LGCore.createInstance.
 */
package com.linecorp.lgcore.api;

import android.content.Context;

import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.listener.LGCoreListener;

public class LGCoreAPIFactory {

    public static LGCoreAPI getInstance(){
        return LGCore.getInstance();
    }

    public static LGCoreAPI createInstance(final Context context, String appId, int sync, String pubKey, String gcmProjectNumber, LGCoreListener listener){
        return LGCore.createInstance(context, appId, sync, pubKey, gcmProjectNumber, listener);
    }
}
