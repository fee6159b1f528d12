/*
 * Base for the Robolectric screen tests. Before each test it seeds a WebServiceStub with one
 * account, two subscriber entries and an empty config, runs AsyncTask work synchronously, gives
 * the package a signature and switches logging off; after each test it stops the stub. The helpers
 * start screens, type, click and then idle the main looper so posted work and dialogs settle, and
 * read back toasts, field errors, dialog messages, started intents and raw preference values.
 */
package com.seltavik.lockphoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.seltavik.lockphoneapp.app_utilities.Logcat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

/** Each test runs with the web-service stand-in, on a signed install, with AsyncTasks' work run in place **/
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    static final String APP = "com.seltavik.lockphoneapp";
    static final String USER = "96170000001";

    final Application app = RuntimeEnvironment.getApplication();
    WebServiceStub webService;

    @Before
    public void startWebService() throws Exception {
        // The seed is lenient JSON: USER has an account with password 1234 and a subscriber entry
        // with status 0 and the Uns, MAD and showFAQ flags; 96170000002 is a subscriber with
        // status 1 only; config starts empty for tests to fill.
        webService = new WebServiceStub("{accounts: {'" + USER + "': {password: '1234', userId: 7}},"
                + " subscribers: {'" + USER + "': {status: 0, Uns: true, MAD: true, showFAQ: true},"
                + " '96170000002': {status: 1}}, config: {}}");
        // Runnable::run executes each AsyncTask's background work on the calling thread, so its
        // result is posted by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives the package info one signature entry rather than none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(APP).signatures = new Signature[]{new Signature("00")};
        // Reset because a deep link with logs=true turns this static flag on, and it would
        // otherwise carry into later tests.
        Logcat.PHONE_GUARD_ALLOW_LOG = false;
    }

    @After
    public void stopWebService() {
        webService.stop();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible; idle then
        // drains whatever it posted, such as a redirect to the next screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    Intent intent(Class<?> screen) {
        return new Intent(app, screen);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // null when the field shows no error, instead of failing on toString.
        return error == null ? null : error.toString();
    }

    Intent nextActivity() {
        // Each call removes one started intent from the application's queue, so tests call it to
        // discard an intent before launching again; null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog on screen, of the platform's or the support library's AlertDialog **/
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when no dialog has been created or the latest one is no longer showing; otherwise
        // it reads the standard android.R.id.message view.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void clickDialogButton(int buttonId) {
        View button = ShadowDialog.getLatestDialog().findViewById(buttonId);
        button.performClick();
        idle();
    }

    String prefs(String key) {
        // String.valueOf turns a missing key into "null" and any stored type into text, so tests
        // compare "true" or "5" whatever type was written.
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key));
    }

    void goOffline() {
        // With no active network info, the app's connectivity check finds no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
