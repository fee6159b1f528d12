/*
 * Static helpers that store the app's settings and account state in PreferenceData under fixed
 * string keys, show alerts and a progress dialog, read device and permission state, and pull
 * values out of URL-encoded text. processAdjustParams is the main path for an incoming deep-link
 * Uri. It stores the endpoints first. On unlock=true it marks the user as SDK premium and saves
 * display flags, billing and code parameters, phone number and password, and it sets the log flag
 * last. OpenInExternalBrowser reads many of those stored values back to build the query string it
 * opens in a browser. The public static fields are shared mutable state that any caller can
 * change.
 */
package com.seltavik.lockphoneapp.app_utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Browser;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.seltavik.lockphoneapp.R;
import com.seltavik.lockphoneapp.RegisterPasswordActivity;
import com.seltavik.lockphoneapp.app_objects.PreferenceData;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility {

    public static String GOOGLE_WALLET_SUBSCIPTION_ID = "com.seltavik.lockphoneapp.subscriptionsproduct";
    /**
     * Tag for most of the logging calls in this class; a few calls use android.util.Log with their
     * own tags.
     */
    public static String tag = "Utility";
    /**
     * Starts true, and processAdjustParams sets it to true again each time it handles an
     * unlock=true link.
     */
    public static boolean isActiveUser = true;
    public static boolean isTestFullFeature = false;

    /**
     * Counts a network that is connected or still connecting. A null ConnectivityManager or no
     * active network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isOnline = false;
        // getActiveNetworkInfo is called twice, so the null check and the state read may see
        // different networks if the network changes in between.
        if (cm != null && cm.getActiveNetworkInfo() != null)
            isOnline = cm.getActiveNetworkInfo().isConnectedOrConnecting();

        return isOnline;
    }


    /**
     * True only when the stored isPremiumSDK flag is set. The subscription and in-app purchase
     * flags play no part here, unlike isUserPremium.
     */
    public static boolean isMobSDKPremium(Context context) {

        if (getPremimSDK(context))

        {
            return true;
        }
        return false;
    }

    /**
     * Same check as isOnline; OpenInExternalBrowser uses isOnline, and both return the same
     * result.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isOnline = false;
        if (cm != null && cm.getActiveNetworkInfo() != null)
            isOnline = cm.getActiveNetworkInfo().isConnectedOrConnecting();

        return isOnline;
    }

    /**
     * A user is premium if either the SDK premium flag or the subscription flag is stored as true.
     * Each flag is read twice, once for the log line and once for the test. Any exception from
     * these reads ends in false.
     */
    public static boolean isUserPremium(Context context) {

        try {
            Logcat.e(tag, "isSDKPremium :" + getPremimSDK(context));
            Logcat.e(tag, "Google :" + isGoogleWalletSubscribed(context));

            if (getPremimSDK(context)
                    || isGoogleWalletSubscribed(context))

            {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logcat.e(tag, "Exception :" + e.toString());
        }
        return false;
    }


    public static boolean isOpenBActivity(Context context) {

        // Nothing in this class writes this key, so the value depends entirely on other writers.
        return PreferenceData.getBooleanPrefs("isOpenBActivity", context);
    }


    /**
     * Localized app according to selected language of user in setting applied here
     **/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLanguage(Context context) {

        // If a language code is stored, it is turned into a Locale and applied to this context's
        // Resources, so later string lookups resolve in that language. If none is stored, it saves
        // the first two characters of the default locale's text, so en_US becomes en and the next
        // call takes the first branch. Any exception is swallowed and leaves the configuration as
        // it was.
        try {
            String selectedLanguage = PreferenceData.getStringPrefs("language", context);
            if (selectedLanguage != null && selectedLanguage.length() > 0) {

                Locale locale = new Locale(selectedLanguage);
                Resources resources = context.getResources();

                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();

                // Configuration.setLocale exists from API 17; below that the public locale field
                // is assigned directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(locale);
                } else {
                    configuration.locale = locale;
                }

                // Writes the changed locale back together with the current display metrics; the
                // configuration object alone does not apply it.
                resources.updateConfiguration(configuration, displayMetrics);
                PreferenceData.getStringPrefs("language", context);
            } else {
                Logcat.e(tag, "setLocale: else: ");
                PreferenceData.setStringPrefs("language", context, Locale.getDefault().toString().substring(0, 2));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates a progress dialog
     **/
    public static Dialog createDialog(Context context) {

        // Builds the dialog but does not show it. Callers show it and later pass it to
        // removeDialog.
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background leaves only the view_progress layout visible, without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.view_progress);
        // Not cancelable, so the back key and outside taps cannot close it; only code can dismiss
        // it.
        dialog.setCancelable(false);

        return dialog;
    }

    /**Dismisses the dialog if it is showing**/
    public static void removeDialog(Dialog dialog) {
        // Null or already hidden dialogs are ignored, so repeated calls do no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Decodes the whole text, then returns everything after the last text_to_speech= marker, up to
     * the end of the string. searchLength 15 is the marker's length. Example:
     * a=1&text_to_speech=hello%20there gives hello there. Any later &key=value pairs stay in the
     * result.
     */
    public static String getTextToSpeech(String content) {
        String text_to_speech = "";
        try {
            content = URLDecoder.decode(content, "UTF-8");
            int searchLength = 15;
            int lastIndex = content.lastIndexOf("text_to_speech=");
            // A missing marker gives an empty string. So does a null or malformed input, because
            // decode throws and the catch keeps the initial value.
            text_to_speech = lastIndex < 0 ? "" : content.substring(lastIndex + searchLength);
        } catch (Exception e) {

        }

        return text_to_speech;
    }

    /**
     * Reads the number after the last alarm_pop= marker (10 characters) as whole seconds and
     * returns milliseconds. For example, alarm_pop=12 gives 12000.
     */
    public static int getAlarmTime(String content) {
        int alarm_pop_ms = 7000;
        try {
            content = URLDecoder.decode(content, "UTF-8");
            int searchLength = 10;
            int lastIndex = content.lastIndexOf("alarm_pop=");
            String alarm_pop = lastIndex < 0 ? "" : content.substring(lastIndex + searchLength);

            // An empty tail (no marker), a tail with more text such as 12&x=1, or a decode error
            // makes parseInt or decode throw, and the 7000 default stays. The multiplication is
            // int arithmetic, so a value above 2147483 seconds wraps around.
            alarm_pop_ms = Integer.parseInt(alarm_pop);
            alarm_pop_ms = alarm_pop_ms * 1000;
        } catch (Exception e) {

        }

        return alarm_pop_ms;
    }

    /**
     * Same scheme as getAlarmTime, with the 13-character vibration_nb= marker and a 5000 ms
     * default. For example, vibration_nb=3 gives 3000.
     */
    public static int getVibrationTime(String content) {
        int vibration_pop_ms = 5000;
        try {
            content = URLDecoder.decode(content, "UTF-8");
            int searchLength = 13;
            int lastIndex = content.lastIndexOf("vibration_nb=");
            String vibration_pop = lastIndex < 0 ? "" : content.substring(lastIndex + searchLength);

            vibration_pop_ms = Integer.parseInt(vibration_pop);
            vibration_pop_ms = vibration_pop_ms * 1000;
        } catch (Exception e) {

        }
        return vibration_pop_ms;
    }

    /**
     * Returns the text after the last 16-character message_picture= marker, after URL decoding, so
     * a plus sign in the input becomes a space. Missing marker, null input or a decode error gives
     * an empty string.
     */
    public static String getPictureMessagePop(String content) {
        String message = "";
        try {
            content = URLDecoder.decode(content, "UTF-8");
            int searchLength = 16;
            int lastIndex = content.lastIndexOf("message_picture=");
            message = lastIndex < 0 ? "" : content.substring(lastIndex + searchLength);


        } catch (Exception e) {

        }

        return message;
    }

    /**
     * Same as getPictureMessagePop, but with the 12-character message_pop= marker.
     */
    public static String getMessagePop(String content) {
        String message = "";
        try {
            content = URLDecoder.decode(content, "UTF-8");
            int searchLength = 12;
            int lastIndex = content.lastIndexOf("message_pop=");
            message = lastIndex < 0 ? "" : content.substring(lastIndex + searchLength);


        } catch (Exception e) {

        }

        return message;
    }

    /**
     * Turns the screen on and shows the activity over the lock screen
     **/

    public static void riseAndShine(Activity activity) {
        // FLAG_SHOW_WHEN_LOCKED lets this activity's window appear above the keyguard.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PowerManager power = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
        // resets the user activity timer on release, so the screen stays on for a while even
        // though the lock is released right away.
        PowerManager.WakeLock lock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "wakeup!");

        lock.acquire();
        lock.release();
    }


    public static void saveSecureDone(Context context, boolean b) {
        // Read back through isSecureDone under the same isSecureDone key.
        PreferenceData.setBooleanPrefs("isSecureDone", context, b);
    }

    public static boolean isSecureDone(Context context) {
        return PreferenceData.getBooleanPrefs("isSecureDone", context);
    }

    public static void saveLastLoadPackage(Context context, String packgeName) {
        // Pairs with getLastLoadPackage under the LastLoadPackage key.
        PreferenceData.setStringPrefs("LastLoadPackage", context, packgeName);

    }

    public static String getLastLoadPackage(Context context) {
        return PreferenceData.getStringPrefs("LastLoadPackage", context);
    }

    public static void saveLastActiveProfile(Context context, int profile) {
        // Stored as an int under lastActiveProfile; getLastActiveProfile reads the same key.
        PreferenceData.setIntPref("lastActiveProfile", context, profile);
    }

    public static int getLastActiveProfile(Context context) {
        return PreferenceData.getIntPref("lastActiveProfile", context);
    }

    public static void setAutoStartPermission(Context context, boolean value) {
        // Written by hasAutoStartPermission once the user has been asked, or at once on devices
        // without a known auto-start screen.
        PreferenceData.setBooleanPrefs("autoStartPermission", context, value);
    }

    public static boolean isAutoStartPermission(Context context) {

        return PreferenceData.getBooleanPrefs("autoStartPermission", context);
    }

    public static String getFacebookID(Context context) {
        return PreferenceData.getStringPrefs("facebookId", context);
    }

    /**
     * Returns only the date, not the time of day: two-digit day, month abbreviation in the default
     * locale and four-digit year, joined by hyphens. The full time is only printed to standard
     * output.
     */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        return formattedDate;
    }


    /**
     * Asks the user to allow auto start on devices whose makers restrict it;
     * returns false while the dialog is shown
     */
    public static boolean hasAutoStartPermission(final Context context) {
        // Returns true at once when the stored autoStartPermission flag is set. Otherwise it picks
        // a maker-specific settings screen by Build.MANUFACTURER, compared without regard to case.
        // For any other maker it stores the flag and returns true.
        try {
            if (isAutoStartPermission(context) == false) {
                final Intent intent = new Intent();
                String manufacturer = android.os.Build.MANUFACTURER;
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                } else {
                    setAutoStartPermission(context, true);
                    return true;
                }

                // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT. If
                // the list is empty, the chosen screen is not on this device. The method then
                // falls through to return true without storing the flag, so the lookup runs again
                // on the next call.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {

                    // AlertDialog.Builder needs a context that can host a window, such as an
                    // Activity. Otherwise show throws, the outer catch takes it, and the method
                    // returns true.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                    builder.setMessage(context.getString(R.string.auto_start_permission_dialog_message));
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The flag is stored before the screen is launched, so even if
                            // startActivity fails the user counts as asked and the dialog never
                            // appears again.
                            setAutoStartPermission(context, true);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    });
                    builder.create().show();
                    // False means the dialog is up and the user has not yet acted; a later call
                    // returns true once OK has been pressed.
                    return false;
                }
            } else return true;
        } catch (Exception e) {
        }
        return true;
    }

    public static float round(float f, int decAfterComa) {
        // Float.toString gives the shortest decimal text for the float, so the printed digits are
        // rounded rather than its binary expansion. For example, round(2.675f, 2) rounds 2.675 up
        // to 2.68 and converts back to the nearest float. A negative decAfterComa rounds to tens,
        // hundreds and so on.
        BigDecimal bd = new BigDecimal(Float.toString(f));
        bd = bd.setScale(decAfterComa, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }


    /**
     * check pin and back up passwords are set or not
     */
    public static boolean checkForPattern(final Context context) {
        // The backup password check runs first, and only if it passes must the main locker entry
        // also be non-empty.
        if (isbackuppasswordSet(context) == false) {
            Logcat.e(tag, "isBackPasswordSet");
            return false;
        } else if (isPasswordSet(context) == false) {
            Logcat.e(tag, "isPasswordSet false");
            return false;
        } else {

            return true;
        }
    }


    /**
     * Lock application alert
     */
    public static void alerForAppLock(final Context context) {

        // OK opens RegisterPasswordActivity and finishes the caller, so the context has to be an
        // Activity or the cast throws ClassCastException. Cancel has no listener and only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage(context.getString(R.string.set_app_lock));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                context.startActivity(new Intent(context, RegisterPasswordActivity.class));
                ((Activity) context).finish();

            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.create().show();

    }

    private static boolean isPasswordSet(Context context) {
        try {
            Logcat.e(tag, "isPasswordSet");


            // Set means the locker entry differs from the empty string. If the read or the equals
            // call throws, the catch reports not set.
            if (PreferenceData.getStringPrefs("locker", context).equals("")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private static boolean isbackuppasswordSet(Context context) {
        try {
            Logcat.e(tag, "isbackuppasswordSet");


            // An empty backup password counts as missing only when the stored Type is 1. Any other
            // Type counts as set, and so does an exception. For example, Type 2 with no backup
            // password gives true.
            if (PreferenceData.getStringPrefs("backuppassword", context).equals("")) {
                if (PreferenceData.getIntPref("Type", context) == 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Check draw overly apear permission
     */

    public static boolean isHaveManageOverlayPermission(Context context) {
        // Below API 23, where overlay permission comes with the install, the result is true. It is
        // also true when canDrawOverlays says so.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(context)) return true;
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // False only when the permission is missing and a settings screen exists to grant
                // it. If no activity resolves, or anything throws, the result is true.
                if (myIntent.resolveActivity(context.getPackageManager()) != null) {
                    return false;
                }
            }
        } catch (Exception e) {
        }

        return true;
    }


    public static boolean isHaveAccessibilityPermission(Context context) {

        // A missing ACCESSIBILITY_ENABLED setting throws SettingNotFoundException, which leaves 0
        // here and makes the method return false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            // The enabled-services setting is a colon-separated list of package/class names. For
            // a:b/c:com.seltavik.lockphoneapp/.X the splitter yields a, b/c and
            // com.seltavik.lockphoneapp/.X, and the third matches on the part before the slash.
            String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    String accessibilityPackageName = accessibilityService.split("/")[0];
                    // The package name is hard-coded rather than taken from
                    // context.getPackageName, so it matches only under this exact id, compared
                    // without regard to case.
                    if (accessibilityPackageName.equalsIgnoreCase("com.seltavik.lockphoneapp")) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    public static String getPhoneNumber(Context context) {
        return PreferenceData.getStringPrefs("phoneNumber", context);
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {
        PreferenceData.setStringPrefs("phoneNumber", context, phoneNumber);
    }


    /*Shows a simple alert with an optional title*/
    public static void alert(final Context context, String title, String msg) {
        // An empty title skips setTitle. A null title throws NullPointerException from length
        // before any dialog is built.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        if (title.length() != 0)
            builder.setTitle(title);

        builder.setMessage(msg);
        // The neutral OK button has no listener, so it only closes the alert.
        builder.setNeutralButton(context.getString(R.string.ok), null);
        android.app.AlertDialog alert = builder.create();
        alert.show();

    }

    public static int getUserId(Context context) {

        // Reset to 0 by processAdjustParams when a deep link carries a new phone number.
        return PreferenceData.getIntPref("user_id", context);


    }

    public static void saveUserId(Context context, int userId) {

        PreferenceData.setIntPref("user_id", context, userId);
    }

    public static String getPassword(Context context) {

        // Overwritten from a deep link's password parameter only together with a phone number
        // change in processAdjustParams.
        return PreferenceData.getStringPrefs("password", context);


    }

    public static void savePassword(Context context, String password) {

        PreferenceData.setStringPrefs("password", context, password);
    }

    public static void setGoogleWalletSubscibe(Context context, boolean b) {

        PreferenceData.setBooleanPrefs("isGoogleWalletSubscribed", context, b);

    }

    public static boolean isGoogleWalletSubscribed(Context context) {

        // Read by isUserPremium; it is written only through setGoogleWalletSubscibe.
        return PreferenceData.getBooleanPrefs("isGoogleWalletSubscribed", context);

    }

    public static Boolean getPremimSDK(Context context) {
        // Same isPremiumSDK key as getPremiumSDK and savePremiumSDK, so both getters always return
        // the same flag.
        return PreferenceData.getBooleanPrefs("isPremiumSDK", context);

    }

    public static void savePremiumSDK(Context context, boolean isPremum) {

        PreferenceData.setBooleanPrefs("isPremiumSDK", context, isPremum);
    }

    public static Boolean getInAppPurchase(Context context) {
        // Cleared by processAdjustParams on an unlock link when an SDK endpoint is stored.
        return PreferenceData.getBooleanPrefs("inapppurchase", context);

    }

    public static void saveInAppPurchase(Context context, boolean isPurchase) {

        PreferenceData.setBooleanPrefs("inapppurchase", context, isPurchase);
    }

    public static void setReferringLink(Context context, String storedReferringLink) {
        PreferenceData.setStringPrefs("referringLink", context, storedReferringLink);
    }

    public static String getReferringLink(Context context) {
        return PreferenceData.getStringPrefs("referringLink", context);
    }

    public static String getAdvertisingID(Context context) {
        return PreferenceData.getStringPrefs("AdvertisingId", context);

    }

    public static void setAdvertisingID(Context context, String Id) {

        PreferenceData.setStringPrefs("AdvertisingId", context, Id);
    }

    public static String getAdjustID(Context context) {
        return PreferenceData.getStringPrefs("AdjustId", context);
    }

    public static void setAdjustID(Context context, String Id) {

        PreferenceData.setStringPrefs("AdjustId", context, Id);
    }

    /**return true when client use app by organic way**/
    public static boolean isOrganic(Context context) {
        boolean b;
        // Organic means neither the in-app purchase flag nor the SDK premium flag is set; the
        // subscription flag is not checked.
        if (!Utility.getInAppPurchase(context) && !Utility.getPremimSDK(context)) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    public static Boolean isShowUnsub(Context context) {


        // Changed by processAdjustParams only when the Uns parameter is exactly true or false.
        return PreferenceData.getBooleanPrefs("showUnsub", context);

    }

    public static void setIsShowUnsub(Context context, boolean isShowUnsub) {

        PreferenceData.setBooleanPrefs("showUnsub", context, isShowUnsub);


    }

    public static Boolean isShowMyAccount(Context context) {

        // Changed by processAdjustParams only when the MAD parameter is exactly true or false.
        return PreferenceData.getBooleanPrefs("ShowMyAccount", context);

    }

    public static void setIsShowMyAccount(Context context, boolean isShowMyAccount) {

        PreferenceData.setBooleanPrefs("ShowMyAccount", context, isShowMyAccount);


    }

    public static void setIsShowFAQ(Context context, boolean isShowFAQ) {

        PreferenceData.setBooleanPrefs("ShowFAQ", context, isShowFAQ);

    }

    public static Boolean isShowFAQ(Context context) {


        // Set from the showFAQ deep-link parameter, where any value other than true stores false.
        return PreferenceData.getBooleanPrefs("ShowFAQ", context);
    }

    public static void setBillingChannelId(Context context, String billingChannelId) {


        // Filled from IDBillingChannel on unlock links; empty values are never written through
        // that path.
        PreferenceData.setStringPrefs("BillingChannelId", context, billingChannelId);

    }

    public static String getBillingChannelId(Context context) {

        return PreferenceData.getStringPrefs("BillingChannelId", context);
    }

    public static void setSubscribePhoneNumber(Context context, String phoneNumber) {
        // processAdjustParams compares the msisdn with this number to decide whether the stored
        // phone, password and user id are replaced.
        PreferenceData.setStringPrefs("subscribePhoneNumber", context, phoneNumber);

    }

    public static String getSubscribePhoneNumber(Context context) {
        return PreferenceData.getStringPrefs("subscribePhoneNumber", context);
    }

    /**********DO OTP KEYS*********/
    public static void setVCodeParams(Context context, String vCodeParam) {

        // Filled from the VCODEParams deep-link parameter when it is non-empty.
        PreferenceData.setStringPrefs("vcodeParams", context, vCodeParam);

    }

    public static String getVCodeParams(Context context) {

        return PreferenceData.getStringPrefs("vcodeParams", context);
    }

    public static void setOTPParams(Context context, String otpParam) {

        // Filled from the OTPParams deep-link parameter when it is non-empty.
        PreferenceData.setStringPrefs("OtpParams", context, otpParam);
    }

    public static String getOTPParams(Context context) {

        return PreferenceData.getStringPrefs("OtpParams", context);
    }

    /**Open Page in external browser**/
    public static void OpenInExternalBrowser(final Context context) {
        // When offline it shows alertForFinish instead, and that dialog finishes the activity on
        // OK.
        boolean isOnline = Utility.isOnline(context);
        if (isOnline) {

            String url = getSDKEndp(context)+"?flowName=" + Utility.getFlowName(context)
                    + "&packageName=" + Utility.getPackageName(context)
                    + "&osVersion=" + Utility.getOsVersion()
                    + "&appVersionCode=" + Utility.getAppVersionCode()
                    + "&typeOfBuild=" + getTypeOfBuild()
                    + "&model=" + Utility.getModel()
                    + "&platformId=1"
                    + "&lang=" + Locale.getDefault().getLanguage()
                    + "&deviceId=" + Utility.getDeviceIdFromDevice(context)
                    + "&isPremium=" + isUserPremium(context)
                    + "&gpsAdid=" + Utility.getAdvertisingID(context)
                    + "&referringLink=" + Utility.getReferringLink(context)
                    + "&utm_source=" + "Adjust"
                    + "&utm_medium=" + Utility.getUTMMedium(context)
                    + "&utm_campaign=" + "External"
                    + "&supportedSDKs=1"
                    + "&supportedDeeplinks=1" + "&adjustId=" + Utility.getAdjustID(context);

            Logcat.e(tag, "OpenPortalInExternalBrowser: " + url);

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NO_HISTORY keeps the opened page out of the back stack once the user leaves it, and
            // NEW_TASK starts the browser in its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXTRA_APPLICATION_ID tells the browser which app sent the link, so it can reuse one
            // window for this app.
            i.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            // The named browser package is tried first. If it is not installed, startActivity
            // throws and the intent is sent again with no package, so any handler can take it. A
            // failure on the retry is not caught here.
            try {
                i.setPackage("com.android.chrome");
                context.startActivity(i);
            } catch (Exception e) {
                i.setPackage(null);
                context.startActivity(i);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            ((Activity) context).finish();
        } else {
            // The context has to be an Activity in both branches, because each one ends by
            // finishing it.
            alertForFinish(context);
        }
    }

    /**If internet connection is not established then it give message and finish activity**/
    public static void alertForFinish(final Context context) {


        // The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage("" + context.getString(R.string.no_internet_cnx_found));
        builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();

            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();

    }

    /**when user login with deeplink then unloacked referring link save here**/
    public static void setUnlockedReferringLink(Context context, String storedReferringLink) {
        // processAdjustParams stores the full deep-link Uri here, URL-encoded a second time.
        PreferenceData.setStringPrefs("unlockedReferringLink", context, storedReferringLink);

    }

    public static String getUnlockedReferringLink(Context context) {
        return PreferenceData.getStringPrefs("unlockedReferringLink", context);

    }

    /**DEVICE INFORMATION: Device id, PackageName, Os Version, App Version & Url Encode of model **/
    public static void setDeviceID(Context context, String deviceId) {
        PreferenceData.setStringPrefs("deviceId", context, deviceId);
    }

    public static String getDeviceID(Context context) {
        return PreferenceData.getStringPrefs("deviceId", context);
    }

    /**get DeviceId**/
    public static String getDeviceIdFromDevice(Context context) {
        // The first non-empty ANDROID_ID is cached in preferences and returned from the cache
        // after that.
        String deviceId = getDeviceID(context);
        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        }

        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (deviceId != null && !deviceId.isEmpty()) {
            setDeviceID(context, deviceId);
            return deviceId;
        }
        // A null ANDROID_ID is stored as an empty string. Empty does not pass the cache test, so
        // the secure setting is read again on every later call.
        if (deviceId == null) {
            deviceId = "";
            setDeviceID(context, deviceId);
        }
        return deviceId;
    }

    public static String getIdInstall(Context context) {

        // Both a null and an empty stored value give the text -1. The preference is read up to
        // three times.
        if (PreferenceData.getStringPrefs("idInstall", context) != null &&
                !PreferenceData.getStringPrefs("idInstall", context).isEmpty()) {
            return PreferenceData.getStringPrefs("idInstall", context);
        } else {
            return "-1";
        }
    }

    public static void setIdInstall(Context context, String idInstall) {
        PreferenceData.setStringPrefs("idInstall", context, idInstall);
    }

    public static int getAppVersionCode() {
        // A fixed value sent as appVersionCode; it is not read from the package manager.
        return 3;
    }

    public static String getPackageName(Context context) {
        // The context's package name is cached under packageId on the first call. A null context
        // gives an empty string and nothing is cached.
        String packageId = getPackageID(context);
        if (packageId != null && !packageId.isEmpty()) {
            return packageId;
        }
        try {
            if (context != null) {
                String packageName = context.getPackageName();
                setPackageID(context, packageName);
                return packageName;
            } else
                return "";
        } catch (Exception e) {
            Logcat.e("getPackageName error", "" + e.toString());
            return "";
        }

    }

    public static void setLookupParams(Context context, String lookupdata) {
        // Only written here; this class has no getter for LookupParams.
        PreferenceData.setStringPrefs("LookupParams", context, lookupdata);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        String urlEncoded = "";
        try {
            // URL-encodes Build.MODEL for the query string, so spaces become plus signs and
            // symbols become percent escapes.
            urlEncoded = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            urlEncoded = Build.MODEL.replace(" ", "");
        }
        return urlEncoded;
    }

    public static void setPackageID(Context context, String packageName) {
        PreferenceData.setStringPrefs("packageId", context, packageName);
    }

    public static String getPackageID(Context context) {
        return PreferenceData.getStringPrefs("packageId", context);
    }

    public static void saveIsOpenPageFlow(Context context, boolean isOpenPageFlow) {
        PreferenceData.setBooleanPrefs("OpenPageFlow", context, isOpenPageFlow);
    }

    public static boolean isOpenPageFlow(Context context) {

        return PreferenceData.getBooleanPrefs("OpenPageFlow", context);

    }

    /** Sets and gets flow name when page opens in external**/
    public static String getFlowName(Context context) {
        // An empty stored flow name falls back to BScreenExternal.
        if (PreferenceData.getStringPrefs("flowName", context).equals(""))
            return "BScreenExternal";

        return PreferenceData.getStringPrefs("flowName", context);
    }

    public static void setFlowName(Context context, String flowName) {
        PreferenceData.setStringPrefs("flowName", context, flowName);
    }

    /** Sets and gets the deeplink object**/
    public static String getDeeplinkObject(Context context) {
        return PreferenceData.getStringPrefs("deeplnkObject", context);
    }

    public static void setDeeplinkObject(Context context, String deeplnkObj) {
        PreferenceData.setStringPrefs("deeplnkObject", context, deeplnkObj);
    }

    /** Gets premium status of user**/
    public static Boolean getPremiumSDK(Context context) {
        return PreferenceData.getBooleanPrefs("isPremiumSDK", context);
    }

    /** Sets and gets endpoint**/
    public static void setEndP(Context context, String endpoint) {
        PreferenceData.setStringPrefs("endp", context, "https://" + endpoint);
    }

    public static void setSDKEndp(Context context, String sdkEndpoint) {
        PreferenceData.setStringPrefs("sdkendp", context, "https://" + sdkEndpoint);
    }

    public static String getEndp(Context context) {
        return PreferenceData.getStringPrefs("endp", context);

    }
    public static String getSDKEndp(Context context) {
        return PreferenceData.getStringPrefs("sdkendp", context);

    }

    /**Saves the SDK endpoint as given, without adding a scheme**/
    public static void setSDKEndpCheckNative(Context context, String sdkEndpoint) {
        // The value is stored exactly as given, so it must already carry its scheme to be usable
        // as the base URL in OpenInExternalBrowser.
        PreferenceData.setStringPrefs("sdkendp", context, sdkEndpoint);
    }

    /**  Saves the endpoint from the endp or endPoint parameter **/
    public static void saveEndP(Uri uri, Context context) {
        // Each parameter sits in its own try. A missing endp makes getQueryParameter return null,
        // and equals throws, but the endPoint check still runs. When both are present, endPoint is
        // written last and wins.
        try {

            if (!uri.getQueryParameter("endp").equals("")) {
                setEndP(context, uri.getQueryParameter("endp").toString());
            }
        } catch (Exception e) {
        }

        try {
            if (!uri.getQueryParameter("endPoint").equals("")) {
                setEndP(context, uri.getQueryParameter("endPoint").toString());
            }
        } catch (Exception e) {
        }
    }

    /**get SDKEndPoint and save it to SharedPreference**/
    public static void saveSDKEndP(Uri uri, Context context) {
        try {
            // A missing sdkendp makes toString throw NullPointerException. That is logged and
            // ignored, and the stored endpoint stays as it was.
            if (!uri.getQueryParameter("sdkendp").toString().equals("")) {
                setSDKEndp(context, uri.getQueryParameter("sdkendp").toString());
            }
        } catch (Exception e) {
            android.util.Log.e("sdkendp", "Exception: " + e.toString());

        }
    }


    /**Save status true when user unlock using deeplink**/

    public static void setDeeplinkUser(Context context, boolean isDeeplinkUser) {
        PreferenceData.setBooleanPrefs("isDeeplinkUser", context, isDeeplinkUser);
    }

    public static boolean isDeeplinkUser(Context context) {

        return PreferenceData.getBooleanPrefs("isDeeplinkUser", context);

    }

    /**generate advertising id and return it**/
    public static String generateAdvertisingId(Context context) {

        // getAdvertisingIdInfo blocks and throws when called on the main thread. That case, like
        // any other failure, ends in an empty string. The result is not stored; setAdvertisingID
        // does that.
        String adId;
        try {
            adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();

        } catch (Exception e) {
            adId = "";
            e.printStackTrace();
        }
        return adId;
    }

    /**check dynamic parameters which will be used when user unlock or login using deeplink**/
    public static void processAdjustParams(Context context, Uri uri) {
        // Returns early once the SDK premium flag is set, so later links cannot change anything. A
        // null uri also returns early, because toString throws.
        try {
            android.util.Log.e("processAdjustParams", "processAdjustParams : " + uri.toString());


            if (Utility.getPremiumSDK(context)) {
                return;
            }
        } catch (Exception e) {
            android.util.Log.e("processAdjustParams", e.toString());
            return;
        }

        // Endpoints are saved before the unlock check, so they are stored even when unlock is
        // missing or false.
        try {
            saveEndP(uri, context);

        } catch (Exception e) {
        }
        try {
            saveSDKEndP(uri, context);

        } catch (Exception e) {
        }

        // A missing unlock parameter throws inside this try and skips both branches. Any value
        // other than true or false changes nothing here.
        try {
            /** Check Unlock param as true OR false**/
            if (uri.getQueryParameter("unlock").toString().equals("true")) {
                Logcat.e(tag, "unlock flow");
                setDeeplinkUser(context, true);

                try {
                    // Only with a stored SDK endpoint does the link switch on the open-page flow
                    // and clear the in-app purchase flag.
                    if (!Utility.getSDKEndp(context).equals("")) {
                        saveIsOpenPageFlow(context, true);
                        saveInAppPurchase(context, false);
                    }
                } catch (Exception e) {
                }
                PreferenceData.setBooleanPrefs("lookupcalls", context, true);

                try {
                    // Present but not true stores false. If the parameter is missing, equals
                    // throws and the earlier stored value stays.
                    if (uri.getQueryParameter("showFAQ").equals("true")) {
                        Utility.setIsShowFAQ(context, true);
                    } else {
                        Utility.setIsShowFAQ(context, false);
                    }
                } catch (Exception e) {
                }
                try {
                    // Unlike showFAQ, Uns and MAD change only on exactly true or false. Other
                    // values and missing parameters leave the stored flags alone.
                    if (uri.getQueryParameter("Uns").toString().equals("true")) {
                        Utility.setIsShowUnsub(context, true);
                    } else if (uri.getQueryParameter("Uns").toString().equals("false")) {
                        Utility.setIsShowUnsub(context, false);
                    }
                } catch (Exception e) {
                }

                try {
                    if (uri.getQueryParameter("MAD").toString().equals("true")) {
                        Utility.setIsShowMyAccount(context, true);
                    } else if (uri.getQueryParameter("MAD").toString().equals("false")) {
                        Utility.setIsShowMyAccount(context, false);
                    }
                } catch (Exception e) {
                }


                try {
                    // Empty values are skipped, so a link without billing, VCODE or OTP data never
                    // clears what an earlier link stored.
                    if (!uri.getQueryParameter("IDBillingChannel").toString().equals("")) {
                        Utility.setBillingChannelId(context, uri.getQueryParameter("IDBillingChannel").toString());
                    }
                } catch (Exception e) {
                }

                try {
                    if (!uri.getQueryParameter("VCODEParams").toString().equals("")) {
                        Utility.setVCodeParams(context, uri.getQueryParameter("VCODEParams").toString());
                    }
                } catch (Exception e) {
                }

                try {
                    if (!uri.getQueryParameter("OTPParams").toString().equals("")) {
                        Utility.setOTPParams(context, uri.getQueryParameter("OTPParams").toString());

                    }
                } catch (Exception e) {
                }

                // Premium is marked before password and msisdn are read. If either parameter is
                // missing, the NullPointerException jumps to the outer catch. The user then stays
                // premium, but the credentials and the unlocked referring link are not updated.
                Utility.savePremiumSDK(context, true);
                isActiveUser = true;
                Logcat.e(tag, "isActive :" + isActiveUser);
                // The stored phone and password are the defaults, and non-empty link parameters
                // override them.
                String phone = getPhoneNumber(context);
                String password = getPassword(context);

                if (!uri.getQueryParameter("password").toString().equals("")) {
                    Logcat.e(tag, "password received");
                    password = uri.getQueryParameter("password").toString();
                    Logcat.e(tag, "deeplink password set");


                }

                if (!uri.getQueryParameter("msisdn").toString().equals("")) {
                    Logcat.e(tag, "msisdn :" + uri.getQueryParameter("msisdn"));
                    phone = uri.getQueryParameter("msisdn").toString();
                    Logcat.e(tag, "deeplink phonenumber :" + phone);

                }

                // Credentials are rewritten only when the phone differs, ignoring case, from the
                // last subscribed number, and the user id is reset to 0 at the same time. A
                // matching number keeps the stored password even if the link carries a new one.
                if (!phone.equalsIgnoreCase(getSubscribePhoneNumber(context))) {
                    Logcat.e(tag, "phone number not equal");

                    savePhoneNumber(context, phone);
                    setSubscribePhoneNumber(context, phone);
                    savePassword(context, password);
                    saveUserId(context, 0);

                } else {
                    Logcat.e(tag, "phone number equal");

                }
                // uri.toString is already in encoded form, so this encodes it a second time: a
                // space sent as %20 is stored as %2520.
                setUnlockedReferringLink(context, URLEncoder.encode(uri.toString(), "UTF-8"));

            } else if (uri.getQueryParameter("unlock").toString().equals("false")) {

                // unlock=false only sets lookupcalls and clears the premium flag; the other stored
                // values stay as they are.
                PreferenceData.setBooleanPrefs("lookupcalls", context, true);
                Utility.savePremiumSDK(context, false);
            }
        } catch (Exception e) {
        }

        try {
            // Runs after every path above except the early returns for premium users and a null
            // uri.
            Utility.setLogsAdjust(uri);
        } catch (Exception e) {
        }

    }

    /** To check log in adjust param **/
    public static void setLogsAdjust(Uri uri) {
        try {
            // Any value other than true, compared without regard to case, turns the flag off. A
            // missing logs parameter also turns it off, through the catch, so each processed link
            // resets it.
            if (uri.getQueryParameter("logs").toString().equalsIgnoreCase("true")) {
                Log.e("OpenPage", "logs");
                Logcat.PHONE_GUARD_ALLOW_LOG = true;
            } else
                Logcat.PHONE_GUARD_ALLOW_LOG = false;

        } catch (Exception e) {
            android.util.Log.e("setLogsAdjust", "Exception: " + e.toString());
            Logcat.PHONE_GUARD_ALLOW_LOG = false;
        }
    }


    public static String getUTMMedium(Context context) {
        // Deeplink when any of the in-app purchase, SDK premium or open-page flow flags is stored,
        // otherwise NoDeeplink; the result is sent as utm_medium.
        String utm_Medium = "NoDeeplink";
        if (Utility.getInAppPurchase(context) || Utility.getPremiumSDK(context) || Utility.isOpenPageFlow(context)) {
            utm_Medium = "Deeplink";

        }
        return utm_Medium;
    }

    public static int getTypeOfBuild() {
        // A fixed value sent as typeOfBuild in OpenInExternalBrowser.
        return 1;
    }

}
