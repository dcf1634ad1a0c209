/*
 * Supplies one device identifier for the process, kept in the static mUUID once known. The first
 * get call tries to read it from an encrypted JSON file in a shared folder on external storage. If
 * that fails, it makes a random one and writes it back under a file lock. If the write fails, null
 * is returned and mUUID stays null, so the next get tries again.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.Environment;

import com.linecorp.game.commons.android.AES256;
import com.linecorp.game.commons.android.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("ResultOfMethodCallIgnored")
class UUIDManager {
	private static final String TAG = UUIDManager.class.getName();
	private static final Object sInstanceLock = new Object();
	
	
	private static final String UUID_KEY = "com.linecorp.trident.uuid";
	private static final String FNAME = "com.linecorp.trident.keychain";
	private static final String FNAME_SD_SUBDIR = "/ZW4U99SQQ3.com.linecorp.trident.shared";
	private static final int MAX_RETRY_TIMES = 5;
	private static final int SLEEP_TIME_MILLISECONDS = 100;
    private static String mUUID = null;

	private UUIDManager() {
		
	}
	
	/**
	 * Called only from get, while get holds sInstanceLock; it also takes the class monitor.
	 */
	private static synchronized String init(Context context) {
        if (mUUID != null) {
			return mUUID;
		}

        // A stored ID is preferred over a new one, so the value stays the same across installs
        // that share the file.
        mUUID = loadFromSharedKeyChain();
        Log.d(TAG, "loadFromSharedKeyChain uuid:" + mUUID);
        if (mUUID == null) {
            mUUID = makeAndSave();
        }

        return mUUID;
	}
	
	public static String get(Context context) {
		synchronized(sInstanceLock) {
			if (mUUID == null) {
				return init(context);
			}
			
			return mUUID;
		}
	}
	
	private static String makeAndSave() {
		String uuid;

        if (mUUID == null) {
            // Removing the dashes turns the 36-character UUID text into 32 hex characters.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
        } else {
            uuid = mUUID;
        }
        Log.d(TAG, "makeAndSave uuid:" + uuid);

        // A newly made ID is returned only if it was saved, so callers never get an ID that the
        // file does not hold.
        if (storeUUIDToSharedKeyChain(uuid)) {
            return uuid;
        } else {
            uuid = null;
            mUUID = null;
        }

		return uuid;
	}
	
	private static String loadFromSharedKeyChain() {
		File file = new File(getSharedKeyChainPath(), FNAME);
		if (!file.exists()) {
			return null;
		}
		
		// Reads the whole file at once, with its length cast to int.
		int fsize = (int)file.length();
		byte[] data = new byte[fsize];
		
		RandomAccessFile raf = null;
		try {
			raf  = new RandomAccessFile(file, "r");
			raf.readFully(data);
			
			AES256 enc = AES256.getInstance();
			byte[] dec = enc.decrypt(data);
			// If decryption returns null, the method goes on to return null, which makes the
			// caller make and store a new ID.
			if (dec != null) {
				JSONObject jObj = (JSONObject)new JSONTokener(new String(dec)).nextValue();
				// getString throws JSONException if the key is missing; that is caught below and
				// null is returned.
				return jObj.getString(UUID_KEY);
			}
		} catch(JSONException e) {
			Log.e(TAG, "Failed to parse json data. " + e);
		} catch(IOException e) {
			Log.e(TAG, "Failed to read file. " + e);
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
			}
		}
		
		return null;
	}
	
	private static boolean storeUUIDToSharedKeyChain(String uuid) {
		boolean result = false;
		
		File file = new File(getSharedKeyChainPath(), FNAME);

		// The result of mkdirs is ignored, which is why the class-level warning suppression is
		// there; if the folder is still missing, opening the file fails with an IOException that
		// is logged.
		file.getParentFile().mkdirs();
		
		RandomAccessFile raf = null;
		FileLock lock = null;
		
		try {
			raf  = new RandomAccessFile(file, "rw");
			JSONObject data = new JSONObject().put(UUID_KEY, uuid);
			
			AES256 enc = AES256.getInstance();
			byte[] buff = enc.encrypt(data.toString().getBytes());
            // Another process may hold the file; retry the lock a few times
            int retryCount = 0;
            // Up to 5 tries; each failed try, including the last, sleeps 100 ms, so a held lock
            // costs at most about 500 ms before giving up.
            while (retryCount < MAX_RETRY_TIMES) {
                retryCount++;
                lock = raf.getChannel().tryLock();
                if (lock == null) {
                    Thread.sleep(SLEEP_TIME_MILLISECONDS);
                } else {
                    break;
                }
            }

            // Success is reported only when the lock was taken and encryption produced bytes; the
            // bytes are written from the start of the file.
            if (lock != null) {
				if (buff != null) {
					raf.write(buff);
					result = true;
				}
			}
		} catch(IOException e) {
			Log.e(TAG, "Failed to write file. " + e);
		} catch(JSONException e) {
			Log.e(TAG, "Failed to create json data. " + e);
		} catch(InterruptedException e) {
			Log.e(TAG, "Sleep interrupted. " + e);
		} finally {
			try {
				// The lock is released before the file is closed, and errors during cleanup are
				// ignored.
				if (lock != null && lock.isValid()) {
					lock.release();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
			}
		}
		
		return result;
	}


	private static String getSharedKeyChainPath() {
        // For example, a storage root "/sdcard" gives
        // "/sdcard/ZW4U99SQQ3.com.linecorp.trident.shared".
        final String ex = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String ret = ex + FNAME_SD_SUBDIR;
        return ret;
	}
}
