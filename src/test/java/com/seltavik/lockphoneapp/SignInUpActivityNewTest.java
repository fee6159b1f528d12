package com.seltavik.lockphoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltavik.lockphoneapp.app_objects.PreferenceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInUpActivityNewTest extends JobTestBase {

    private SignInUpActivityNew signUp(String phone, String password, String confirm) {
        SignInUpActivityNew activity = start(SignInUpActivityNew.class, intent(SignInUpActivityNew.class));
        type(activity, R.id.edittext_phonenumber, phone);
        type(activity, R.id.edittext_password_signup, password);
        type(activity, R.id.edittext_confirm_password_signup, confirm);
        click(activity, R.id.button_signup);
        return activity;
    }

    private SignInUpActivityNew signIn(Intent intent, String phone, String password) {
        // The "tab_type" extra "0" opens the sign-in tab, whose fields signIn fills; signUp starts
        // without it.
        SignInUpActivityNew activity = start(SignInUpActivityNew.class, intent.putExtra("tab_type", "0"));
        type(activity, R.id.edittext_phonenumber_signin, phone);
        type(activity, R.id.edittext_password, password);
        click(activity, R.id.button_signin);
        return activity;
    }

    private static String dialogTitle() {
        // Read through the shadow, as the dialog object itself offers no title getter.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void signUpChecksTheNumberWithTheServiceAndOpensTheOtpScreen() throws Exception {
        SignInUpActivityNew activity = signUp("+961 7000-0003", "abcd", "abcd");

        Intent otp = nextActivity();
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("96170000003", otp.getStringExtra("phonenumber"));
        assertEquals("1", otp.getStringExtra("viewType"));
        assertEquals("abcd", prefs("password"));
        assertEquals("abcd", webService.data.getJSONObject("accounts").getJSONObject("96170000003").getString("password"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpShowsTheServiceRefusalOfATakenNumber() {
        signUp(USER, "abcd", "abcd");

        assertEquals("This phone number is already registered.", dialogMessage());
        assertNull(nextActivity());
    }

    @Test
    public void signUpChecksItsFieldsBeforeAskingTheService() throws Exception {
        SignInUpActivityNew activity = signUp("", "abcd", "abcd");
        // An empty number sets the phone_number string as the field's error.
        assertEquals(app.getString(R.string.phone_number), error(activity, R.id.edittext_phonenumber));

        // Five digits are refused as an invalid number before the password is looked at.
        type(activity, R.id.edittext_phonenumber, "12345");
        click(activity, R.id.button_signup);
        assertEquals(app.getString(R.string.phone_number_invalid), error(activity, R.id.edittext_phonenumber));

        type(activity, R.id.edittext_phonenumber, "96170000004");
        // A two-character password fails the length check while "abcd" passes it.
        type(activity, R.id.edittext_password_signup, "ab");
        click(activity, R.id.button_signup);
        assertEquals(app.getString(R.string.password_character_length), toast());

        type(activity, R.id.edittext_password_signup, "abcd");
        type(activity, R.id.edittext_confirm_password_signup, "abce");
        click(activity, R.id.button_signup);
        assertEquals(app.getString(R.string.password_not_matched), toast());

        // The connection is checked only once all fields pass; the last check shows that no
        // request reached the service.
        goOffline();
        type(activity, R.id.edittext_confirm_password_signup, "abcd");
        click(activity, R.id.button_signup);
        assertEquals(app.getString(R.string.no_internet_cnx_found), toast());
        assertNull(nextActivity());
        assertFalse(webService.data.getJSONObject("accounts").has("96170000004"));
    }

    @Test
    public void signInStoresTheUserAndReturnsToTheLaunchScreen() {
        signIn(intent(SignInUpActivityNew.class), USER, "1234");

        assertEquals(app.getString(R.string.successfull_login), dialogMessage());
        // Confirms the success dialog with its neutral button, after which the number and the
        // userId from the Login answer are found stored.
        clickDialogButton(android.R.id.button3);
        assertEquals(USER, prefs("phoneNumber"));
        assertEquals("7", prefs("user_id"));
        Intent launch = nextActivity();
        assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());
        // CLEAR_TOP makes LaunchScreenActivity, if already in the task, come to the front with the
        // screens above it closed.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void signInOpenedFromRemoteAccessTellsThatScreen() {
        // With RemoteAccessActivity open and "from" set to 0, a successful sign-in sets
        // isVerificationSuccess and finishes instead of starting another screen.
        start(RemoteAccessActivity.class, intent(RemoteAccessActivity.class));

        SignInUpActivityNew activity = signIn(intent(SignInUpActivityNew.class).putExtra("from", 0), USER, "1234");
        clickDialogButton(android.R.id.button3);

        assertTrue(PreferenceData.getBooleanPrefs("isVerificationSuccess", app));
        assertTrue(activity.isFinishing());
        assertNull(nextActivity());
    }

    @Test
    public void signInShowsTheServiceRefusalAndChecksItsFields() {
        SignInUpActivityNew activity = signIn(intent(SignInUpActivityNew.class), USER, "9999");
        assertEquals(app.getString(R.string.error), dialogTitle());
        assertEquals("Wrong phone number or password.", dialogMessage());
        // A refused login leaves user_id as the string "null".
        assertEquals("null", prefs("user_id"));

        type(activity, R.id.edittext_phonenumber_signin, "");
        click(activity, R.id.button_signin);
        assertEquals(app.getString(R.string.phone_number), error(activity, R.id.edittext_phonenumber_signin));

        type(activity, R.id.edittext_phonenumber_signin, USER);
        type(activity, R.id.edittext_password, "12");
        click(activity, R.id.button_signin);
        assertEquals(app.getString(R.string.password_character_length), toast());
    }

    @Test
    public void forgottenPasswordShowsTheServiceAnswer() {
        SignInUpActivityNew activity = start(SignInUpActivityNew.class, intent(SignInUpActivityNew.class).putExtra("tab_type", "0"));
        // With the number field empty, only the no_phonenumber dialog is shown.
        click(activity, R.id.textview_forgot_password);
        assertEquals(app.getString(R.string.no_phonenumber), dialogMessage());

        // The service answer names USER without the plus, so the leading "+" is removed before the
        // request.
        type(activity, R.id.edittext_phonenumber_signin, "+" + USER);
        click(activity, R.id.textview_forgot_password);
        assertEquals(app.getString(R.string.forgetpassword_title), dialogTitle());
        assertEquals("Your password has been sent to " + USER + ".", dialogMessage());

        // An unknown number gets the service's refusal text shown as it is.
        type(activity, R.id.edittext_phonenumber_signin, "96170000009");
        click(activity, R.id.textview_forgot_password);
        assertEquals("No account has this phone number.", dialogMessage());
    }
}
