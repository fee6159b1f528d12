/*
 * Shows the splash screen, stores ad and attribution identifiers, checks the Play subscription
 * state through the bound billing service, and then decides which screen to open. onCreate either
 * handles a deep link directly or starts CheckNativeAPI, whose server answer sets flow flags
 * before navigateToNext runs. navigateToNext makes sure an advertising id is stored, then
 * navigateToHome chooses among a lookup request (CallLookup), the external browser, the upgrade
 * screen or navigateNext. navigateNext opens the database and ends in startAppActivity, which
 * opens either the upgrade screen or the main activity. The showNative flag and the values kept
 * through Utility and PreferenceData are the shared state that steers these branches.
 */
package com.seltavik.lockphoneapp;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.vending.billing.IInAppBillingService;
import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.HttpPostClient;
import com.seltavik.lockphoneapp.app_utilities.Logcat;
import com.seltavik.lockphoneapp.app_utilities.Utility;
import com.seltavik.lockphoneapp.databases.DatabaseFunctions;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchScreenActivity extends AppCompatActivity {

    /**
     * Log tag shared by this activity and its inner tasks.
     */
    public static final String tag = "LaunchScreenActivity";
    private ImageView mImageSplash;
    private TextView mTextVersionName;
    String mLanguage = "";
    boolean navCalled = false;
    /**
     * Starts true and is cleared either by a handled deep link or by an "openb" value of true from
     * the check request; while true, navigateToHome skips the open-page and in-app checks and goes
     * straight to navigateNext.
     */
    public boolean showNative = true;
    /**
     * Billing interface, set in onServiceConnected and reset to null when the connection drops.
     */
    IInAppBillingService mService;
    /**
     * Guards unbindService in onDestroy, so unbinding is only attempted after callGoogleService
     * has run.
     */
    boolean mServiceBound = false;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only when it
     * still points at the instance being destroyed, so a newer instance's reference is not wiped
     * by an older one.
     */
    public static LaunchScreenActivity launchScreenActivity;

    /**
     * All of onCreate runs inside one try whose catch is empty, so an exception at any step
     * silently skips every step after it, including the start of navigation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // a launch that only brings the running task to the front starts nothing of its own
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
            Utility.setLanguage(LaunchScreenActivity.this);
            setContentView(R.layout.activity_splashscreen);
            // Assigned before the asynchronous calls below, so code reached through getInstance
            // during them finds this instance.
            launchScreenActivity = this;
            // The ad id arrives through a callback at some later point; navigateToNext does not
            // rely on it, because it generates and stores the id itself when none is stored yet.
            Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    Log.e("ActivityHome", "googleAdId: " + googleAdId);
                    Utility.setAdvertisingID(LaunchScreenActivity.this, googleAdId);
                }
            });

            // A failure to read the Adjust id is ignored here; CheckNativeAPI stores it again just
            // before it builds its request.
            try {
                Utility.setAdjustID(this, Adjust.getAdid());
            } catch (Exception e) {

            }
            Utility.riseAndShine(launchScreenActivity);
            mLanguage = PreferenceData.getStringPrefs("language", this);
            mImageSplash = findViewById(R.id.image_splash1);
            mTextVersionName = findViewById(R.id.text_version_name);
            // The version name from the package manager is shown with a "V" prefix, e.g. "2.1" is
            // displayed as "V2.1".
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionName = pInfo.versionName;

            mTextVersionName.setText("V" + versionName);
            String defaultLanguage = PreferenceData.getStringPrefs("language", this);
            // The first two characters of the stored language pick the splash image, e.g. "ar_EG"
            // gives "ar" and the Arabic artwork, while "en_US" gives the default one.
            if (defaultLanguage.substring(0,2).equals("ar")) {
                mImageSplash.setBackground(getResources().getDrawable(R.drawable.splash_screen_ar));
            } else {
                mImageSplash.setBackground(getResources().getDrawable(R.drawable.splash_screen));
            }

            AppMainActivity.isPatternTrue = false;

            // Binding is asynchronous, so the subscription flag written in onServiceConnected is
            // set independently of navigation, which does not wait for it.
            callGoogleService();

            try {
                // With a deep link, its parameters are processed and navigation starts at once
                // with showNative cleared, skipping the check request; if processing throws, the
                // check request runs as for a normal launch.
                Uri deep_link = getIntent().getData();
                if (deep_link != null) {
                    Log.e(tag, "onCreate deep_link: " + deep_link.toString());
                    try {
                        Utility.processAdjustParams(this, deep_link);
                        showNative = false;
                        navigateToNext();
                    } catch (Exception e) {
                        new CheckNativeAPI(this).execute();
                    }
                } else {
                    Log.e("onCreate Else", "Yes");
                    new CheckNativeAPI(this).execute();
                }
            } catch (Exception e) {
                Log.e(tag, "onCreate deep_link error " + e.toString());
                // Any failure while reading the intent data also falls back to the check request,
                // so each path that gets this far starts navigation.
                new CheckNativeAPI(this).execute();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns the instance set in onCreate, or null before that or after onDestroy has cleared it.
     */
    public static LaunchScreenActivity getInstance() {
        return launchScreenActivity;
    }

    /**
     * Both branches end in navigateToHome: directly when an advertising id is already stored, or
     * from onPostExecute on the main thread after the id has been generated and stored.
     */
    private void navigateToNext() {
        try {
            if (Utility.getAdvertisingID(this) == null || Utility.getAdvertisingID(this).equals("")) {
                // Read the advertising id off the main thread before going on
                new AsyncTask<Context, Void, String>() {
                    @Override
                    protected String doInBackground(Context... context) {
                        Context con = context[0];
                        String id = Utility.generateAdvertisingId(con);
                        Logcat.e("info", "GoogleAdId read " + id);
                        Utility.setAdvertisingID(con, id);
                        return id;
                    }

                    @Override
                    protected void onPostExecute(String gpsadvid) {
                        Logcat.e("gpsadid", "id->" + gpsadvid);
                        // Stores the same id that doInBackground already stored, this time from
                        // the main thread.
                        Utility.setAdvertisingID(LaunchScreenActivity.this, gpsadvid);
                        navigateToHome();
                    }
                }.execute(this);
            } else {
                navigateToHome();
            }
        } catch (Exception e) {
            Logcat.e(tag, "startHomeActivity error: " + e.toString());
        }
    }

    /**
     * Reached from navigateToHome and from the lookup handling; opens the database before handing
     * over to startAppActivity.
     */
    private void navigateNext() {
        Logcat.e(tag, "navigateNext: " + navCalled);
        DatabaseFunctions.openDB(this);
            try {
                // Digests the app signatures; the result is not used
                for (Signature signature : getPackageManager().getPackageInfo("com.seltavik.lockphoneapp", PackageManager.GET_SIGNATURES).signatures) {
                    MessageDigest sha = MessageDigest.getInstance("SHA");
                    sha.update(signature.toByteArray());
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (NoSuchAlgorithmException e) {
            }
            startAppActivity();
    }

    /**
     * The service intent is bound to the Play Store package explicitly, since Android 5.0 and
     * later reject binding through implicit service intents.
     */
    public void callGoogleService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        // unbound at destroy whether or not the service connected
        mServiceBound = true;
    }

    ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Logcat.e("Upgrade", "onServiceConnected: ");
            // Wraps the raw binder in the billing interface so that getPurchases can be called on
            // it.
            mService = IInAppBillingService.Stub.asInterface(service);
            try
            {
                // Queries billing API version 3 for "subs" items with a null continuation token,
                // which returns only the first page of owned subscriptions.
                final int API_VERSION = 3;
                String packageName = getPackageName();
                String purchaseType = "subs";
                String continuationToken = null;

                Bundle ownedItems = mService.getPurchases(API_VERSION, packageName, purchaseType, continuationToken);

                ArrayList<String> purchasedDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                // A non-empty list marks the user as subscribed, but only when not already
                // flagged, so open-page flow is switched off once rather than on every launch; a
                // null or empty list clears the flag, and an exception leaves it as it was.
                if (purchasedDataList != null && purchasedDataList.size() > 0)
                {
                    if (!Utility.isGoogleWalletSubscribed(LaunchScreenActivity.this))
                    {
                        Utility.setGoogleWalletSubscibe(LaunchScreenActivity.this, true);
                        Utility.isActiveUser = true;
                        Utility.saveIsOpenPageFlow(LaunchScreenActivity.this, false);
                    }
                }
                else
                {
                    Utility.setGoogleWalletSubscibe(LaunchScreenActivity.this, false);
                }
            }
            catch (Exception ex)
            {
                Logcat.e(tag, "onServiceConnected error while query subscription");
            }
        }
    };

    /**
     * Checks run in a fixed priority: the "lookupcalls" flag, then the "Lang_Chng" flag, each
     * reset to false before use so that it acts once, then the premium SDK path, and last the flow
     * flags set from the check request.
     */
    public  void navigateToHome() {
        Logcat.e(tag, "navigateToHome");
        if (PreferenceData.getBooleanPrefs("lookupcalls", this)) {
            PreferenceData.setBooleanPrefs("lookupcalls", this, false);
            Logcat.e(tag, "navigateToHome KEY_IS_LOOKUP_CALL");
            navigateNext();
        } else if(PreferenceData.getBooleanPrefs("Lang_Chng", this)) {
            Logcat.e(tag, "navigateToHome KEY_ISLANGAUGECHANGED");
            PreferenceData.setBooleanPrefs("Lang_Chng", this, false);
            navigateNext();
        } else {
            // On the premium SDK path a lookup is only sent when the device is online and a lookup
            // endpoint is stored; otherwise alertForFinish is shown instead of any navigation.
            if (Utility.getPremimSDK(this)) {
                if (Utility.isOnline(this) && !Utility.getEndp(this).equals(""))
                {
                    // From Honeycomb on, AsyncTask.execute runs tasks one after another on a
                    // serial executor, so the thread pool lets the lookup run without queuing
                    // behind other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new CallLookup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new CallLookup().execute();
                    }
                } else {
                    Utility.alertForFinish(this);
                }

            } else {
                Logcat.e(tag, "premium :" + Utility.isUserPremium(this));
                Logcat.e(tag, "InAppPurchase :" + Utility.getInAppPurchase(this));
                Logcat.e(tag, "isOpenPageFlow :" + Utility.isOpenPageFlow(this));
                if (!showNative)
                {
                    // An open-page flow for a non-premium user goes to the external browser when
                    // an SDK endpoint was stored from the check request, else to navigateNext.
                    if (Utility.isOpenPageFlow(this) && !Utility.isUserPremium(this)) {
                        if (!Utility.getSDKEndp(this).equals("")) {
                            Utility.OpenInExternalBrowser(this);
                        } else {
                            navigateNext();
                        }
                    } else if (Utility.getInAppPurchase(this) && !Utility.isUserPremium(this)) {
                        // This activity is not finished here, unlike the main-activity branch of
                        // startAppActivity.
                        Intent i = new Intent(LaunchScreenActivity.this, UpgradeToPremiumActivity.class);
                        i.putExtra("from", 1);
                        startActivity(i);
                    } else {
                        Logcat.e(tag, "navigateToHome else");
                        navigateNext();
                    }
                } else {
                    navigateNext();
                }
            }
        }
    }

    /**
     * Repeats the in-app purchase check, so a non-premium user in that flow gets the upgrade
     * screen on every route through navigateNext; the main activity branch finishes this activity
     * so that Back does not return to the splash screen.
     */
    private void startAppActivity() {
        Logcat.e(tag, "startAppActivity");
        try {
            if (Utility.getInAppPurchase(this) && !Utility.isUserPremium(this)) {
                Intent i = new Intent(LaunchScreenActivity.this, UpgradeToPremiumActivity.class);
                i.putExtra("from", 1);
                startActivity(i);
            } else {
                Logcat.e(tag, "startAppActivity else");
                startActivity(new Intent(LaunchScreenActivity.this,
                        AppMainActivity.class));
                finish();
            }
        } catch (Exception e) {
            Logcat.e(tag, "startAppActivity error: " + e.toString());
        }

    }

    /**
     * When "hide_icon" is set, this launcher component is disabled with DONT_KILL_APP, so its
     * launcher entry is removed while the running process is kept.
     */
    @Override
    protected void onDestroy() {
        if (PreferenceData.getBooleanPrefs("hide_icon", this)) {
            try {
                ComponentName componentName = new ComponentName("com.seltavik.lockphoneapp", "com.seltavik.lockphoneapp.LaunchScreenActivity");
                getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                Logcat.e(tag, "Hide App Icon Error : " + e.toString());
            }
        }

        if (mServiceBound) {
            unbindService(mServiceConn);
        }
        if (launchScreenActivity == this) {
            launchScreenActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the stored intent so that later getIntent calls see the new one; nothing else is
     * done with it here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Sends device and attribution values to the check service and applies its answer as flow
     * flags; the constructor's context is what the Utility calls use.
     */
    public class CheckNativeAPI extends AsyncTask<String, Integer, JSONObject>
    {

        Context context;
        CheckNativeAPI(Context c)
        {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Stores the Adjust id again right before doInBackground reads it for the adjustId
                // parameter.
                Utility.setAdjustID(LaunchScreenActivity.this, Adjust.getAdid());
            } catch (Exception e) {

            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The bare address stays in use if building the query string throws.
            String url = "https://cdn.example/macheck.aspx";
            try {
                // Values are appended exactly as Utility returns them, and isPremium is always
                // sent as the literal false.
                url = "https://cdn.example/macheck.aspx" +
                        "?packageName=" + Utility.getPackageName(context) +
                        "&osVersion=" + Utility.getOsVersion() +
                        "&appVersionCode=" + Utility.getAppVersionCode() +
                        "&typeOfBuild=" + Utility.getTypeOfBuild() +
                        "&model=" + Utility.getModel() +
                        "&platformId=platformId" +
                        "&lang=" + Locale.getDefault().getLanguage() +
                        "&deviceId=" + Utility.getDeviceIdFromDevice(context) +
                        "&isPremium=" + false +
                        "&gpsAdid=" + Utility.getAdvertisingID(context) +
                        "&referringLink=" + Utility.getReferringLink(context) +
                        "&utm_source=Adjust" +
                        "&utm_medium=" + Utility.getUTMMedium(context) +
                        "&utm_campaign=Internal" +
                        "&supSdks=1" +
                        "&supDeeplinks=1" +
                        "&adjustId=" + Utility.getAdjustID(context);
                Logcat.e(tag, "url :" + url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result may be null; onPostExecute handles that case and still navigates.
            return HttpPostClient.sendHttpPost(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                Logcat.e(tag, "checking native result: " + result);
                if (result != null) {
                    // Server flags are applied only for users who did not arrive through a deep
                    // link; an "openb" of false leaves showNative unchanged.
                    if (!Utility.isDeeplinkUser(LaunchScreenActivity.this)) {
                        if (result.has("openb") && !result.isNull("openb")) {
                            if (result.getBoolean("openb")) {
                                showNative = false;
                            }
                        }

                        if (result.has("sdkendp") && !result.isNull("sdkendp")
                                && !result.getString("sdkendp").isEmpty()) {
                            Utility.setSDKEndpCheckNative(context,
                                    result.getString("sdkendp"));
                        }
                      if (result.has("OpenPage") && !result.isNull("OpenPage")) {
                            // The two known OpenPage values switch between the open-page and
                            // in-app flows, each turning the other off; any other value changes
                            // nothing.
                            if (result.getString("OpenPage").equals("BScreenExternal"))
                            {
                                Utility.saveIsOpenPageFlow(context,true);
                                Utility.setFlowName(context,"BScreenExternal");
                                Utility.saveInAppPurchase(context,false);
                            }
                            else if (result.getString("OpenPage").equals("inAppPurchases"))
                            {
                                Utility.saveInAppPurchase(context,true);
                                Utility.setFlowName(context,"inAppPurchases");
                                Utility.saveIsOpenPageFlow(context,false);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Runs after any result, including null or a parse error, so the launch always moves
            // on once the check request finishes.
            navigateToNext();
            super.onPostExecute(result);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, posts a JSON body to the stored lookup
     * endpoint and hands the answer to readJsonObjectForLookup.
     */
    public class CallLookup extends AsyncTask<String, Integer, JSONObject>
    {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            Logcat.e(tag, "onPreExecute");
            pd = new ProgressDialog(LaunchScreenActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params)
        {
            Logcat.e(tag, "doInBackground");
            JSONObject result = new JSONObject();
            String url = "";
            try
            {
                // The address is the stored endpoint followed by the lookup path and the current
                // flow name as the flowName parameter.
                url = Utility.getEndp(LaunchScreenActivity.this) + "/API/InAppWAP/Lookup/default.aspx?flowName="
                        + Utility.getFlowName(LaunchScreenActivity.this);
                // Referring links are URL-decoded as UTF-8; if this or a later step throws, the
                // remaining fields are skipped and the partly filled body is still posted to the
                // address already built.
                result.put("referringLink", URLDecoder.decode(Utility.getReferringLink(LaunchScreenActivity.this), "UTF-8"));
                result.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(LaunchScreenActivity.this), "UTF-8"));
                result.put("bChannelId", Utility.getBillingChannelId(LaunchScreenActivity.this));
                result.put("MSISDN", Utility.getSubscribePhoneNumber(LaunchScreenActivity.this));
                result.put("deviceId", Utility.getDeviceID(LaunchScreenActivity.this));
                result.put("installId", Utility.getIdInstall(LaunchScreenActivity.this));
                result.put("OTPParams", Utility.getOTPParams(LaunchScreenActivity.this));
                result.put("VCODEParams", Utility.getVCodeParams(LaunchScreenActivity.this));
                result.put("lang", Locale.getDefault().getLanguage());
                result.put("packageName", Utility.getPackageName(LaunchScreenActivity.this));
                result.put("osVersion", Utility.getOsVersion());
                result.put("appVersionCode", Utility.getAppVersionCode());
                result.put("typeOfBuild", Utility.getTypeOfBuild());
                result.put("model", Utility.getModel());
                result.put("gpsAdid", Utility.getAdvertisingID(LaunchScreenActivity.this));
                result.put("pin", Utility.getPassword(LaunchScreenActivity.this));
                result.put("platformId", "1");
                result.put("utm_source", "Adjust");
                result.put("utm_medium", Utility.getUTMMedium(LaunchScreenActivity.this));
                result.put("utm_campaign", "External");
                result.put("supportedSDKs", "1");
                result.put("supportedDeeplinks", "1");
                result.put("adjustId", Utility.getAdjustID(LaunchScreenActivity.this));
                Logcat.e(tag, "url :" + url);
                // Log a copy without the pin
                JSONObject logged = new JSONObject(result.toString());
                logged.remove("pin");
                Logcat.e(tag, "LookupJson: " + logged.toString());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return HttpPostClient.sendHttpPost(url, result);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            Logcat.e(tag, "onPostExecute");
            try
            {
                Logcat.e(tag, "UpdateLogin result: " + result);
                // The dialog is dismissed first, so it closes whatever the result; with a null
                // result nothing else happens after that.
                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }

                if (result != null)
                {
                    readJsonObjectForLookup(result);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

            }

            super.onPostExecute(result);
        }
    }

    /**
     * A missing Error field or any non-zero Error is treated as an active premium user and goes to
     * navigateNext. With Error 0, optional display flags are stored and the Status value decides
     * the route: 0 gives premium and active, 1 gives premium but inactive, 2 or 3 clear premium
     * and open the browser when an SDK endpoint is stored, and any other value gives premium and
     * active.
     */
    private void readJsonObjectForLookup(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            try
            {
                if (jsonObject.has("Error") && !jsonObject.isNull("Error")) {
                    if (jsonObject.getInt("Error") == 0) {
                        if (jsonObject.has("clientAdditionalParams") && !jsonObject.isNull("clientAdditionalParams")) {
                            Utility.setLookupParams(this, jsonObject.getString("clientAdditionalParams"));
                        }

                        // Each optional flag is read in its own try, so a value of the wrong type
                        // only skips that flag and not the ones after it.
                        try {
                            if (jsonObject.has("Uns") && !jsonObject.isNull("Uns")) {
                                Utility.setIsShowUnsub(this, jsonObject.getBoolean("Uns"));
                            }
                        } catch (Exception ex) {

                        }

                        try {
                            if (jsonObject.has("MAD") && !jsonObject.isNull("MAD")) {
                                Utility.setIsShowMyAccount(this, jsonObject.getBoolean("MAD"));
                            }
                        } catch (Exception ex) {

                        }

                        try {
                            if (jsonObject.has("showFAQ") && !jsonObject.isNull("showFAQ")) {
                                Utility.setIsShowFAQ(this, jsonObject.getBoolean("showFAQ"));
                            }
                        } catch (Exception ex) {

                        }

                        // When Status or its value is absent, no navigation takes place from this
                        // response.
                        if (jsonObject.has("Status") && !jsonObject.isNull("Status")) {
                            JSONObject status = jsonObject.getJSONObject("Status");
                            if (status.has("value") && !status.isNull("value")) {
                                int value = status.getInt("value");
                                if (value == 0) {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = true;
                                    navigateNext();
                                } else if (value == 1) {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = false;
                                    navigateNext();
                                } else if (value == 2 || value == 3) {
                                    Utility.savePremiumSDK(this, false);
                                    Utility.isActiveUser = false;
                                    if (!Utility.getSDKEndp(this).equals("")) {
                                        Utility.OpenInExternalBrowser(this);
                                    } else {
                                        navigateNext();
                                    }
                                } else {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = true;
                                    navigateNext();
                                }
                            }
                        }
                    } else {
                        Utility.savePremiumSDK(this, true);
                        Utility.isActiveUser = true;
                        navigateNext();
                    }
                } else {
                    Utility.savePremiumSDK(this, true);
                    Utility.isActiveUser = true;
                    navigateNext();
                }
            }
            catch (JSONException e)
            {
            }
        }
    }
}
