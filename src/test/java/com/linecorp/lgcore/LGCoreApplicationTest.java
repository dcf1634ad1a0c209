/*
 * Checks LGCoreApplication's own services. Its Dagger graph hands out one CacheManager. Its save
 * and load store runs a missing key's recipe once and keeps the result. UUIDManager keeps one id
 * and gives it back after its in-memory copy is dropped.
 */
package com.linecorp.lgcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.UUIDManager;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LGCoreApplicationTest {

    private final LGCoreApplication app = (LGCoreApplication) RuntimeEnvironment.getApplication();

    @Test
    public void graphGivesOneCacheManager() {
        CacheManager cm = app.daggerGet(CacheManager.class);
        assertNotNull(cm);
        // The same instance comes back twice, so everything that takes CacheManager from this
        // graph shares its state.
        assertSame(cm, app.daggerGet(CacheManager.class));
    }

    @Test
    public void storeKeepsValuesAndRunsRecipeOnce() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        Callable<String> recipe = new Callable<String>() {
            @Override
            public String call() {
                return "made" + runs.incrementAndGet();
            }
        };
        app.save("kept", 42);
        assertEquals(Integer.valueOf(42), app.<String, Integer>load("kept"));
        // The first load of the missing key runs the recipe and keeps "made1". The second load
        // finds it, so the counter stays at 1.
        assertEquals("made1", app.load("missing", recipe));
        assertEquals("made1", app.load("missing", recipe));
        assertEquals(1, runs.get());
        try {
            // Both refusals must throw an Error. An Exception would escape the catch and fail the
            // test, and no throw at all reaches fail.
            app.load(null, recipe);
            fail("a null key is refused");
        } catch (Error expected) {
        }
        try {
            app.load("never-made");
            fail("a missing key without recipe is refused");
        } catch (Error expected) {
        }
    }

    @Test
    public void uuidManagerStoresOneIdAndReadsItBack() throws Exception {
        // mUUID is static, as the null target of set shows. Clearing it makes the first get
        // produce an id instead of returning one left by another test; that id must be 32
        // lowercase hex digits.
        java.lang.reflect.Field cached = UUIDManager.class.getDeclaredField("mUUID");
        cached.setAccessible(true);
        cached.set(null, null);
        String made = UUIDManager.get(app);
        assertTrue(String.valueOf(made), made != null && made.matches("[0-9a-f]{32}"));
        cached.set(null, null); // as a new start of the app in this process: read from the stored key chain
        assertEquals(made, UUIDManager.get(app));
    }
}
