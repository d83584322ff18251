/*
 * Checks the app-wide start-up state under Robolectric: the default Realm opens, the shared
 * database is open, the app folder holds a .nomedia marker, and the language starts as English.
 */
package com.elvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvaria.core.AppContext;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startOpensStoresAndAppFolder() {
        // Robolectric has already run AppContext.onCreate, as the manifest names it.
        assertNotNull(Realm.getDefaultInstance());
        assertTrue(AppContext.mSharedDB.isOpen());
        // mFolderPath is joined straight to file names, so it carries its own trailing separator.
        assertTrue(new File(AppContext.mFolderPath + ".nomedia").exists());
        assertEquals("en", Lingver.getInstance().getLanguage());
    }
}
