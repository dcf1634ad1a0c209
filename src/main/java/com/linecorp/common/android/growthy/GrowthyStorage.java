/*
 * Stores serialized events as files under the app's private files directory and moves them through
 * a send cycle. save writes each payload to inbox/<UTC day>/<timestamp>.bin. stage renames the
 * whole inbox into tmp/<current millis> and starts a fresh inbox, so new events keep landing while
 * a batch is processed. read collects the staged files' contents, and purge deletes a batch once
 * it is handled, while restore and restoreAll move staged days back into the inbox. expire drops
 * inbox day folders older than a week; the constructor creates all three folders, which the other
 * public methods depend on.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;

import com.linecorp.game.commons.android.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

class GrowthyStorage {
    private static final String SUFFIX = ".bin";
    private static final String STORAGE_ROOT = ".growthy";
    private static final String INBOX = "inbox";
    private static final String TEMP = "tmp";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Number of days a day folder survives in the inbox before expire removes it.
     */
    private static final int EXPIRE_DAYS = 7;	// 1 week
    /**
     * UTC is used both to name day folders in save and to parse them in expire, so folder names
     * and the age check agree whatever the device's zone.
     */
    TimeZone mTimeZone;

    /**
     * Resolved lazily: a null field makes the matching getter rebuild the path and create the
     * folder, which stage relies on to get a fresh inbox.
     */
    private File mRoot;
    private File mInbox;
    private File mTemp;
    private Context mContext;

    private static final String TAG = GrowthyStorage.class.getName();

    GrowthyStorage(Context context) {
        Log.d(TAG, "starting...");
        mContext = context;
        mTimeZone = TimeZone.getTimeZone("UTC");
        setup();
        Log.d(TAG, "finished");
    }

    private void setup() {
        getRootDir();
        getInboxDir();
        getTempDir();
    }

    /**
     * Resolves <filesDir>/.growthy once; a plain file already at that path is deleted so a folder
     * can be created in its place.
     */
    private File getRootDir() {
        if (mRoot == null) {
            String path = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
            mRoot = new File(path, STORAGE_ROOT);
            Log.d(TAG, "init root dir: "+mRoot.toString());
            if (mRoot.exists() && mRoot.isFile()) {
                Log.d(TAG, "deleting: "+mRoot.toString());
                mRoot.delete();
            }
            if (!mRoot.exists()) {
                Log.d(TAG, "creating root dir: " + mRoot.toString());
                mRoot.mkdir();
            }
        }
        Log.d(TAG, "getRootDir: "+mRoot.toString());
        return mRoot;
    }

    /**
     * Same pattern as getRootDir for the inbox folder; calling it after mInbox is nulled creates a
     * new empty inbox.
     */
    private File getInboxDir() {
        if (mInbox == null) {
            mInbox = new File(getRootDir(), INBOX);
            Log.d(TAG, "init inbox dir: "+mInbox.toString());
            if (mInbox.exists() && mInbox.isFile()) {
                Log.d(TAG, "deleting: " + mInbox.toString());
                mInbox.delete();
            }
            if (!mInbox.exists()) {
                Log.d(TAG, "creating inbox dir: " + mInbox.toString());
                mInbox.mkdir();
            }
        }
        Log.d(TAG, "getInboxDir: "+mInbox.toString());
        return mInbox;
    }

    /**
     * Same pattern for the tmp folder that holds staged batches.
     */
    private File getTempDir() {
        if (mTemp == null) {
            mTemp = new File(getRootDir(), TEMP);
            Log.d(TAG, "init temp dir: "+mTemp.toString());
            if (mTemp.exists() && mTemp.isFile()) {
                Log.d(TAG, "deleting: "+mTemp.toString());
                mTemp.delete();
            }
            if (!mTemp.exists()) {
                Log.d(TAG, "creating temp dir: " + mTemp.toString());
                mTemp.mkdir();
            }
        }
        Log.d(TAG, "getTempDir: "+mTemp.toString());
        return mTemp;
    }

    /**
     * Returns the text of every file found under dirPath, one string per file, searching
     * subfolders; a null path returns null, and a missing or non-folder path returns an empty
     * list.
     */
    public List<String> read(final String dirPath) throws IOException {
        Log.d(TAG, "read: " + dirPath);
        List<String> indices = null;
        if (dirPath != null) {
            indices = new LinkedList<String>();
            read(indices, new File(dirPath), true);
            Log.d(TAG, "read(" + dirPath + "): returns\n"+indices.toString());
        }
        return indices;
    }

    private void read(List<String> store, File file, final boolean recursively) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // The dir argument is the folder being listed, which is a directory here, so with
        // recursion on every entry is accepted; only without recursion is the .bin suffix checked.
        File[] files = file.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                if (recursively && dir.isDirectory()) {
                    return true;
                }
                return filename.endsWith(SUFFIX);
            }
        });
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    if (recursively) {
                        read(store, f, recursively);
                    }
                } else {
                    // An empty file yields an empty string, which still passes the null check and
                    // is added.
                    String result = readFile(f);
                    if (result != null) {
                        store.add(result);
                    }
                }
            }
        }
    }

    /**
     * Reads the file as text in the platform default charset and rejoins lines with '\n', dropping
     * the last one, so a trailing line break is lost and "\r\n" breaks become '\n'.
     */
    private String readFile(File file) throws IOException {
        Log.d(TAG, "readFile("+file.toString()+")");
        StringBuilder sb = new StringBuilder();
        InputStream is = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the underlying FileInputStream, even when readLine
            // throws.
            reader.close();
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length()-1);
        Log.d(TAG, "readFile("+file.toString()+"):\n"+sb.toString());
        return sb.toString();
    }

    /**
     * Example: timestamp 1500 writes the payload to inbox/<UTC day of that instant>/1500.bin. A
     * second save with the same timestamp truncates and overwrites that file.
     */
    public void save(String payload, long timestamp) throws IOException {
        Log.d(TAG, "save("+payload+", "+timestamp+")");
        String filename = new Long(timestamp).toString()+SUFFIX;
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(mTimeZone);
        String dirName = sdf.format(date);
        File inbox = new File(mInbox, dirName);
        // The result is ignored because the folder already exists after the first save of that
        // day.
        inbox.mkdir();
        File file = new File(inbox, filename);
        FileOutputStream fos = new FileOutputStream(file);
        // The payload is written with the platform default charset, matching how readFile decodes
        // it.
        fos.write(payload.getBytes());
        fos.close();
        Log.d(TAG, "finished save("+payload+", "+timestamp+"): -> "+file.toString());
    }

    /**
     * Deletes inbox day folders whose date plus EXPIRE_DAYS is before now. A folder named for day
     * D at 00:00 UTC is kept until D+7 00:00 UTC and removed on any later call. Folders whose
     * names fail to parse are also removed; plain files in the inbox are never selected.
     */
    public void expire() throws IOException {
        Log.d(TAG, "expire starting...");
        final Calendar today = Calendar.getInstance(mTimeZone);
        File[] files = mInbox.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                        sdf.setTimeZone(mTimeZone);
                        Date date = sdf.parse(pathname.getName());
                        if (date == null) {
                            return true;
                        }
                        Calendar cal = Calendar.getInstance(mTimeZone);
                        cal.setTime(date);
                        cal.add(Calendar.DATE, EXPIRE_DAYS);
                        if (today.after(cal)) {
                            return true;
                        }
                    } catch(ParseException e) { return true; }
                }
                return false;
            }			
        });
        if (files != null) {
            for (File file : files) {
                deleteRecursive(file);
            }
            Log.d(TAG, "expire finished");
        }
    }

    /**
     * Deletes children first so each folder is empty by the time its own delete runs.
     */
    private void deleteRecursive(File file) {
        Log.d(TAG, "deleteRecursive: "+file.toString());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursive(f);
            }
        }
        Log.d(TAG, "deleting "+file.toString());
        file.delete();
    }

    /**
     * Moves the current inbox aside so its files can be read and sent while save keeps writing to
     * a new inbox; returns the staged path, or null if the rename failed.
     */
    public String stage() throws IOException {
        Log.d(TAG, "stage starting...");
        String result = null;
        // The staged folder is named by the current time in milliseconds, so restoreAll can find
        // every batch under tmp.
        String now = new Long(System.currentTimeMillis()).toString();
        File temp = new File(mTemp, now);
        boolean success = mInbox.renameTo(temp);
        if (success) {
            // Clearing the field forces getInboxDir to create a new, empty inbox in place of the
            // one just moved.
            mInbox = null;
            mInbox = getInboxDir();
            Log.d(TAG, "staged inbox to "+temp.toString());
            result = temp.getAbsolutePath();
        } else {
            // On failure the inbox is left where it was and null is returned.
            Log.d(TAG, "failed to stage inbox("+mInbox.toString()+") into temp dir: "+temp.toString());
        }
        return result;
    }

    /**
     * Removes a staged batch, for example after its events were delivered.
     */
    public void purge(String dirPath) throws IOException {
        Log.d(TAG, "purge starting...");
            deleteRecursive(new File(dirPath));
        Log.d(TAG, "purge finished");
    }

    /**
     * Moves each day folder of a staged batch back into the inbox and then deletes the staged
     * folder with whatever remains in it.
     */
    public void restore(String dirPath) throws IOException {
        Log.d(TAG, "restore starting: "+dirPath.toString());
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File[] dates = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
            if (dates == null) {
                return;
            }
            for (File date : dates) {
                File inbox = new File(mInbox, date.getName());
                // When the inbox already has that day, files are moved one by one into it;
                // otherwise the whole day folder is renamed across.
                if (inbox.exists()) {
                    for (File f : date.listFiles()) {
                        f.renameTo(new File(inbox, f.getName()));
                    }
                } else {
                    date.renameTo(inbox);
                }
            }
            deleteRecursive(dir);
        }
        Log.d(TAG, "restore finished: "+dirPath.toString());
    }

    /**
     * Returns every staged batch under tmp to the inbox, such as batches that were staged but
     * never purged.
     */
    public void restoreAll() throws IOException {
        Log.d(TAG, "restoreAll starting...");
        for (File temp : mTemp.listFiles()) {
            if (temp.isDirectory()) {
                restore(temp.getAbsolutePath());
            }
        }
        Log.d(TAG, "restoreAll finished.");
    }

}
