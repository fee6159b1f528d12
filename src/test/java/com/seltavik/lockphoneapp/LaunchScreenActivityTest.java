/*
 * Checks what LaunchScreenActivity stores and which screen it opens next: for a plain launch, for
 * remote config that WebServiceStub holds under the app's package, for deep links whose query
 * parameters end up in preferences, and for the subscriber lookup a later launch makes after a
 * deep link. It also covers the offline alert and the billing-service check. Tests that need a
 * lookup launch twice and discard the first launch's next intent, so the intent they read is the
 * second launch's.
 */
package com.seltavik.lockphoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.Logcat;
import com.seltavik.lockphoneapp.app_utilities.Utility;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class LaunchScreenActivityTest extends JobTestBase {

    private LaunchScreenActivity launch(String deepLink) {
        return start(LaunchScreenActivity.class, intent(LaunchScreenActivity.class).setData(deepLink == null ? null : Uri.parse(deepLink)));
    }

    private void holdConfig(String config) throws Exception {
        // Puts a config object under the package name in the stub's config section, read by the
        // next launch.
        webService.data.getJSONObject("config").put(APP, new JSONObject(config));
    }

    @Test
    public void launchShowsVersionAndOpensMainScreenWhenNoFlowIsConfigured() {
        LaunchScreenActivity activity = launch(null);

        // A fresh install with no flow configured shows the version text and splash image, stores
        // language "en" and moves on to the main screen.
        assertEquals("V3.0", ((TextView) activity.findViewById(R.id.text_version_name)).getText().toString());
        assertNotNull(activity.findViewById(R.id.image_splash1).getBackground());
        assertEquals("en", prefs("language"));
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteConfigBScreenExternalOpensTheSdkEndpointInTheBrowser() throws Exception {
        // openb with an sdkendp and OpenPage BScreenExternal makes the launch open a browser view
        // instead of the main screen.
        holdConfig("{openb: true, sdkendp: 'https://localhost/portal', OpenPage: 'BScreenExternal'}");

        launch(null);

        assertEquals("https://localhost/portal", prefs("sdkendp"));
        assertEquals("BScreenExternal", prefs("flowName"));
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the prefix and the suffix are checked because the osVersion value between them
        // depends on the emulated platform; gpsAdid, referringLink and adjustId are expected empty
        // here.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(
                "https://localhost/portal?flowName=BScreenExternal&packageName=" + APP + "&osVersion="));
        assertTrue(browser.getDataString().endsWith("&isPremium=false&gpsAdid=&referringLink=&utm_source=Adjust"
                + "&utm_medium=Deeplink&utm_campaign=External&supportedSDKs=1&supportedDeeplinks=1&adjustId="));
    }

    @Test
    public void remoteConfigInAppPurchasesOpensTheUpgradeScreen() throws Exception {
        holdConfig("{OpenPage: 'inAppPurchases'}");

        launch(null);

        Intent upgrade = nextActivity();
        assertEquals(UpgradeToPremiumActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade screen receives from=1 for this flow, and the flow name is kept in
        // preferences.
        assertEquals(1, upgrade.getIntExtra("from", 0));
        assertEquals("inAppPurchases", prefs("flowName"));
    }

    @Test
    public void deepLinkStoresItsParametersAndOpensMainScreen() {
        launch("lockphoneapp://open?unlock=true&endp=localhost&sdkendp=localhost/portal&msisdn=96170000002"
                + "&password=pw1&showFAQ=true&Uns=true&MAD=false&IDBillingChannel=5&OTPParams=otp&VCODEParams=vc&logs=true");

        assertEquals("https://localhost", prefs("endp"));
        assertEquals("https://localhost/portal", prefs("sdkendp"));
        assertEquals("true", prefs("isPremiumSDK"));
        assertEquals("true", prefs("isDeeplinkUser"));
        assertEquals("96170000002", prefs("subscribePhoneNumber"));
        assertEquals("96170000002", prefs("phoneNumber"));
        assertEquals("pw1", prefs("password"));
        assertEquals("true", prefs("ShowFAQ"));
        assertEquals("true", prefs("showUnsub"));
        assertEquals("false", prefs("ShowMyAccount"));
        assertEquals("5", prefs("BillingChannelId"));
        assertEquals("otp", prefs("OtpParams"));
        assertEquals("vc", prefs("vcodeParams"));
        assertTrue(Logcat.PHONE_GUARD_ALLOW_LOG);
        assertEquals("false", prefs("lookupcalls"));
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkWithUnlockFalseLeavesTheUserWithoutPremiumAndPostsNoLookup() {
        // With unlock=false premium stays off, and the later plain launch writes no lookup result,
        // so showUnsub is never stored and reads back as "null".
        launch("lockphoneapp://open?unlock=false&endp=localhost");
        nextActivity();
        launch(null);

        assertEquals("false", prefs("isPremiumSDK"));
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("null", prefs("showUnsub"));
    }

    /** The first launch stores the deep link; the next one posts the lookup **/
    private LaunchScreenActivity launchAfterDeepLink(String msisdn, String sdkEndpoint) {
        // Uns and MAD are sent as false so that only the lookup's answer can turn them true;
        // sdkEndpoint is appended as is, either an extra query parameter or empty.
        launch("lockphoneapp://open?unlock=true&endp=localhost&Uns=false&MAD=false&password=pw&msisdn=" + msisdn + sdkEndpoint);
        nextActivity();
        return launch(null);
    }

    @Test
    public void lookupOfASubscriberStoresItsFlagsAndOpensMainScreen() {
        launchAfterDeepLink(USER, "");

        // USER's subscriber entry has status 0 with Uns and MAD true, so the lookup replaces the
        // deep link's false values and marks the user active.
        assertEquals("true", prefs("showUnsub"));
        assertEquals("true", prefs("ShowMyAccount"));
        assertEquals("true", prefs("isPremiumSDK"));
        assertTrue(Utility.isActiveUser);
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void lookupStatusOneKeepsPremiumButNotActive() {
        // The 96170000002 entry has status 1 and none of the flags.
        launchAfterDeepLink("96170000002", "");

        assertEquals("true", prefs("isPremiumSDK"));
        assertFalse(Utility.isActiveUser);
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void lookupOfAnUnknownNumberEndsPremiumAndOpensTheSdkEndpointOrMainScreen() {
        // 96170000009 has no subscriber entry, so premium ends; with sdkendp stored the launch
        // opens it in a browser.
        launchAfterDeepLink("96170000009", "&sdkendp=localhost/portal");
        assertEquals("false", prefs("isPremiumSDK"));
        assertTrue(nextActivity().getDataString().startsWith("https://localhost/portal?flowName="));

        // The second deep link passes no sdkendp, so the stored value is cleared by hand to reach
        // the main-screen fallback.
        PreferenceData.setStringPrefs("sdkendp", app, "");
        launchAfterDeepLink("96170000009", "");
        assertEquals(AppMainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLaunchOfAnUnlockedUserShowsTheFinishAlert() {
        launch("lockphoneapp://open?unlock=true&endp=localhost&msisdn=" + USER);
        nextActivity();
        // The network is dropped only after the deep-link launch, so only the lookup launch runs
        // offline.
        goOffline();

        LaunchScreenActivity activity = launch(null);

        assertEquals(app.getString(R.string.no_internet_cnx_found), dialogMessage());
        // button3 is the dialog's neutral button; pressing it finishes the launch screen.
        clickDialogButton(android.R.id.button3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void billingAnswersUnpaidUnlessTheServiceHoldsASubscription() {
        // The subscription flag starts true; with no billing service bound, the launch sets it
        // false.
        Utility.setGoogleWalletSubscibe(app, true);
        launch(null);
        assertFalse(Utility.isGoogleWalletSubscribed(app));

        // Binds the billing intent to an IInAppBillingService whose getPurchases lists one item,
        // so the second launch finds a purchase and sets the flag again.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    @Override
                    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                        Bundle purchases = new Bundle();
                        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Collections.singletonList("subs")));
                        return purchases;
                    }
                });
        launch(null);
        assertTrue(Utility.isGoogleWalletSubscribed(app));
    }
}
