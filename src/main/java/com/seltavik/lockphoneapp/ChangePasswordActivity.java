/*
 * Lets a user change their password, or ask the server for a forgotten one, through HTTP calls
 * that return JSON. initGloble wires two TextWatchers that show an active check icon on the new
 * and confirm fields once the new password is at least three trimmed characters long and both
 * fields agree, and they share that state in the matching flag. The update button checks the form
 * in a fixed order and then starts UpdatePassword with the old password, the new password and the
 * language. The forgot-password link opens a dialog whose OK button starts forgetPasswordAPI with
 * the language and a phone number. Each task shows a blocking progress dialog, builds a query URL
 * from the inputs plus device and attribution values from Utility, fetches JSON off the main
 * thread, and then shows the server's Result text.
 */
package com.seltavik.lockphoneapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.JSONParser;
import com.seltavik.lockphoneapp.app_utilities.Logcat;
import com.seltavik.lockphoneapp.app_utilities.Utility;

import java.util.UUID;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private String tag = "ChangePasswordActivity";
    private Button mButtonChangePassword;
    private EditText mEditTextOldPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextConfirmPassword;
    /**
     * Both watchers set this when they give the confirm field the active icon. Only the
     * new-password watcher reads it, to choose between clearing the confirm icon and re-comparing;
     * the button handler compares the texts itself.
     */
    private boolean matching = false;
    private Context mContext;
    /**
     * Read once in initGloble. The value "ar" (any case) puts the check icons in the left drawable
     * slot; any other value puts them on the right.
     */
    String mLanguage;
    private TextView mTextViewForgotPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initGloble, whose findViewById calls look up views in this layout.
        setContentView(R.layout.activity_change_password);
        // Kept so the anonymous listeners and the inner tasks can pass the activity as a Context.
        mContext = this;
        setupActionbar();
        initGloble();
    }

    private void initGloble() {
        mButtonChangePassword = findViewById(R.id.button_update_password);
        mEditTextNewPassword = findViewById(R.id.edittext_new_password);
        mEditTextOldPassword = findViewById(R.id.edittext_old_password);
        mEditTextConfirmPassword = findViewById(R.id.edittext_confirm_password_signup);
        mTextViewForgotPassword = findViewById(R.id.textview_forgot_password);
        // Read only here, so a language change made while this screen is open does not move the
        // icons.
        mLanguage = PreferenceData.getStringPrefs("language", ChangePasswordActivity.this);

        mEditTextNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The three-character threshold matches the button's "length > 2" check. For
                // example, "ab " trims to "ab" (length 2), so the else branch resets both icons.
                if (mEditTextNewPassword.getText().toString().trim().length() >= 3) {

                    if (mLanguage.equalsIgnoreCase("ar")) {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                    } else {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                    }

                    // If the fields matched before this edit, any change to the new password
                    // clears the confirm icon and the flag without comparing again. Otherwise the
                    // texts are compared and, if they are equal, the confirm field gets the active
                    // icon.
                    if (matching) {
                        if (mLanguage.equalsIgnoreCase("ar")) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        } else {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        }
                        matching = false;
                    } else {
                        if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {

                            if (mLanguage.equalsIgnoreCase("ar")) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                            } else {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                            }
                            matching = true;
                        }
                    }
                } else {
                    // If the new password is shorter than three trimmed characters, both fields go
                    // back to the inactive icon.
                    if (mLanguage.equalsIgnoreCase("ar")) {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                    } else {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    }
                    matching = false;
                }
            }
        });

        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The icon and the flag are reset first, then worked out again from the current
                // texts. The result therefore depends only on what both fields hold now, not on
                // the earlier state.
                if (mLanguage.equalsIgnoreCase("ar")) {
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                } else {
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                }
                matching = false;
                // Both fields must reach three trimmed characters before a match is shown. With
                // new "abc" and confirm "ab" nothing is marked; typing "c" into confirm marks it.
                if (mEditTextNewPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {

                    // This compares trimmed text, so "abc " and "abc" show as matching here.
                    if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {

                        if (mLanguage.equalsIgnoreCase("ar")) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                        } else {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                        }
                        matching = true;
                    }
                }

            }
        });

        mButtonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /* Check User Connected to Internet*/
                if (Utility.isOnline(mContext)) {
                    if (mEditTextOldPassword.getText().toString().trim().length() > 0) {
                        if (mEditTextNewPassword.getText().toString().trim().length() > 0) {
                            if (mEditTextNewPassword.getText().toString().trim().length() > 2) {
                                if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                                    // These two comparisons use the untrimmed text, so trailing
                                    // spaces count here.
                                    if (!mEditTextOldPassword.getText().toString().equals(mEditTextNewPassword.getText().toString())) {
                                        if (mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {

                                            // The language is read again at click time.
                                            // UpdatePassword falls back to "en" when this is null
                                            // or empty.
                                            String language = PreferenceData.getStringPrefs("language", mContext);
                                            // The argument order matters: UpdatePassword reads
                                            // args[0] as the old password, args[1] as the new one
                                            // and args[2] as the language.
                                            new UpdatePassword().execute(mEditTextOldPassword.getText().toString(), mEditTextNewPassword.getText().toString(), language);
                                        } else {
                                            Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.old_password_different, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // The field's hint text is used as the inline error message.
                                    mEditTextConfirmPassword.setError("" + mEditTextConfirmPassword.getHint().toString());
                                }
                            } else {
                                Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            mEditTextNewPassword.setError("" + mEditTextNewPassword.getHint().toString());
                        }
                    } else {
                        mEditTextOldPassword.setError("" + mEditTextOldPassword.getHint().toString());
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.api_didnot_respond_due_to_nointernet), Toast.LENGTH_LONG).show();
                }
            }
        });

        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = getLayoutInflater();
                // The view is inflated with a null parent because it becomes the AlertDialog's
                // content view.
                View alertDialoglayout = layoutInflater.inflate(R.layout.layout_forgot_password, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                builder.setTitle(getString(R.string.forgot_password));
                builder.setView(alertDialoglayout);
                // The dialog cannot be cancelled, so it closes only through Cancel or a valid OK.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                final EditText mEditTextPhone = alertDialoglayout.findViewById(R.id.edittext_phonenumber);
                Button mbuttonCancel = alertDialoglayout.findViewById(R.id.button_cancel);
                final Button mbuttonOk = alertDialoglayout.findViewById(R.id.button_ok);

                mbuttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                mbuttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String language = PreferenceData.getStringPrefs("language", mContext);


                        // A phone number already known to Utility takes priority over what the
                        // user types. The typed number is sent only when no number is stored.
                        String phoneNumber = Utility.getPhoneNumber(ChangePasswordActivity.this);

                        // With no stored number, the typed text must be longer than five
                        // characters (untrimmed). "+", spaces and "-" are then removed, so "+1
                        // 555-0100" becomes "15550100".
                        if (phoneNumber == null || phoneNumber.isEmpty()) {

                            if (mEditTextPhone.getText().toString().length() > 0) {
                                if (mEditTextPhone.getText().toString().length() > 5) {
                                    String number = mEditTextPhone.getText().toString().trim();
                                    if (number.contains("+")) {
                                        number = number.replace("+", "");
                                    }
                                    if (number.contains(" ")) {
                                        number = number.replace(" ", "");
                                    }
                                    if (number.contains("-")) {
                                        number = number.replace("-", "");
                                    }
                                    // The dialog is dismissed before the task starts, so the
                                    // task's progress dialog takes its place.
                                    dialog.dismiss();
                                    // The order is language, then phone number, matching
                                    // forgetPasswordAPI's args[0] and args[1].
                                    new forgetPasswordAPI().execute(language, number);
                                } else {
                                    mEditTextPhone.setError(getString(R.string.phone_number_invalid));
                                }
                            } else {
                                mEditTextPhone.setError("" + mEditTextPhone.getHint().toString());
                            }
                        } else {
                            // Even when a stored number exists, the typed field must still pass
                            // the same length checks, but the stored number is what gets sent.
                            if (mEditTextPhone.getText().toString().length() > 0) {
                                if (mEditTextPhone.getText().toString().length() > 5) {

                                    dialog.dismiss();
                                    new forgetPasswordAPI().execute(language, phoneNumber);
                                } else {
                                    mEditTextPhone.setError(getString(R.string.phone_number_invalid));
                                }
                            } else {
                                mEditTextPhone.setError("" + mEditTextPhone.getHint().toString());
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void setupActionbar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // Html.fromHtml lets the title string carry HTML markup.
        supportActionBar.setTitle(Html.fromHtml(getString(R.string.change_password)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like Back, and returning true consumes the event.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the old password, the new password and the language. It runs the request on a
     * background thread and handles the response on the UI thread.
     */
    public class UpdatePassword extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String lang = "";

        @Override
        protected void onPreExecute() {
            // A non-cancellable progress dialog blocks input until onPostExecute dismisses it.
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Change Password onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            Logcat.e(tag, "Login doInBackground");
            // An empty or null language becomes "en" before it is put in the URL.
            lang = args[2];
            if (lang == null || lang.equals("")) {
                lang = "en";
            }

            // Only the two passwords go through SignInUpActivityNew.encodeQueryValue. Every other
            // value is appended as Utility returns it, and the phone number comes from Utility,
            // not from the form.
            String url = "https://api.example/seltavik/Apis/UpdatePassword?"
                    + "apisource=0"
                    + "&packageid=com.seltavik.lockphoneapp"
                    + "&platformId=1"
                    + "&phoneNumber=" + Utility.getPhoneNumber(ChangePasswordActivity.this)
                    + "&oldpassword=" + SignInUpActivityNew.encodeQueryValue(args[0])
                    + "&language=" + lang
                    + "&version=2"
                    + "&newpassword=" + SignInUpActivityNew.encodeQueryValue(args[1])
                    + "&isPremium=" + Utility.isUserPremium(ChangePasswordActivity.this)
                    + "&isOrganic=" + Utility.isOrganic(ChangePasswordActivity.this)
                    + "&isUnlocked=" + Utility.getPremimSDK(ChangePasswordActivity.this)
                    + "&deviceId=" + Utility.getDeviceIdFromDevice(ChangePasswordActivity.this)
                    + "&gpsAdid=" + Utility.getAdvertisingID(ChangePasswordActivity.this)
                    + "&model=" + Utility.getModel()
                    + "&flowName=" + Utility.getFlowName(ChangePasswordActivity.this)
                    + "&utm_source=" + "Adjust"
                    + "&utm_medium=" + Utility.getUTMMedium(ChangePasswordActivity.this)
                    + "&utm_campaign=External"
                    + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(ChangePasswordActivity.this)
                    + "&loginPhoneNumber=" + Utility.getPhoneNumber(ChangePasswordActivity.this)
                    + "&adjustId=" + Utility.getAdjustID(ChangePasswordActivity.this);

            // Only the endpoint is logged; the query carries the passwords
            Logcat.e(tag, "Login url: " + url.split("\\?")[0]);
            JSONParser jParser = new JSONParser(ChangePasswordActivity.this);
            Logcat.e(tag, "url : " + url.split("\\?")[0]);
            // The parsed JSON is returned to onPostExecute, which also handles a null result.
            return jParser.getJSONFromUrl(url, 1, null);
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            Logcat.e(tag, "Login result: " + result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {
                try {
                    // With Error equal to 1, the server's Result text is shown. With 0, a success
                    // toast is shown and the activity closes. Any other number only dismisses the
                    // progress dialog. A missing or null Error shows the generic retrieval error.
                    if (result.has("Error") && !result.isNull("Error")) {
                        int error = result.getInt("Error");
                        if (error == 1) {
                            Utility.alert(mContext, getString(R.string.error), result.getString("Result"));
                        }
                        if (error == 0) {
                            Toast.makeText(ChangePasswordActivity.this, R.string.password_success, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                    }
                    Logcat.e(tag, "PastExecute :" + result.toString());
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                }
            } else {
                // A null result means the request returned no JSON.
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Takes the language and a phone number in that order. It sends a forgot-password request and
     * shows whatever message the server returns.
     */
    public class forgetPasswordAPI extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String lang = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ChangePasswordActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            Logcat.e(tag, "Login doInBackground");
            lang = args[0];

            // A new random UUID is sent as TransactionID on each request.
            UUID idOne = UUID.randomUUID();

            String url = "https://api.example/seltavik/Apis/ForgetPassword?"
                    + "apisource=0"
                    + "&packageid=com.seltavik.lockphoneapp"
                    + "&platformId=1"
                    + "&phoneNumber=" + args[1]
                    + "&TransactionID=" + idOne.toString()
                    + "&version=2"
                    + "&isOrganic=" + Utility.isOrganic(ChangePasswordActivity.this)
                    + "&isPremium=" + Utility.isUserPremium(ChangePasswordActivity.this)
                    + "&language=" + lang
                    + "&isUnlocked=" + Utility.getPremimSDK(ChangePasswordActivity.this)
                    + "&deviceId=" + Utility.getDeviceIdFromDevice(ChangePasswordActivity.this)
                    + "&gpsAdid=" + Utility.getAdvertisingID(ChangePasswordActivity.this)
                    + "&model=" + Utility.getModel()
                    + "&flowName=" + Utility.getFlowName(ChangePasswordActivity.this)
                    + "&utm_source=" + "Adjust"
                    + "&utm_medium=" + Utility.getUTMMedium(ChangePasswordActivity.this)
                    + "&utm_campaign=External"
                    + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(ChangePasswordActivity.this)
                    + "&loginPhoneNumber=" + Utility.getPhoneNumber(ChangePasswordActivity.this)
                    + "&adjustId=" + Utility.getAdjustID(ChangePasswordActivity.this);


            Logcat.e(tag, "Login url: " + url);
            JSONParser jParser = new JSONParser(ChangePasswordActivity.this);
            Logcat.e(tag, "url : " + url);
            return jParser.getJSONFromUrl(url, 1, null);
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            Logcat.e(tag, "Login result: " + result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {
                try {
                    // Any response that has both Error and Result shows the Result text under the
                    // forgot-password title, whatever Error holds. A response missing either key
                    // shows the generic error.
                    if (result != null && result.has("Error") && result.has("Result")) {
                        String message = result.getString("Result");
                        Utility.alert(ChangePasswordActivity.this, getString(R.string.forgetpassword_title), message);
                    } else {
                        Utility.alert(ChangePasswordActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception e) {
                    // If reading Result fails, the no-connection message string is shown instead.
                    Utility.alert(ChangePasswordActivity.this, getString(R.string.forgetpassword_title), getString(R.string.no_internet_cnx_found));
                }
            } else {
                // A null result means no JSON came back from the request.
                Utility.alert(ChangePasswordActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
            }
            super.onPostExecute(result);
        }
    }
}
