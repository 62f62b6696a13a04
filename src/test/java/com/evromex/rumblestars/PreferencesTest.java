package com.evromex.rumblestars;

import static org.junit.Assert.*;

import com.evromex.utils.ApplicationUtil;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The engine's preferences, kept across a restart of the game. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(SmashActivity.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    @Test
    public void valuesSurviveRestart() {
        NativeInterface.JNI_preferencesStoreKeyValue("player", "Ann");
        NativeInterface.JNI_preferencesStoreKeyValueBinary("save", "\u00e9\u0000x".getBytes(StandardCharsets.UTF_8));
        ApplicationUtil.storeKeyValue("server", "eu");

        game.pause().stop().destroy();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        assertEquals("Ann", NativeInterface.JNI_preferencesGetKeyValue("player"));
        assertTrue(NativeInterface.JNI_preferencesExistsKeyValue("player"));
        assertArrayEquals("\u00e9\u0000x".getBytes(StandardCharsets.UTF_8),
                NativeInterface.JNI_preferencesGetKeyValueBinary("save"));
        assertEquals(4, NativeInterface.JNI_preferencesGetKeyValueSize("save"));
        assertEquals("eu", ApplicationUtil.getKeyValue("server"));
    }

    /** Missing keys: "" and null and size 0; "" counts as missing; the binary store is apart. */
    @Test
    public void missingEmptyAndBinaryKeys() {
        assertEquals("", NativeInterface.JNI_preferencesGetKeyValue("none"));
        assertFalse(NativeInterface.JNI_preferencesExistsKeyValue("none"));
        assertNull(NativeInterface.JNI_preferencesGetKeyValueBinary("none"));
        assertEquals(0, NativeInterface.JNI_preferencesGetKeyValueSize("none"));

        NativeInterface.JNI_preferencesStoreKeyValue("blank", "");
        assertFalse(NativeInterface.JNI_preferencesExistsKeyValue("blank"));

        NativeInterface.JNI_preferencesStoreKeyValueBinary("bin", new byte[] {1});
        assertFalse(NativeInterface.JNI_preferencesExistsKeyValue("bin"));
        assertEquals("", NativeInterface.JNI_preferencesGetKeyValue("bin"));
        NativeInterface.JNI_preferencesStoreKeyValueBinary("bin", new byte[0]);
        assertEquals(0, NativeInterface.JNI_preferencesGetKeyValueBinary("bin").length);
        NativeInterface.JNI_preferencesStoreKeyValueBinary("bin", null);
        assertNull(NativeInterface.JNI_preferencesGetKeyValueBinary("bin"));
    }

    /** ApplicationUtil's remove stores "", which exists no more; a null key is dropped. */
    @Test
    public void applicationUtilRemoveAndNullKey() {
        ApplicationUtil.storeKeyValue("coins", "10");
        assertTrue(ApplicationUtil.existsKeyValue("coins"));
        ApplicationUtil.removeKeyValue("coins");
        assertFalse(ApplicationUtil.existsKeyValue("coins"));
        assertEquals("", NativeInterface.JNI_preferencesGetKeyValue("coins"));
        ApplicationUtil.storeKeyValue(null, "x");
    }
}
