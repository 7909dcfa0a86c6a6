/*
 * Runs one sequence of writes, reads, conditional updates and removals against ProviderPreferences
 * under two authorities, so the local backend and the declared provider must answer the same way.
 * The authority is a static field, so each test sets it before getInstance and the @After step
 * clears it.
 */
package com.calvitor.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** The SDK's preferences in the SPPreferences table, directly and through InfoProvider. */
@RunWith(RobolectricTestRunner.class)
public class ProviderPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetAuthority() {
        // Without this reset, the static authority would carry over into the next test and decide
        // its backend.
        ProviderUris.authority = null;
    }

    @Test
    public void localBackendWhenNoProviderIsDeclared() {
        ProviderUris.authority = "com.localInfoProvider";
        check(ProviderPreferences.getInstance(context, "local"));
    }

    @Test
    public void declaredProviderIsUsed() {
        // On a phone the package manager names the declared InfoProvider; Robolectric's lists none.
        ProviderUris.authority = "lanbetra.androidsensorbox.infoprovider";
        check(ProviderPreferences.getInstance(context, "provider"));
    }

    private void check(ProviderPreferences preferences) {
        assertTrue(preferences.putString("ts", "500"));
        assertEquals("500", preferences.getString("ts"));
        // The stored string "500" is read back as a long, and a missing key returns the given
        // default, -1.
        assertEquals(500L, preferences.getLong("ts", -1));
        assertEquals(-1L, preferences.getLong("missing", -1));

        // The update only reaches a row that also matches the where clause.
        assertEquals(0, preferences.update("ts", "900", "VALUE < ?", new String[] {"400"}));
        assertEquals(1, preferences.update("ts", "900", "VALUE < ?", new String[] {"600"}));
        assertEquals("900", preferences.getString("ts"));
        // A key with no row yet is written.
        assertEquals(1, preferences.update("fresh", "1", "VALUE < ?", new String[] {"0"}));
        // getAll returns the set of keys, which is now "ts" and "fresh".
        assertEquals(new HashSet<>(Arrays.asList("ts", "fresh")), preferences.getAll());

        assertTrue(preferences.remove("ts"));
        assertNull(preferences.getString("ts"));
        // Removing a key that is already gone returns false rather than throwing.
        assertFalse(preferences.remove("ts"));
    }
}
