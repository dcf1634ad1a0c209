/*
 * Provides one device-wide identifier string, cached in a static field after the first successful
 * get. On a cache miss it reads an encrypted JSON object from a fixed file under external storage,
 * or else generates a hyphen-free random UUID and writes it there. The file holds the AES256
 * default-password encryption of a JSON object keyed by UUID_KEY. If storing fails nothing is
 * cached, so the next get repeats the attempt.
 */
package com.linecorp.game.commons.android;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A singleton class to manage UUID
 *
 */
public class UUIDManager {

    private static final String TAG = UUIDManager.class.getName();

    private static final String FNAME = "com.linecorp.trident.keychain";
    private static final String UUID_KEY = "com.linecorp.trident.uuid";

    /**
     * Five lock attempts with a 100 ms sleep after each failure, so a writer waits about half a
     * second at most before giving up.
     */
    private static final int MAX_RETRY_TIMES = 5;
    private static final int SLEEP_TIME_MILLISECONDS = 100;

    private static final String FNAME_SD_SUBDIR = "/ZW4U99SQQ3.com.linecorp.trident.shared";

    /**
     * null means not yet loaded, or that the last attempt to store a new value failed.
     */
    private static String mUUID = null;
    private static final Object sInstanceLock = new Object();

    private UUIDManager() {
    }

    /**
     * Retrive a UUID.
     * If a UUID is cached or can be loaded from the shared key chain,
     * that will be returned. Otherwise, a new UUID will be generated and
     * stored.
     *
     * @param   context
     * @return  uuid or null when it could not be stored
     */
    private static synchronized String init(final Context context) {

        if (mUUID != null) {
            return mUUID;
        }

        // Try to retrive UUID from the shared KeyChain.
        mUUID = loadFromSharedKeyChain();
        Log.d(TAG, "loadFromSharedKeyChain uuid:" + mUUID);

        // A missing, unreadable, undecryptable or unparsable file all give null here, and each
        // leads to a new UUID being generated and stored.
        if (mUUID == null) {
            mUUID = makeAndSave();
        }

        return mUUID;
    }

    /**
     * Returns the UUID, loading or creating it on first use.
     * @return uuid string or null when it could not be stored
     */
    public static String get(final Context context) {

        // All get callers hold sInstanceLock, so concurrent first calls cannot both generate a
        // UUID.
        synchronized (sInstanceLock) {
            if (mUUID == null) {
                return init(context);
            }
            return mUUID;
        }
    }

    /**
     * Generate UUID and save it to the shared KeyChain.
     *
     * @return  generated uuid or null when it could not be stored
     */
    private static String makeAndSave() {

        // init calls this only while mUUID is null, so a new UUID is always made; its 36-character
        // form loses four hyphens and becomes 32 hex characters.
        String uuid = mUUID;
        if (mUUID == null) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
        }

        Log.d(TAG, "makeAndSave uuid:" + uuid);

        // Store UUID to the shared KeyChain.
        if (storeUUIDToSharedKeyChain(uuid)) {
            return uuid;
        }
        // writing failed
        return mUUID = null;
    }

    /**
     * Load UUID from the shared KeyChain.
     *
     * @return  UUID or null when read error, json parse error or
     *          decryption error
     */
    private static String loadFromSharedKeyChain() {

        File f = new File(getSharedKeyChainPath(), FNAME);
        if (!f.exists()) {
            return null;
        }

        int len = (int)(f.length());
        byte[] buf = new byte[len];

        RandomAccessFile fs = null;
        try {
            fs = new RandomAccessFile(f, "r");
            fs.readFully(buf);

            AES256 crypt = AES256.getInstance();

            // Uses the default native password, matching how storeUUIDToSharedKeyChain encrypts.
            byte[] dec = crypt.decrypt(buf);
            if (dec != null) {
                Object json = new JSONTokener(new String(dec)).nextValue();
                // A missing key makes getString throw JSONException, which is caught below and
                // gives null.
                String uuid = ((JSONObject)json).getString(UUID_KEY);
                return uuid;
            }
            return null;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse json data. " + e);
        } catch (IOException e) {
            Log.e(TAG, "Failed to read file. " + e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Store UUID to the shared KeyChain.
     *
     * @param uuid
     * @return  true if success - false if several error happen
     */
    private static boolean storeUUIDToSharedKeyChain(final String uuid) {

        File f = new File(getSharedKeyChainPath(), FNAME);
        f.getParentFile().mkdirs();

        FileLock lock = null;
        RandomAccessFile fs = null;
        try {
            fs = new RandomAccessFile(f, "rw");

            JSONObject jsonObj = new JSONObject().put(UUID_KEY, uuid);
            AES256 crypt = AES256.getInstance();
            // Encryption runs before locking, so a null enc still goes through the lock attempts
            // and then returns false.
            byte[] enc = crypt.encrypt(jsonObj.toString().getBytes());
            // retry locking the file a few times
            for (int i = 0; i < MAX_RETRY_TIMES; i++) {
                // tryLock returns null instead of blocking when another program holds an
                // overlapping lock, which is why the loop retries.
                if ((lock = fs.getChannel().tryLock()) != null) {
                    break;
                }
                Thread.sleep(SLEEP_TIME_MILLISECONDS);
            }

            // write uuid only if file locked
            if (lock != null && enc != null) {
                fs.write(enc);
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create json data. " + e);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write file. " + e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Sleep interrupted. " + e);
        } finally {
            try {
                // The lock is released before the channel is closed; failures here are ignored
                // because the result is already decided.
                if (lock != null && lock.isValid()) {
                    lock.release();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Return shared KeyChain path
     *
     * @return  path of shared KeyChain
     */
    private static String getSharedKeyChainPath() {

        // The path depends only on the external storage root, not on any context, so every caller
        // on the device resolves the same file.
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        return sd + FNAME_SD_SUBDIR;
    }

}
