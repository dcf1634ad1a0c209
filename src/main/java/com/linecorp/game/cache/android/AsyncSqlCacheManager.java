/*
 * Keeps values in an SQLite key-value table under hashed keys, with writes buffered in memory and
 * flushed by a background thread about once a second. writeLocalCachingData only puts objects into
 * the waiting_write buffer. The writer thread snapshots and empties that buffer, turns each value
 * into JSON, encrypts it and upserts it with an expiry time in milliseconds. Reads look in the
 * buffer first, then in the table, deleting a row that has expired and decoding the rest. Buffer
 * and table access in the public methods and in the writer happens under the waiting_write lock,
 * and sync waits on signal_safe_point for the writer to end a pass.
 */
package com.linecorp.game.cache.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.linecorp.game.commons.android.AES128;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AsyncSqlCacheManager implements CacheManager {
	private final static String TAG = "AsyncSqlCacheManager";  
    private final static String LocalCachingDataPrefix = "LocalCacheManager";
    /**
     * Flush period in seconds; the writer multiplies it by 1000 for sleep.
     */
    private final static int ASYNC_WRITER_PERIOD_s = 1;
    /**
     * Default lifetime is three days, 259200 seconds. The field is static, so
     * setCacheLifeTimeInterval on any instance changes it for all of them.
     */
    private static long cacheLifeTimeInterval_s = 60*60*24*3L;
    private final Context mContext;
    /**
     * Hashed form of "LoginInfo"; isExpiredRecord never reports this key as expired.
     */
    private final String unExpiredCacheKey;
    
    /**
     * The same seed is passed to AES128 on the write path and on the read path.
     */
    private final static int ENCRYPTION_SEED = 85417641;
    
    /**
     * Loops forever with no exit condition, sleeping, flushing whatever is pending, then
     * signalling sync.
     */
    private class AsyncCacheWriterThread extends Thread {
        private static final String TAG = "AsyncSqlCacheManager#AsyncWriter";
        private final Gson gson = new Gson();
        @Override
        public void run() {
			while(true) {
				// The interrupt is swallowed, so interrupting the thread only cuts one sleep
				// short.
				try { sleep(ASYNC_WRITER_PERIOD_s * 1000); }
				catch (InterruptedException e) { }
				final Map<String, Object> view;
				// The snapshot, the clear and the flush happen under one lock, so a read or a clear
				// never sees a pending value that is in neither the buffer nor the table.
				synchronized(waiting_write) {
					// empty waiting writes
					view = ImmutableMap.copyOf(waiting_write.asMap());
					// The snapshot now owns these values. Readers cannot see them in the buffer,
					// but the lock is held until they are in the table.
					waiting_write.invalidateAll();
				if (view.size() != 0) {
					// The whole batch goes in one transaction and is committed once.
					db.beginTransaction();
					try {
					for (Map.Entry<String, Object> e : view.entrySet()) {
		                String key = e.getKey();
		                Object towrite = e.getValue();
		                String srcText = gson.toJson(towrite);
		                Log.i(TAG, "value key:(" + key + ")");
		                try{
		                	// If encryption throws, srcText still holds the plain JSON, and that
		                	// is what gets stored.
		                	if (TextUtils.isEmpty(srcText)) {
		                		srcText = "";
		                	} else {
		                		srcText = AES128.encrypt(mContext, ENCRYPTION_SEED, srcText);
		                	}
			            } catch (Exception e1) {
			            	Log.e(TAG, "Could not encrypt target data. e:" + e1.toString());
			            }
		                ContentValues cv = new ContentValues();
		                cv.put(KEY_COLUMN, key);
		                cv.put(VALUE_COLUMN, srcText);
					    Date dateNow = new Date(System.currentTimeMillis());
					    SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					    Log.d(TAG, "writing cache for key: " + key + ", with current date: " + dateFormat.format(dateNow));
					    Date expireDate = new Date(dateNow.getTime() + cacheLifeTimeInterval_s * 1000);
					    Log.d(TAG, "expiration date: " + dateFormat.format(expireDate));
		                // Expiry is stored as a decimal string of epoch milliseconds. For example,
		                // now = 1000 ms with a 259200 s lifetime stores "259201000".
		                cv.put(VALUE_COLUMN2, String.valueOf(dateNow.getTime() + cacheLifeTimeInterval_s * 1000));
		                try {
		                	// key is the primary key, so CONFLICT_REPLACE makes this an upsert,
		                	// and rewriting a key also resets its expiry.
		                	db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		                } catch (SQLiteFullException e2) {
		                	Log.i(TAG, "SQLiteFullException:" +  e2.toString());
		                }
					}
					// Any other exception jumps past this line, so endTransaction rolls the batch
					// back; the snapshot values are not put back in the buffer.
					db.setTransactionSuccessful();
					} catch (Exception e3) {
						Log.e(TAG, "Could not write cache batch. e:" + e3.toString());
					} finally {
					db.endTransaction();
					}
				}
				}
				// Sent after every pass, even an empty one; notify wakes at most one thread
				// waiting in sync.
				synchronized(signal_safe_point) {
					signal_safe_point.notify();
				}
			}
        }
    }
	
	/**
	 * Pending writes keyed by hashed key, with no size or time limit, so an entry stays until it
	 * is flushed, invalidated or cleared. The buffer also serves as the lock for all table access.
	 */
	private final Cache<String, Object> waiting_write = CacheBuilder.newBuilder().build();
	/**
	 * Monitor used only between the writer thread and sync.
	 */
	private Object signal_safe_point = new Object(); 
	
	@Nonnull
	private Gson gson = new Gson(); 
	
    // database
    private SQLiteDatabase db;
    /**
     * Schema: key is the primary key, value holds encrypted JSON, value2 holds the expiry in
     * milliseconds as text.
     */
    private static final String TABLE_NAME = "kvstore";
    private static final String KEY_COLUMN = "key";
    private static final String VALUE_COLUMN = "value";
    private static final String VALUE_COLUMN2 = "value2";
    private static final String PK_WHERE_CLAUSE = KEY_COLUMN + " = ?";
    private static final String[] PROJECTION = new String[] { VALUE_COLUMN,VALUE_COLUMN2 };
    private static final String[] EXPIRED_PROJECTION = new String[] { KEY_COLUMN, VALUE_COLUMN, VALUE_COLUMN2 };

	/**
	 * Opens, and if needed creates or upgrades, the database through CacheDBHelper, then starts
	 * this instance's own writer thread.
	 */
	AsyncSqlCacheManager(Context context) {
		LGEnsure.logParams(TAG, "new AsyncSqlCacheManager", "context", context);
		mContext = context;
		db = new CacheDBHelper(context).getWritableDatabase();
		unExpiredCacheKey = makeCacheKey("LoginInfo");
		new AsyncCacheWriterThread().start();
	}
	
	@Override
	@Nullable
	public <T> T readLocalCachingData(String cacheKey, Class<T> clazz) {
	    Log.d(TAG, "read cache with key: " + cacheKey + ", lifeTime:" + cacheLifeTimeInterval_s);
	    String key = makeCacheKey(cacheKey);
		synchronized(waiting_write) {
			// A pending value is returned as the same object that was written, with no expiry
			// check. clazz.cast throws ClassCastException if it is of another type.
			Object obj = waiting_write.getIfPresent(key);
			if (obj != null) {
				Log.d(TAG, "read through in waiting_write cache for cacheKey: " + cacheKey + ", key: " + key);
				return clazz.cast(obj);
			}
			Log.d(TAG, "read through sqlite db for cacheKey: " + cacheKey + ", key: " + key);
		    String dstText = "";
		    String expirationTime = "";
		    String[] where_clause_args = new String[] { key };
		    Cursor c = db.query(TABLE_NAME, PROJECTION, PK_WHERE_CLAUSE, where_clause_args, null, null, null);
			// With no row, both strings stay empty, isExpiredRecord returns false and the method
			// returns null.
			if (c.moveToFirst()) {
				dstText = c.getString(c.getColumnIndex(VALUE_COLUMN));
				expirationTime = c.getString(c.getColumnIndex(VALUE_COLUMN2));
			}
			c.close();
	        // An expired row is deleted right away in its own transaction and blanked, so the
	        // caller gets null.
	        if (isExpiredRecord(key, expirationTime)) {
	        	try {
	        		db.beginTransaction();
	        		int deleteCount = db.delete(TABLE_NAME, PK_WHERE_CLAUSE, where_clause_args);
	        		Log.d(TAG, "deleteCount: " + deleteCount);
	        		db.setTransactionSuccessful();
		        } catch (Exception e) {
		        	Log.e(TAG, "Could not delete target records. e:" + e.toString());
		        } finally {
		    		db.endTransaction();
		        }
	        	dstText = "";
	        	Log.d(TAG, "deleted cacheKey: " + cacheKey + ", key: " + key);
	        }
			// If decryption throws, dstText keeps the stored text and is handed to Gson as it is.
			try {
				if (TextUtils.isEmpty(dstText)) {
	            	dstText = "";
	            } else {
	            	dstText = AES128.decrypt(mContext, ENCRYPTION_SEED, dstText);
	            }
	            Log.d(TAG, "raw data: key(" + key + "), expirationTime(" + expirationTime + ")");
	        } catch (Exception e) {
	        	Log.e(TAG, "Could not decrypt target data. e:" + e.toString());
	        }
			// Unparseable JSON is logged and the method returns null.
			if (dstText != null && dstText.length() > 0) {
				try {
					return gson.fromJson(dstText, clazz);
				} catch (JsonSyntaxException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			return null;
		}
	}

	@Override
	public <T> void writeLocalCachingData(String cacheKey, @Nullable T towrite) {
	    String key = makeCacheKey(cacheKey);
		synchronized(waiting_write) {
			// A null value deletes the key at once, from the buffer and from the table, without
			// waiting for the writer.
			if (towrite == null) {
				waiting_write.invalidate(key);
				db.delete(TABLE_NAME, PK_WHERE_CLAUSE, new String[] { key });
				return;
			}
			// Matching uses equals, so for types that do not override it only the very same
			// instance counts as a repeat.
			Object from_waiting_cache = waiting_write.getIfPresent(key);
			if (from_waiting_cache != null && towrite.equals(from_waiting_cache)) {
				Log.d(TAG, "waiting_write cache with cacheKey: " + cacheKey + ", key:" + key + ". skip same object.");
				return;
			}
			Log.d(TAG, "write cache with cacheKey: " + cacheKey + ", key:" + key + ". local db.");
			// Replaces any pending value for the key, so only the last write within a flush period
			// reaches the table.
			waiting_write.put(key, towrite);
		}
	}
	
	/**
	 * Hashes "LocalCacheManager_" plus the caller's key; intern does not change the hash.
	 */
	private String makeCacheKey(String key) {
		return makeMD5((LocalCachingDataPrefix + "_" + key).intern());
	}
	
	/**
	 * Emits two hex digits per byte, high nibble first, e.g. byte 0x0A gives "0a" and byte -1
	 * gives "ff", so the result is 32 lowercase characters. It returns an empty string if MD5 is
	 * unavailable, and getBytes uses the platform default charset.
	 */
	private String makeMD5(String param){
		StringBuffer md5 = new StringBuffer();
		
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(param.getBytes());

			for(int i=0; i < digest.length; i++){ 
			    md5.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
			    md5.append(Integer.toString(digest[i] & 0xf, 16)); 
			}

		} catch (NoSuchAlgorithmException e){
			Log.e(TAG, "Fail MD5", e);
		}
		
		return md5.toString();
	}
	
	private boolean isExpiredRecord(String key, String expirationTime) {
        // An empty expiry, which is also what a missing row gives, counts as not expired.
        if (TextUtils.isEmpty(expirationTime)) {
        	Log.d(TAG, "pass to check expire record.");
        	return false;
        }
		
        if (unExpiredCacheKey.equals(key)) {
        	// This record never expires.
        	Log.d(TAG, "skip expiration check. key:" + key);
        	return false;
        }
        
    	// A non-numeric value2 throws NumberFormatException to the caller.
    	long expirationTime_ms = Long.parseLong(expirationTime);
    	boolean doDelete = false;
    	
	    Date currentDate = new Date(System.currentTimeMillis());
	    Date expirationDate = new Date(expirationTime_ms);
	    SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	    Log.d(TAG, "expirationDate:" + dateFormat.format(expirationDate));
	    Log.d(TAG, "currentDate:" + dateFormat.format(currentDate));
	    // if over expirationTime, need to delete target record
	    long timeDiff = currentDate.getTime() - expirationDate.getTime();
	    // Expired only when now is strictly past the stored time. Stored 259201000 with now
	    // 259201001 gives timeDiff 1, so the row is deleted; at equal times it is kept.
	    if (timeDiff > 0) {
		    doDelete = true;
		    Log.d(TAG, "need to delete this record. expirationTime is over. timeDiff:" + timeDiff);
	    }
	    
		return doDelete;
	}

	@Override
	public void sync() throws InterruptedException {
		synchronized(signal_safe_point) {
			signal_safe_point.wait();
		}
	}
	
	@Override
	public void setCacheLifeTimeInterval(long intervalSeconds) {
		Log.d(TAG, "setCacheLifeTimeInterval. old:" + cacheLifeTimeInterval_s + ", new:" +intervalSeconds);
		if (intervalSeconds > 0) {
			cacheLifeTimeInterval_s = intervalSeconds;
		} else {
			Log.d(TAG, "setCacheLifeTimeInterval. skip input paramter. using old one:" + cacheLifeTimeInterval_s);
		}
	}
	
	@Override
	public void clearExpiredCache() {
		Log.d(TAG, "clearExpiredCache.");
		synchronized(waiting_write) {
			try {
				// Only expired rows go; pending unflushed writes are fresh and stay for the writer.
				db.beginTransaction();
				List<String> where_clause_list = new ArrayList<String>();
				Cursor c = db.query(TABLE_NAME, EXPIRED_PROJECTION, null, null, null, null, null);
				if (c.moveToFirst()) {
					do {
						if (isExpiredRecord(c.getString(c.getColumnIndex(KEY_COLUMN)), 
								c.getString(c.getColumnIndex(VALUE_COLUMN2)))) {
							where_clause_list.add(c.getString(c.getColumnIndex(KEY_COLUMN)));
							Log.d(TAG, "expired record key:" + c.getString(c.getColumnIndex(KEY_COLUMN)));
						}
					} while (c.moveToNext());
				}
				c.close();
				Log.d(TAG, "selected expired cache rows: " + where_clause_list.size());
				if (where_clause_list.size() > 0) {
					String[] where_clause_args = where_clause_list.toArray(new String[where_clause_list.size()]);
					// Builds one placeholder per key: n-1 NUL chars become "?," and a final "?"
					// closes the list, e.g. 3 keys give "key IN (?,?,?)".
					String pk_where_clause = KEY_COLUMN + " IN (" + new String(new char[where_clause_args.length - 1]).replace("\0", "?,") + "?)";
					int deleteCount = db.delete(TABLE_NAME, pk_where_clause, where_clause_args);
					Log.d(TAG, "deleteCount: " + deleteCount);
				}
				db.setTransactionSuccessful();
	        } catch (Exception e) {
	        	Log.e(TAG, "Could not get and delete target records. e:" + e.toString());
	        } finally {
	    		db.endTransaction();
	        }
		}	
	}
	
	@Override
	public void clearCacheAll() {
		Log.d(TAG, "clearCacheAll.");
		synchronized(waiting_write) {
			try {
				waiting_write.invalidateAll();
				db.beginTransaction();
				String sql = MessageFormat.format("DELETE FROM {0}", TABLE_NAME);
				db.execSQL(sql);
				db.setTransactionSuccessful();
	        } catch (Exception e) {
	        	Log.e(TAG, "Could not delete target table records. e:" + e.toString());
	        } finally {
	    		db.endTransaction();
	        }
		}	
	}

    /**
     * Version 2 schema; on any upgrade the table is dropped and recreated, so all cached rows are
     * lost.
     */
    static class CacheDBHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "lgc-cache.db";
        public static final int DATABASE_VERSION = 2;
        public CacheDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.d(TAG, "onCreate> ");
            String sql = MessageFormat.format("CREATE TABLE {0} ( {1} TEXT PRIMARY KEY, {2} TEXT, {3} TEXT)", TABLE_NAME, KEY_COLUMN, VALUE_COLUMN, VALUE_COLUMN2);
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "onUpgrade> oldVersion:" + oldVersion + ", newVersion:" + newVersion);
            String sql = MessageFormat.format("DROP TABLE IF EXISTS {0}", TABLE_NAME);
            db.execSQL(sql);
            onCreate(db);
        }
    }
}
