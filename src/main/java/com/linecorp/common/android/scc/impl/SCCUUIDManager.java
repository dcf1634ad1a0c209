/*
 * Gives the app a lasting identifier: a random UUID without hyphens, cached in a static field and
 * stored encrypted in two files. init returns the cached value if set. Otherwise it reads the
 * app-local file, then the terminal-local file, and only when neither exists creates a new id and
 * writes it to each missing file. Each file holds one string, written with
 * RandomAccessFile.writeUTF after AES128.encrypt and read back with readUTF and AES128.decrypt.
 * get returns null until init has run.
 */
package com.linecorp.common.android.scc.impl;

import android.content.Context;

import com.linecorp.common.android.scc.util.Log;
import com.linecorp.common.android.scc.util.SCCStorage;
import com.linecorp.game.commons.android.AES128;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * こちらは現在は、非推奨です。
 */
@Deprecated
public class SCCUUIDManager {
    private static final String TAG = SCCUUIDManager.class.getName();
    private static final String FNAME_UUID = "SCC_UUID";
    /**
     * The same value is passed to every encrypt and decrypt call in this class.
     */
    private static final int ENCRYPTION_SEED = 75007630;

    /**
     * Static, so once init sets it the id is shared by every instance for the life of the process.
     */
    private static String uuid = null;


    public synchronized String init(Context context) {
        Log.d(TAG, "init check uuid:" + uuid);
        // Once a value is cached, later calls return it without touching storage.
        if (null != uuid) {
            return uuid;
        }
        // A file that exists but holds an empty string yields "", which is non-null, so no new id
        // is made and "" is returned.
        uuid = loadFromAppLocal(context);
        if (null == uuid) {
            uuid = makeAndSave(context);
        }
        return uuid;
    }

    public String get() {
        return uuid;
    }

    private String makeAndSave(Context context) {

        String result = null;
        if (null == uuid) {
            // The 36-character UUID text loses its four hyphens, leaving 32 hex digits.
            result = UUID.randomUUID().toString().replaceAll("-", "");
        } else {
            result = uuid;
        }
        Log.d(TAG, "check result:" + result);

        File appLocal = new File(SCCStorage.getAppLocalPath(context), FNAME_UUID);

        try {
            // An existing file is never overwritten, so a copy that failed to load keeps its
            // content.
            if (!appLocal.exists()) {
                Log.d(TAG, "check path:" + appLocal.getPath() + ". name:" + appLocal.getName());
                if (result.length() > 0) {
                    SCCUUIDManager.writeInstallationFile(appLocal,
                            AES128.encrypt(context, ENCRYPTION_SEED, result));
                } else {
                    Log.e(TAG, "error make uuid:" + result);
                }
            }
        } catch (Exception e) {
            // A failed write of one copy is only logged; the other copy is still attempted and the
            // new id is still returned.
            Log.e(TAG, "uuid Error occurd on save to AppLocal.", e);
        }

        final File termLocal = new File(SCCStorage.getTerminalLocalPath(), FNAME_UUID);
        // mkdir creates only the last directory level; if that fails, the write below throws and
        // the error is logged.
        termLocal.getParentFile().mkdir();
        try {
            if (!termLocal.exists()) {
                Log.d(TAG, "check path/name:" + appLocal.getPath() + "/" + appLocal.getName());
                if (result.length() > 0) {
                    SCCUUIDManager.writeInstallationFile(termLocal,
                            AES128.encrypt(context, ENCRYPTION_SEED, result));
                } else {
                    Log.e(TAG, "error make uuid:" + result);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on save to External (linegame).", e);
        }
        return result;
    }

    private String loadFromAppLocal(Context context) {
        File appLocal = new File(SCCStorage.getAppLocalPath(context), FNAME_UUID);

        try {
            // The app-local copy wins whenever it exists; the terminal-local copy is read only if
            // that file is absent or reading it threw.
            if (appLocal.exists()) {
                Log.d(TAG, "check path/name:" + appLocal.getPath() + "/" + appLocal.getName());
                String retStr = SCCUUIDManager.readInstallationFile(appLocal);
                Log.d(TAG, "stored uuid:" + retStr);
                // An empty stored string returns "" without decrypting.
                return retStr.length() > 0 ? AES128.decrypt(context, ENCRYPTION_SEED, retStr) : "";
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on load from AppLocal.", e);
        }

        final File termLocal = new File(SCCStorage.getTerminalLocalPath(), FNAME_UUID);
        try {
            if (termLocal.exists()) {
                Log.d(TAG, "check path/name:" + appLocal.getPath() + "/" + appLocal.getName());
                String retStr = SCCUUIDManager.readInstallationFile(termLocal);
                Log.d(TAG, "stored uuid:" + retStr);
                return retStr.length() > 0 ? AES128.decrypt(context, ENCRYPTION_SEED, retStr) : "";
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on load from External (linegame).", e);
        }

        // null tells init that no copy was found, which triggers creation of a new id.
        return null;
    }


    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // readUTF reads the 2-byte length prefix that writeUTF wrote, then that many modified
        // UTF-8 bytes.
        String uuidStr = new String(f.readUTF());
        f.close();
        return uuidStr;
    }

    private static void writeInstallationFile(File installation, String uuid) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "rw");
        f.writeUTF(uuid);
        f.close();
    }

}
