/*
 * Checks that CacheManager, taken from the application's Dagger graph, expires values by a
 * lifetime in seconds. Values written with writeLocalCachingData read back until that lifetime
 * passes. clearExpiredCache drops only values older than it, and clearCacheAll drops everything.
 * Both tests change the lifetime of the one shared instance, so the @After method puts it back.
 */
package com.linecorp.game.cache.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.linecorp.lgcore.LGCoreApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final CacheManager cache =
            ((LGCoreApplication) RuntimeEnvironment.getApplication()).daggerGet(CacheManager.class);

    @After
    public void restoreLifeTime() {
        // 60*60*24*3 = 259200 seconds, three days, the same value PluginActivityTest restores
        // through setCacheExpirationTimeInterval.
        cache.setCacheLifeTimeInterval(60 * 60 * 24 * 3L);
    }

    @Test
    public void valueComesBackUntilItsLifeTimeEnds() throws Exception {
        cache.setCacheLifeTimeInterval(3);
        cache.writeLocalCachingData("score", "1200");
        assertEquals("1200", cache.readLocalCachingData("score", String.class));
        cache.sync();
        cache.sync();
        assertEquals("1200", cache.readLocalCachingData("score", String.class));
        // 3500 ms is past the 3-second lifetime set above, so the read below finds the value
        // expired.
        Thread.sleep(3500);
        assertNull(cache.readLocalCachingData("score", String.class));
    }

    @Test
    public void clearExpiredKeepsLiveValuesAndClearAllRemovesEverything() throws Exception {
        cache.setCacheLifeTimeInterval(1);
        cache.writeLocalCachingData("old", "a");
        cache.sync();
        cache.sync();
        cache.setCacheLifeTimeInterval(3600);
        cache.writeLocalCachingData("new", "b");
        cache.sync();
        cache.sync();
        // After 1500 ms, "old" has outlived its 1-second lifetime while "new" is well inside its
        // 3600 seconds; "pending" is written only after the wait and is never synced.
        Thread.sleep(1500);
        cache.writeLocalCachingData("pending", "c");
        cache.clearExpiredCache();
        assertNull(cache.readLocalCachingData("old", String.class));
        assertEquals("b", cache.readLocalCachingData("new", String.class));
        assertEquals("a write not yet flushed is fresh", "c", cache.readLocalCachingData("pending", String.class));
        cache.clearCacheAll();
        assertNull(cache.readLocalCachingData("new", String.class));
    }
}
