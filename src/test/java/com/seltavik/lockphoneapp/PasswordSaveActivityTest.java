/*
 * Drives PasswordSaveActivity through its keypad, email field and save button, then through the
 * ConfirmPasswordActivity it starts, and checks the preferences and the locked_apps row written
 * for the app's own package. confirm builds the confirm screen from the intent the first screen
 * started, types the second entry, and passes its result code back with receiveResult, so the
 * first screen's save path runs as it would after a real confirmation.
 */
package com.seltavik.lockphoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.databases.DatabaseFunctions;

import org.junit.Before;
import org.junit.Test;

public class PasswordSaveActivityTest extends JobTestBase {

    @Before
    public void openDatabaseAsTheLaunchDoes() {
        // DatabaseFunctions writes through the static handle that openDB sets, so it has to be
        // open before tests seed rows or the screen saves.
        DatabaseFunctions.openDB(app);
    }

    /** The app's own lock row: password, type, default lock **/
    static String lockRow(Activity context, String packageName) {
        // Opens the same database file by name through the activity's context, separately from
        // DatabaseFunctions' handle.
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseFunctions.DATABASE_NAME, 0, null);
        try (Cursor row = db.rawQuery("SELECT password, type, default_lock, showed_lock FROM locked_apps WHERE package_name = ?",
                new String[]{packageName})) {
            // Gives e.g. "1270,0,1,0" for password 1270, type 0, default_lock 1 and showed_lock 0;
            // null when the package has no row.
            return row.moveToFirst() ? row.getString(0) + "," + row.getInt(1) + "," + row.getInt(2) + "," + row.getInt(3) : null;
        }
    }

    private PasswordSaveActivity enter(Intent intent, String email, int... keys) {
        PasswordSaveActivity activity = start(PasswordSaveActivity.class, intent);
        // Each key is its own click followed by a looper idle, so the order of keys sets the typed
        // sequence.
        for (int key : keys) {
            click(activity, key);
        }
        type(activity, R.id.edittext_email, email);
        click(activity, R.id.button_save);
        return activity;
    }

    /** Types the password again on the screen that PasswordSaveActivity opened, and hands its result back **/
    private Intent confirm(PasswordSaveActivity activity, String password) {
        Intent confirmIntent = nextActivity();
        ConfirmPasswordActivity confirm = start(ConfirmPasswordActivity.class, confirmIntent);
        type(confirm, R.id.edittext_password, password);
        click(confirm, R.id.button_ok);
        // The confirm screen's code, RESULT_OK on a match, goes to the first screen's
        // onActivityResult; idle then lets its saving finish.
        shadowOf(activity).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        idle();
        return confirmIntent;
    }

    @Test
    public void pinTypedOnTheKeypadAndConfirmedIsSaved() {
        // The keys 1, 2, 9, x, 7, 0 end as "1270", so x removes the 9 before 7 and 0 are added.
        PasswordSaveActivity activity = enter(intent(PasswordSaveActivity.class), "Me@mail.Example.com",
                R.id.button_one, R.id.button_two, R.id.button_nine, R.id.button_x, R.id.button_sevan, R.id.button_zero);
        assertEquals("1270", ((TextView) activity.findViewById(R.id.edittext_password)).getText().toString());

        Intent confirmIntent = confirm(activity, "1270");

        assertEquals("1270", confirmIntent.getStringExtra("Password"));
        assertTrue(confirmIntent.getBooleanExtra("CreatePassword", false));
        assertEquals("1270", prefs("locker"));
        assertEquals("0", prefs("Type"));
        assertEquals("Me@mail.Example.com", prefs("recoverEmail"));
        // A first PIN is stored with type 0 and marked as the default lock, with showed_lock 0.
        assertEquals("1270,0,1,0", lockRow(activity, APP));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondEntryThatDiffersIsRefusedAndNothingIsSaved() {
        PasswordSaveActivity activity = enter(intent(PasswordSaveActivity.class), "me@mail.com",
                R.id.button_four, R.id.button_five, R.id.button_six);
        Intent confirmIntent = nextActivity();
        ConfirmPasswordActivity confirm = start(ConfirmPasswordActivity.class, confirmIntent);
        type(confirm, R.id.edittext_password, "457");
        click(confirm, R.id.button_ok);

        assertEquals(app.getString(R.string.password_not_matched), toast());
        // The mismatch keeps the confirm screen open and no result reaches the first screen, so no
        // row is written.
        assertFalse(confirm.isFinishing());
        assertNull(lockRow(activity, APP));
    }

    @Test
    public void changedPinReplacesTheSavedOne() {
        // The seeded row comes from setPassword, so default_lock is 0; the expected "883,0,0,0"
        // shows a change updates only password and type.
        DatabaseFunctions.setPassword("AppLocker", APP, "123", 0);
        Intent change = intent(PasswordSaveActivity.class).putExtra("ChangePassword", true).putExtra("Password", "123");
        PasswordSaveActivity activity = enter(change, "me@mail.com", R.id.button_eight, R.id.button_eight, R.id.button_three);

        confirm(activity, "883");

        assertEquals("883", prefs("locker"));
        assertEquals("883,0,0,0", lockRow(activity, APP));
        assertEquals(app.getString(R.string.password_change_successfully), toast());
    }

    @Test
    public void backupPasswordIsSavedForThePatternLockAndOpensTheMainScreen() {
        DatabaseFunctions.setPassword("AppLocker", APP, "123", 0);
        PreferenceData.setStringPrefs("locker", app, "123");
        // With a PIN already in locker, CreatePassword makes this entry the backup password for
        // the pattern lock, saved with type 1.
        Intent backup = intent(PasswordSaveActivity.class).putExtra("CreatePassword", true);
        PasswordSaveActivity activity = enter(backup, "me@mail.com", R.id.button_four, R.id.button_four, R.id.button_four);

        confirm(activity, "444");

        assertEquals("1", prefs("Type"));
        assertEquals("444", prefs("backuppassword"));
        assertEquals("444,1,1,0", lockRow(activity, APP));
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.backupPassword_change_successfully), toast());
    }

    @Test
    public void fieldsAreCheckedBeforeTheSecondEntry() {
        // No keys pressed, so the first check to fail is the empty password.
        PasswordSaveActivity activity = enter(intent(PasswordSaveActivity.class), "me@mail.com");
        assertEquals(app.getString(R.string.enter_your_password), toast());

        // Two digits, "12", are too short; the next key makes "123" so the later saves get past
        // the length check to the email.
        click(activity, R.id.button_one);
        click(activity, R.id.button_two);
        click(activity, R.id.button_save);
        assertEquals(app.getString(R.string.password_legnth), toast());

        click(activity, R.id.button_three);
        type(activity, R.id.edittext_email, "");
        click(activity, R.id.button_save);
        assertEquals(app.getString(R.string.enter_your_email), toast());

        // me@mail is refused as invalid, and none of these failed saves has started another
        // screen.
        type(activity, R.id.edittext_email, "me@mail");
        click(activity, R.id.button_save);
        assertEquals(app.getString(R.string.invalid_email_address), toast());
        assertNull(nextActivity());

        // In change mode the new PIN 123 equals the Password extra, so it is refused before any
        // confirm screen opens.
        Intent change = intent(PasswordSaveActivity.class).putExtra("ChangePassword", true).putExtra("Password", "123");
        enter(change, "me@mail.com", R.id.button_one, R.id.button_two, R.id.button_three);
        assertEquals(app.getString(R.string.old_password_different), toast());
        assertNull(nextActivity());
    }
}
