/*
 * Drives ChangePasswordActivity against WebServiceStub, whose seeded account for USER has password
 * 1234, and checks both the screen's feedback and the password the stub then holds. Each test
 * first saves USER's phone number so the screen acts for that account; update fills the three
 * fields and taps the button, and accountPassword reads the stub's stored value afterwards.
 */
package com.seltavik.lockphoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.seltavik.lockphoneapp.app_utilities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChangePasswordActivityTest extends JobTestBase {

    private ChangePasswordActivity activity;

    @Before
    public void openSignedIn() {
        Utility.savePhoneNumber(app, USER);
        activity = start(ChangePasswordActivity.class, intent(ChangePasswordActivity.class));
    }

    private void update(String oldPassword, String newPassword, String confirm) {
        type(activity, R.id.edittext_old_password, oldPassword);
        type(activity, R.id.edittext_new_password, newPassword);
        type(activity, R.id.edittext_confirm_password_signup, confirm);
        click(activity, R.id.button_update_password);
    }

    private String accountPassword() throws Exception {
        return webService.data.getJSONObject("accounts").getJSONObject(USER).getString("password");
    }

    @Test
    public void passwordChangeReachesTheServiceAndCloses() throws Exception {
        update("1234", "5678", "5678");

        assertEquals(app.getString(R.string.password_success), toast());
        assertTrue(activity.isFinishing());
        assertEquals("5678", accountPassword());

        // A second change, starting from the new password, uses &, +, space and # so the assertion
        // fails unless the value reaches the service unaltered.
        activity = start(ChangePasswordActivity.class, intent(ChangePasswordActivity.class));
        update("5678", "a&b+c #d", "a&b+c #d");
        assertEquals("a&b+c #d", accountPassword());
    }

    @Test
    public void wrongOldPasswordShowsTheServiceRefusal() throws Exception {
        // The old password 0000 doesn't match, so the dialog shows the stub's own refusal text and
        // the stored password is left unchanged.
        update("0000", "5678", "5678");

        assertEquals("The old password is wrong.", dialogMessage());
        assertFalse(activity.isFinishing());
        assertEquals("1234", accountPassword());
    }

    @Test
    public void fieldsAreCheckedBeforeAskingTheService() throws Exception {
        // Each case breaks one rule in turn: empty old password, too short, same as the old one,
        // mismatched confirmation, then no network; the final check shows none of them changed the
        // stored password.
        update("", "5678", "5678");
        assertEquals(app.getString(R.string.old_password), error(activity, R.id.edittext_old_password));

        update("1234", "56", "56");
        assertEquals(app.getString(R.string.password_character_length), toast());

        update("1234", "1234", "1234");
        assertEquals(app.getString(R.string.old_password_different), toast());

        update("1234", "5678", "5679");
        assertEquals(app.getString(R.string.password_not_matched), toast());

        // goOffline clears the active network, so the screen reports no internet instead of
        // reaching the stub.
        goOffline();
        update("1234", "5678", "5678");
        assertEquals(app.getString(R.string.api_didnot_respond_due_to_nointernet), toast());
        assertEquals("1234", accountPassword());
    }

    private void forgotPassword(String typedNumber) {
        click(activity, R.id.textview_forgot_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edittext_phonenumber)).setText(typedNumber);
        dialog.findViewById(R.id.button_ok).performClick();
        // Runs queued main-looper work so the service's answer dialog is on screen before the
        // caller reads it.
        idle();
    }

    @Test
    public void forgottenPasswordAsksTheServiceForTheStoredOrTypedNumber() {
        // While a phone number is saved, the typed 96170000009 is ignored and the answer names
        // USER; after the saved number is cleared, the typed +961 7000-0001 must resolve to USER,
        // and a typed unknown number gets the no-account message.
        forgotPassword("96170000009");
        assertEquals("Your password has been sent to " + USER + ".", dialogMessage());

        Utility.savePhoneNumber(app, "");
        forgotPassword("+961 7000-0001");
        assertEquals("Your password has been sent to " + USER + ".", dialogMessage());

        forgotPassword("96170000009");
        assertEquals("No account has this phone number.", dialogMessage());
    }
}
