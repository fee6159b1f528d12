/*
 * Tests Utility's static helpers, one group per test: the progress dialog, readers of values from
 * key=value content strings, rounding and today's date, the pin and pattern check on preferences,
 * the lock prompt, the auto-start dialog, and the overlay and accessibility checks. Robolectric
 * shadows set the manufacturer, the installed activities, the overlay permission and secure
 * settings so that each branch of these helpers can be reached.
 */
package com.seltavik.lockphoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilityTest extends JobTestBase {

    private Activity screen() {
        return start(AppMainActivity.class, intent(AppMainActivity.class));
    }

    @Test
    public void progressDialogShowsAProgressBarAndIsRemoved() {
        Dialog dialog = Utility.createDialog(screen());
        dialog.show();
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        Utility.removeDialog(dialog);
        assertFalse(dialog.isShowing());
        // Removing a null dialog must pass without throwing.
        Utility.removeDialog(null);
    }

    @Test
    public void contentStringReadersTakeTheValueAfterTheirKeyOrTheirDefault() {
        // The string is URL-encoded, decoding to "type=alarm&alarm_pop=3", and the value 3 comes
        // back multiplied by 1000 as 3000.
        assertEquals(3000, Utility.getAlarmTime("type%3Dalarm%26alarm_pop%3D3"));
        // A value that isn't a number gives the alarm default 7000; an empty vibration value gives
        // its default 5000.
        assertEquals(7000, Utility.getAlarmTime("alarm_pop=soon"));
        assertEquals(2000, Utility.getVibrationTime("vibration_nb=2"));
        assertEquals(5000, Utility.getVibrationTime("vibration_nb="));
        assertEquals("Hello there", Utility.getMessagePop("a=1&message_pop=Hello%20there"));
        assertEquals("pic.png", Utility.getPictureMessagePop("message_picture=pic.png"));
        // "+" decodes to a space, just as "%20" does above.
        assertEquals("Phone locked", Utility.getTextToSpeech("text_to_speech=Phone+locked"));
        // A lone "%" can't be decoded, and the reader then returns an empty string.
        assertEquals("", Utility.getTextToSpeech("%"));
    }

    @Test
    public void roundAndCurrentTime() {
        // Halves round away from zero: 2.5 gives 3 and -2.5 gives -3, where half-even rounding
        // would give 2 and -2.
        assertEquals(3f, Utility.round(2.5f, 0), 0f);
        assertEquals(-3f, Utility.round(-2.5f, 0), 0f);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), Utility.getCurrentTime());
    }

    @Test
    public void checkForPatternNeedsThePinAndForAPatternItsBackupPassword() {
        // No "locker" pin is stored yet, so the check fails; a pin alone passes until "Type" is 1,
        // which also needs "backuppassword".
        assertFalse(Utility.checkForPattern(app));

        PreferenceData.setStringPrefs("locker", app, "1234");
        assertTrue(Utility.checkForPattern(app));

        PreferenceData.setIntPref("Type", app, 1);
        assertFalse(Utility.checkForPattern(app));

        PreferenceData.setStringPrefs("backuppassword", app, "999");
        assertTrue(Utility.checkForPattern(app));
    }

    @Test
    public void lockPromptOpensTheRegisterScreen() {
        Activity activity = screen();
        Utility.alerForAppLock(activity);
        assertEquals(app.getString(R.string.set_app_lock), dialogMessage());

        clickDialogButton(android.R.id.button1);

        // The positive button opens RegisterPasswordActivity and finishes the calling screen.
        assertEquals(RegisterPasswordActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoStartDialogOnlyOnAMakerThatRestrictsAutoStart() {
        // Robolectric's default manufacturer has no auto-start restriction, so both checks pass
        // with no dialog.
        assertTrue(Utility.hasAutoStartPermission(screen()));
        assertTrue(Utility.isAutoStartPermission(app));

        // Clears the stored permission and makes the device a Xiaomi with its security center's
        // auto-start screen installed, so the dialog shows and its target resolves.
        PreferenceData.setBooleanPrefs("autoStartPermission", app, false);
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        assertFalse(Utility.hasAutoStartPermission(screen()));
        assertEquals(app.getString(R.string.auto_start_permission_dialog_message), dialogMessage());

        clickDialogButton(android.R.id.button1);
        assertTrue(Utility.isAutoStartPermission(app));
        // Confirming stores the permission as granted and opens that auto-start screen.
        assertEquals(autoStart, nextActivity().getComponent());
    }

    @Test
    public void overlayAndAccessibilityChecks() {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(Utility.isHaveManageOverlayPermission(app));
        ShadowSettings.setCanDrawOverlays(false);
        // Registers a settings activity for this package's overlay-permission intent so the intent
        // resolves; with drawing over other apps denied, the check is then false.
        Intent ask = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + APP));
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "Overlay"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(ask, settingsScreen);
        assertFalse(Utility.isHaveManageOverlayPermission(app));

        assertFalse(Utility.isHaveAccessibilityPermission(app));
        // Accessibility counts only when it is enabled and this package's LockService is in the
        // colon-separated list; a list with just another service fails.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:" + APP + "/.LockService");
        assertTrue(Utility.isHaveAccessibilityPermission(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Reader");
        assertFalse(Utility.isHaveAccessibilityPermission(app));
    }
}
