/*
 * Tests PatternActivity by giving a package a launcher activity, locking that package in the
 * database and storing the expected pattern, "1235", in the pattern screen's preferences. Each
 * test starts PatternActivity with the package in the "protectedpackagename" extra. It then drives
 * the compare screen that PatternActivity opened and hands that screen's result back by hand.
 * Afterwards it reads the intents started next, in order, through nextActivity(), along with the
 * static flag AppMainActivity.isPatternTrue, preferences and the lock row.
 */
package com.seltavik.lockphoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavik.lockphoneapp.app_utilities.Utility;
import com.seltavik.lockphoneapp.databases.DatabaseFunctions;

import haibison.android.lockpattern.LockPatternActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class PatternActivityTest extends JobTestBase {

    private static final String MAIL = "com.example.mail";

    @Before
    public void lockAnInstalledApp() {
        // The flag is static, so its value would carry from one test into the next unless reset
        // here.
        AppMainActivity.isPatternTrue = false;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Gives the mail package a launcher activity, so that opening the protected app after a
        // right pattern resolves to a real component.
        ComponentName mailScreen = new ComponentName(MAIL, MAIL + ".Inbox");
        packages.addActivityIfNotPresent(mailScreen);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(mailScreen, launcher);
        DatabaseFunctions.openDB(app);
        DatabaseFunctions.setPassword("Mail", MAIL, "1234", 1);
        DatabaseFunctions.updateShowedLock(MAIL, 1);
        // The pattern screen compares what is entered with this value, so "1235" is the right
        // pattern in every test below; commit() writes it before any screen starts.
        app.getSharedPreferences(LockPatternActivity.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(LockPatternActivity.KEY_PATTERN, "1235").commit();
    }

    private PatternActivity lock(String packageName) {
        return start(PatternActivity.class, intent(PatternActivity.class).putExtra("protectedpackagename", packageName));
    }

    /** Enters the patterns on the screen that PatternActivity opened, and hands its result back **/
    private void enterPatterns(PatternActivity pattern, String... cells) {
        // Takes the compare-screen intent off the started-activity queue, so PatternActivity must
        // already have started that screen when this is called.
        Intent compare = nextActivity();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.getAction());
        LockPatternActivity screen = start(LockPatternActivity.class, compare);
        // The first child of the content view is the screen's vertical layout: child 0 is the
        // number field and child 1 the confirm button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (String entry : cells) {
            ((TextView) layout.getChildAt(0)).setText(entry);
            layout.getChildAt(1).performClick();
        }
        // No entries stands for cancelling: a back press finishes the screen with a cancelled
        // result.
        if (cells.length == 0) {
            screen.onBackPressed();
        }
        // Robolectric doesn't deliver the result on its own; passing the same intent lets it be
        // matched to PatternActivity's request.
        shadowOf(pattern).receiveResult(compare, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private void assertHomeScreenOpened() {
        Intent home = nextActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void rightPatternRecordsTheUnlockAndOpensTheProtectedApp() {
        Activity main = start(AppMainActivity.class, intent(AppMainActivity.class));
        PatternActivity pattern = lock(MAIL);
        // Locking another app finishes the main screen at once, before any pattern is entered,
        // unlike locking this app in the next test.
        assertTrue(main.isFinishing());

        enterPatterns(pattern, "1235");

        assertTrue(AppMainActivity.isPatternTrue);
        assertTrue(Utility.isSecureDone(app));
        assertEquals(MAIL, prefs("LastPackage"));
        // The row's last field stays 0 after a right pattern, while leaving by the back key in a
        // later test leaves it at 1.
        assertEquals("1234,1,0,0", PasswordSaveActivityTest.lockRow(pattern, MAIL));
        assertEquals(MAIL, nextActivity().getComponent().getPackageName());
        assertTrue(pattern.isFinishing());
    }

    @Test
    public void patternForTheAppItselfOpensNoOtherApp() {
        Activity main = start(AppMainActivity.class, intent(AppMainActivity.class));
        PatternActivity pattern = lock(APP);

        enterPatterns(pattern, "1235");

        assertFalse(main.isFinishing());
        assertTrue(AppMainActivity.isPatternTrue);
        // The protected package is this app, so nothing further is started.
        assertNull(nextActivity());
        assertTrue(pattern.isFinishing());
    }

    @Test
    public void cancelOrBackGoesToTheHomeScreen() {
        // Set beforehand, so the check below shows that cancelling clears the flag rather than
        // never setting it.
        AppMainActivity.isPatternTrue = true;
        enterPatterns(lock(MAIL));
        assertFalse(AppMainActivity.isPatternTrue);
        assertHomeScreenOpened();

        PatternActivity pattern = lock(MAIL);
        // Discards the compare-screen intent, so the next intent read is the one the back key
        // starts.
        nextActivity();
        assertTrue(pattern.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertHomeScreenOpened();
        assertTrue(pattern.isFinishing());
        assertEquals("1234,1,0,1", PasswordSaveActivityTest.lockRow(pattern, MAIL));
    }

    @Test
    public void threeWrongPatternsOpenTheBackupPasswordScreen() {
        PatternActivity pattern = lock(MAIL);

        // None of the three entries is "1235" ("1234" is the database password, not the pattern);
        // the third reaches the screen's limit of 3, so it finishes with RESULT_FAILED and a retry
        // count of 3.
        enterPatterns(pattern, "1", "1234", "9875");

        Intent backup = nextActivity();
        assertEquals(PasswordActivityNew.class.getName(), backup.getComponent().getClassName());
        assertTrue(backup.getBooleanExtra("Forget_password", false));
        assertEquals(MAIL, backup.getStringExtra("protectedpackagename"));
        assertEquals(app.getString(R.string.wrong_pattern_try_later), toast());
    }
}
