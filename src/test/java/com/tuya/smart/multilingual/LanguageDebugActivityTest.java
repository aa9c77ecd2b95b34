/*
 * Robolectric tests of the language debug screen: downloading terms listed in the cloud's language
 * buckets, browsing them by language and key, and saving or resetting the chosen language. Each
 * test signs in and opens the screen in open(). press() clicks one of the screen's buttons by
 * position and then runs the work queued on the main thread.
 */
package com.tuya.smart.multilingual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuya.smart.android.base.database.StorageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.MenuRows;

/**
 * A 2000dp-high screen, so every row of the menu fits without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LanguageDebugActivityTest {
    private LanguageDebugActivity screen;

    @Before
    public void open() {
        TestCloud.signIn("u1");
        screen = Robolectric.buildActivity(LanguageDebugActivity.class).setup().get();
    }

    /** The button at the index (0: debug key, 1: download, 2: changed terms, 3: reset). */
    private void press(int index) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index).performClick();
        // Runs the work the click posted to the main looper, so toasts and started activities are
        // visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadDebugTermsAndBrowseThem() {
        // Bucket "tuya_smart_app" points at one file, and that file holds one locale with one key.
        Cloud.<String, String>table("languageBuckets").put("tuya_smart_app", "https://files.example/app.json");
        Cloud.<String, Object>table("languageFiles").put("https://files.example/app.json",
                Collections.singletonMap("en_US", Collections.singletonMap("home_title", "My Home")));
        press(1);
        assertEquals("Language resources downloaded", ShadowToast.getTextOfLatestToast());
        // Advances the looper clock by one second, so delayed work from the download runs before
        // the terms screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(2);
        Intent terms = shadowOf(screen).getNextStartedActivity();
        ChangeTermsActivity languages = Robolectric.buildActivity(ChangeTermsActivity.class, terms).setup().get();
        assertEquals("English", MenuRows.row(languages, "en_US").getTitle());
        // The subtitle counts the locale's terms: one key gives "1".
        assertEquals("1", MenuRows.row(languages, "en_US").getSubTitle().toString());
        MenuRows.click(languages, "en_US");
        Intent keys = shadowOf(languages).getNextStartedActivity();
        SpecificResourceActivity texts = Robolectric.buildActivity(SpecificResourceActivity.class, keys).setup().get();
        assertEquals("My Home", ((TextView) texts.findViewById(R.id.menu_list_sub_title)).getText().toString());
    }

    @Test
    public void choosingALanguageSavesIt() {
        MenuRows.click(screen, "es_ES");
        // Each default is the opposite of the expected value, so the assertion passes only if a
        // value was actually written.
        assertEquals(false, StorageHelper.getBooleanValue("saved_language_is_auto", true));
        press(3);
        assertEquals(true, StorageHelper.getBooleanValue("saved_language_is_auto", false));
    }

    @Test
    public void aBucketWithoutResourcesChangesNothing() {
        // No bucket is registered, so the download finds nothing to apply.
        press(1);
        assertEquals("No language resources have changed", ShadowToast.getTextOfLatestToast());
    }
}
