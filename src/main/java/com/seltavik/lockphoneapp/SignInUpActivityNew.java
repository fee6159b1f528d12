/*
 * Runs a phone-number and password screen with two tabbed panels, one for signing in and one for
 * signing up, plus a forgot-password action. Field input is checked and normalized on the UI
 * thread, then one of three AsyncTask subclasses builds a query URL and fetches a JSON reply
 * through JSONParser in the background. A sign-up check that succeeds saves the password and hands
 * off to OTPActivity. A sign-in that succeeds shows a dialog whose OK button stores the phone
 * number and user id and chooses where to go next. Intent extras read during setup pick the
 * starting tab and the later route, and write the "isBack" preference that the action bar, the
 * home button and the back key all read.
 */
package com.seltavik.lockphoneapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.JSONParser;
import com.seltavik.lockphoneapp.app_utilities.Logcat;
import com.seltavik.lockphoneapp.app_utilities.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInUpActivityNew extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String tag = "SignInUpActivity";
    private static final int RC_HINT_PHONE = 11;
    private RelativeLayout mLayoutLoginHeader, mLayoutSignUpHeader,
            mLayoutLoginBG, mLayoutSignUpBG, mLayoutLogin,
            mLayoutSignUpMain;
    private Button mButtonSignIn, mButtonSignUp;
    private EditText mEditTextPhoneLogin, mEditTextPasswordLogin, mEditTextPhoneNumber,
            mEditTextPassword, mEditTextConfirmPassword;
    private TextView mTextViewForgotPassword;
    /**
     * mLanguage is read once from preferences and decides which side the check icons go on. type
     * is set to "signup" before a sign-up check and overwritten with args[3] inside Login, whose
     * success handler reads it back.
     */
    String mLanguage, type = "";
    static final int POST_DELAY = 250;
    AlertDialog alertDialog;
    /**
     * 0 while the sign-in panel is shown and 1 while the sign-up panel is shown, as set by
     * loginViewSetup and signUpViewSetup.
     */
    int tabType = 0;
    /**
     * disableSignup hides the sign-up header tab when the "disableSignup" extra is true.
     * checkLogin becomes true whenever the "checkLogin" extra is present, whatever its value.
     */
    private boolean checkLogin = false, disableSignup = false;
    /**
     * Stays -1 unless the "from" extra is supplied. A value of 0 sends a successful login back to
     * RemoteAccessActivity instead of the launch screen.
     */
    int from = -1;
    /**
     * True only while the confirm field shows the active check because both passwords agree. The
     * two password watchers clear it whenever that check is reset.
     */
    private boolean matching = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the language utility
        // has been applied.
        Utility.setLanguage(this);
        setContentView(R.layout.activity_signin_up);
        // initGloble must run before setupActionbar, because it can write the "isBack" preference
        // from the "isAlreadyUser" extra, and setupActionbar reads that preference to decide
        // whether to show the up arrow.
        initGloble();
        setupActionbar();

    }

    public void initGloble() {
        mLayoutLoginHeader = findViewById(R.id.layout_login_header);
        mLayoutSignUpHeader = findViewById(R.id.layout_signup_header);
        mLayoutLoginBG = findViewById(R.id.layout_login_bg);
        mLayoutSignUpBG = findViewById(R.id.layout_signup_bg);
        mLayoutLogin = findViewById(R.id.layout_login);
        mLayoutSignUpMain = findViewById(R.id.layout_signup_main);

        mButtonSignIn = findViewById(R.id.button_signin);
        mTextViewForgotPassword = findViewById(R.id.textview_forgot_password);
        mEditTextPhoneLogin = findViewById(R.id.edittext_phonenumber_signin);
        mEditTextPasswordLogin = findViewById(R.id.edittext_password);


        mButtonSignUp = findViewById(R.id.button_signup);
        mEditTextPhoneNumber = findViewById(R.id.edittext_phonenumber);
        mEditTextPassword = findViewById(R.id.edittext_password_signup);
        mEditTextConfirmPassword = findViewById(R.id.edittext_confirm_password_signup);

        // With horizontal scrolling turned off, long text in these fields wraps onto further lines
        // instead of sliding sideways.
        mEditTextPhoneLogin.setHorizontallyScrolling(false);
        mEditTextPhoneNumber.setHorizontallyScrolling(false);

        mEditTextPasswordLogin.setHorizontallyScrolling(false);
        mEditTextPassword.setHorizontallyScrolling(false);

        mEditTextConfirmPassword.setHorizontallyScrolling(false);

        mLanguage = PreferenceData.getStringPrefs("language", SignInUpActivityNew.this);


        // Tapping a header switches panels. Each setup method recolours both header backgrounds
        // and toggles which panel is visible.
        mLayoutLoginHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViewSetup();

            }
        });

        mLayoutSignUpHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signUpViewSetup();

            }
        });

        // A tap re-enables the phone field and gives it focus through setupFouceView.
        mEditTextPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setupFouceView(mEditTextPhoneLogin);

            }
        });

        mEditTextPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setupFouceView(mEditTextPhoneNumber);

            }
        });

        // Keeps the check icons beside the password and confirm fields up to date as the password
        // is edited. The icon sits in the left slot when the language is "ar" and in the right
        // slot otherwise.
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // A trimmed length of 3 or more counts as valid, the same minimum the sign-up
                // button applies through its length > 2 test.
                if (mEditTextPassword.getText().toString().trim().length() >= 3) {
                    if (mLanguage.equalsIgnoreCase("ar")) {
                        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                    } else {
                        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                    }
                    // If the two fields matched before this edit, the password has now changed, so
                    // the confirm icon goes back to inactive and matching is cleared. The next
                    // edit of either field checks equality again. Example: with both fields
                    // "abcd", typing "e" into the password takes this branch and leaves the
                    // confirm icon inactive.
                    if (matching) {
                        if (mLanguage.equalsIgnoreCase("ar")) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        } else {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        }

                        matching = false;

                    } else if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                        if (mLanguage.equalsIgnoreCase("ar")) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                        } else {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                        }
                        matching = true;
                    }
                } else {
                    // With fewer than 3 characters both icons are inactive, because a confirm
                    // value cannot count as matching a password that is too short.
                    if (mLanguage.equalsIgnoreCase("ar")) {
                        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                    } else {
                        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    }

                    matching = false;

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Every confirm edit first resets the confirm icon and matching, then turns them on again
        // only when both trimmed texts are at least 3 characters long and equal. Example: password
        // "abc" with confirm "ab" stays inactive, and typing "c" makes it active.
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {


                if (mLanguage.equalsIgnoreCase("ar")) {
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                } else {
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                }

                matching = false;

                if (mEditTextPassword.getText().toString().trim().length() >= 3) {

                    if (mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {
                        if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                            if (mLanguage.equalsIgnoreCase("ar")) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                            } else {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                            }

                            matching = true;
                        }
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The checks run in a fixed order and stop at the first failure: network available, phone
        // not empty, phone longer than 5 characters, password not empty, password longer than 2
        // characters, confirm not empty, and both passwords equal. Each failure shows its own
        // field error or toast.
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utility.isOnline(SignInUpActivityNew.this)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        if (mEditTextPhoneNumber.getText().toString().trim().length() > 5) {
                            if (mEditTextPassword.getText().toString().trim().length() > 0) {
                                if (mEditTextPassword.getText().toString().trim().length() > 2) {

                                    if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                                        // This test compares the untrimmed texts, so password "abc
                                        // " and confirm "abc" fail here with a mismatch toast even
                                        // though the watcher showed them as matching.
                                        if (mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {

                                            // The phone is normalized by removing every "+", space
                                            // and "-". Example: "+1 555-0100" becomes "15550100".
                                            // The length check above counts the text before this
                                            // removal.
                                            String PhoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                                            if (PhoneNumber.contains("+")) {
                                                PhoneNumber = PhoneNumber.replace("+", "");
                                            }

                                            if (PhoneNumber.contains(" ")) {
                                                PhoneNumber = PhoneNumber.replace(" ", "");
                                            }
                                            if (PhoneNumber.contains("-")) {
                                                PhoneNumber = PhoneNumber.replace("-", "");
                                            }

                                            // The password is sent trimmed, and the language is
                                            // read from preferences again at submit time instead
                                            // of using mLanguage.
                                            String password = mEditTextPassword.getText().toString().trim();
                                            String lang = PreferenceData.getStringPrefs("language", SignInUpActivityNew.this);
                                            type = "signup";
                                            // The arguments go in the order phone, password,
                                            // language, type, and CheckUser reads them by
                                            // position.
                                            new CheckUser().execute(PhoneNumber, password, lang, type);

                                        } else {
                                            Toast.makeText(SignInUpActivityNew.this, R.string.password_not_matched, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        mEditTextConfirmPassword.setError("" + mEditTextConfirmPassword.getHint().toString());

                                    }
                                } else {
                                    Toast.makeText(SignInUpActivityNew.this, R.string.password_character_length, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mEditTextPassword.setError("" + mEditTextPassword.getHint().toString());

                            }
                        } else {
                            mEditTextPhoneNumber.setError(getString(R.string.phone_number_invalid));

                        }
                    } else {
                        mEditTextPhoneNumber.setError("" + mEditTextPhoneNumber.getHint().toString());

                    }
                } else {
                    Toast.makeText(SignInUpActivityNew.this, getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();

                }
            }
        });

        // Sign-in uses the same order of checks as sign-up, without the confirm field: network,
        // phone not empty, phone longer than 5 characters, password not empty, password longer
        // than 2 characters.
        mButtonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utility.isOnline(SignInUpActivityNew.this)) {
                    if (mEditTextPhoneLogin.getText().toString().trim().length() > 0) {
                        if (mEditTextPhoneLogin.getText().toString().trim().length() > 5) {
                            if (mEditTextPasswordLogin.getText().toString().trim().length() > 0) {
                                if (mEditTextPasswordLogin.getText().toString().trim().length() > 2) {
                                    String loginNumber = mEditTextPhoneLogin.getText().toString().trim();
                                    String password = mEditTextPasswordLogin.getText().toString().trim();
                                    String lang = PreferenceData.getStringPrefs("language", SignInUpActivityNew.this);

                                    // The same normalization as in sign-up, so a user who types
                                    // "+44 20-7946" signs in as "44207946".
                                    if (loginNumber.contains("+")) {
                                        loginNumber = loginNumber.replace("+", "");
                                    }

                                    if (loginNumber.contains(" ")) {
                                        loginNumber = loginNumber.replace(" ", "");
                                    }

                                    if (loginNumber.contains("-")) {
                                        loginNumber = loginNumber.replace("-", "");
                                    }

                                    Logcat.e(tag, "login");
                                    // The literal "signin" ends up in the type field, and Login's
                                    // success handler compares against it when choosing where to
                                    // go next.
                                    new Login().execute(loginNumber, password, lang, "signin");
                                } else {
                                    Toast.makeText(SignInUpActivityNew.this, R.string.password_character_length, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mEditTextPasswordLogin.setError("" + mEditTextPasswordLogin.getHint().toString());

                            }
                        } else {
                            mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));

                        }
                    } else {
                        mEditTextPhoneLogin.setError("" + mEditTextPhoneLogin.getHint().toString());

                    }
                } else {
                    Toast.makeText(SignInUpActivityNew.this, getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();

                }
            }
        });


        // Asks the server to reset the password for the number in the login field. The stored
        // login phone number decides only which of the two branches below runs.
        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lang = PreferenceData.getStringPrefs("language", SignInUpActivityNew.this);
                String Phone = Utility.getPhoneNumber(SignInUpActivityNew.this);
                if (Phone == null || Phone.isEmpty()) {
                    // Here the length is measured on the untrimmed text, unlike the sign-in
                    // button, so leading or trailing spaces count toward the limit of more than 5
                    // characters.
                    if (mEditTextPhoneLogin.getText().toString().length() > 0) {
                        if (mEditTextPhoneLogin.getText().toString().length() > 5) {
                            String ph = mEditTextPhoneLogin.getText().toString().trim();

                            if (ph.contains("+")) {
                                ph = ph.replace("+", "");
                            }

                            if (ph.contains(" ")) {
                                ph = ph.replace(" ", "");
                            }

                            if (ph.contains("-")) {
                                ph = ph.replace("-", "");
                            }
                            // The arguments are language first and phone second, which is the
                            // reverse of the other two tasks, and forgetPasswordAPI reads them by
                            // that position.
                            new forgetPasswordAPI().execute(lang, ph);
                        } else {
                            mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        mEditTextPhoneLogin.setError("" + mEditTextPhoneLogin.getHint().toString());
                        // An empty field gets both an inline error and an alert dialog that
                        // explains a phone number is needed.
                        Utility.alert(SignInUpActivityNew.this, getString(R.string.forgetpassword_title), getString(R.string.no_phonenumber));
                    }
                } else {

                    // When a login phone number is already stored, the number is still taken from
                    // the field on screen, with the same length checks and the same normalization.
                    if (mEditTextPhoneLogin.getText().toString().length() > 0) {
                        if (mEditTextPhoneLogin.getText().toString().length() > 5) {

                            String ph = mEditTextPhoneLogin.getText().toString().trim();
                            if (ph.contains("+")) {
                                ph = ph.replace("+", "");
                            }

                            if (ph.contains(" ")) {
                                ph = ph.replace(" ", "");
                            }
                            if (ph.contains("-")) {
                                ph = ph.replace("-", "");
                            }
                            new forgetPasswordAPI().execute(lang, ph);
                        } else {
                            mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        mEditTextPhoneLogin.setError("" + mEditTextPhoneLogin.getHint().toString());
                        Utility.alert(SignInUpActivityNew.this, getString(R.string.forgetpassword_title), getString(R.string.no_phonenumber));
                    }
                }
            }
        });

        // "tab_type" is read as a string extra and parsed. The value 1 opens sign-up, and any
        // other number opens sign-in with the sign-up phone field prepared as well.
        if (getIntent().hasExtra("tab_type")) {
            try {
                // This local int shadows the String field type only inside this block. It is not
                // the value Login later reads.
                int type = Integer.parseInt(getIntent().getStringExtra("tab_type"));
                if (type == 1) {

                    signUpViewSetup();

                } else {

                    loginViewSetup();
                    setSignUpPhoneNumberView();
                }
            } catch (Exception e) {
                // A value that cannot be parsed, including a missing string that makes parseInt
                // throw, falls back to the sign-in panel.
                loginViewSetup();
                setSignUpPhoneNumberView();
            }
        } else {
            // Without the extra the screen opens on sign-up.
            signUpViewSetup();
        }
        if (getIntent().hasExtra("from")) {
            // "from" is read with getInt, so it must be supplied as an int extra. A String put
            // under this key would not give that number.
            from = getIntent().getExtras().getInt("from");
            Logcat.e(tag, "getExtra from  ::::" + from);
        }
        if (getIntent().hasExtra("isAlreadyUser")) {
            Logcat.e(tag, "isAlreadyUser :" + getIntent().getExtras().getBoolean("isAlreadyUser"));
            // The "isAlreadyUser" flag is saved as the "isBack" preference, which lets the back
            // key and the up arrow close this screen.
            PreferenceData.setBooleanPrefs("isBack", SignInUpActivityNew.this, getIntent().getExtras().getBoolean("isAlreadyUser"));
        }
        if (getIntent().hasExtra("checkLogin")) {
            checkLogin = true;
        }
        if (getIntent().hasExtra("disableSignup")) {
            Logcat.e(tag, "disableSignup");
            disableSignup = getIntent().getExtras().getBoolean("disableSignup");
        }

        if (disableSignup) {
            mLayoutSignUpHeader.setVisibility(View.GONE);
        }
        // A stored subscribe number fills both phone fields and locks the sign-up field, so
        // sign-up can only use that number. The login field is filled but stays editable through
        // the lines below.
        if (!Utility.getSubscribePhoneNumber(this).equalsIgnoreCase("")) {
            mEditTextPhoneLogin.setText(Utility.getSubscribePhoneNumber(this));
            mEditTextPhoneNumber.setText(Utility.getSubscribePhoneNumber(this));
            mEditTextPhoneNumber.setFocusable(false);
            mEditTextPhoneNumber.setFocusableInTouchMode(false);
            mEditTextPhoneNumber.setClickable(false);

        } else {
            mEditTextPhoneNumber.setFocusable(true);
            mEditTextPhoneNumber.setFocusableInTouchMode(true);
            mEditTextPhoneNumber.setClickable(true);
        }

        mEditTextPhoneLogin.setFocusable(true);
        mEditTextPhoneLogin.setFocusableInTouchMode(true);
        mEditTextPhoneLogin.setClickable(true);


    }

    /**
     * Highlights the sign-in header, shows only the sign-in panel and refreshes the login phone
     * field.
     */
    public void loginViewSetup() {
        tabType = 0;


        mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.primary));
        mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.white));

        mLayoutLogin.setVisibility(View.VISIBLE);
        mLayoutSignUpMain.setVisibility(View.GONE);
        setSignInPhoneNumberLoginView();
    }


    /**
     * Mirror of loginViewSetup for the sign-up panel. It also reapplies the lock or unlock on the
     * sign-up phone field.
     */
    public void signUpViewSetup() {
        tabType = 1;


        mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.primary));

        mLayoutLogin.setVisibility(View.GONE);
        mLayoutSignUpMain.setVisibility(View.VISIBLE);

        setSignUpPhoneNumberView();


    }


    /**
     * Enables the field and requests focus. The empty-text check has no body, so the result is the
     * same whether or not the field holds text.
     */
    public void setupFouceView(final EditText mEdittextView) {
        mEdittextView.setEnabled(true);
        mEdittextView.requestFocus();
        if (TextUtils.isEmpty(mEdittextView.getText().toString())) {

        }

    }

    /**
     * Sends the sign-up details to the server to be checked. On success it moves the user to OTP
     * verification with the phone number. The phone and password are kept in fields so
     * onPostExecute can use them after the background work.
     */
    public class CheckUser extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String PhoneNb = "", passcode = "", lang = "";

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the back key or an outside touch, so it blocks the
            // screen until onPostExecute dismisses it.
            pd = new ProgressDialog(SignInUpActivityNew.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            Logcat.e(tag, "Check User doInBackground");
            PhoneNb = args[0];
            passcode = args[1];
            // The password is encoded once and the result kept, so the exact same text can be
            // found and masked in the logged URL.
            String encodedPassword = encodeQueryValue(args[1]);

            // Only the first three arguments go into the query: username (the phone), password and
            // language. Every user value passes through encodeQueryValue, while values from
            // Utility are appended exactly as returned.
            String url = "https://api.example/seltavik/Apis/CheckUser?apisource=0&packageid=com.seltavik.lockphoneapp&platformId=1&username=" + encodeQueryValue(args[0])
                    + "&password=" + encodedPassword + "&language="
                    + encodeQueryValue(args[2]) + "&version=2&isPremium=" + Utility.isUserPremium(SignInUpActivityNew.this) + "&isOrganic=" + Utility.isOrganic(SignInUpActivityNew.this) + "&isUnlocked=" + Utility.getPremimSDK(SignInUpActivityNew.this)
                    + "&deviceId=" + Utility.getDeviceIdFromDevice(SignInUpActivityNew.this) + "&gpsAdid=" + Utility.getAdvertisingID(SignInUpActivityNew.this)
                    + "&model=" + Utility.getModel() + "&flowName=" + Utility.getFlowName(SignInUpActivityNew.this) + "&utm_source=Adjust&utm_medium="
                    + Utility.getUTMMedium(SignInUpActivityNew.this) + "&utm_campaign=External&adjustId=" + Utility.getAdjustID(SignInUpActivityNew.this);

            // the password is masked before the url is logged
            String loggedUrl = url.replace("&password=" + encodedPassword + "&", "&password=***&");
            Logcat.e(tag, "Login url: " + loggedUrl);

            // getJSONFromUrl returns the JSONObject that onPostExecute receives. onPostExecute
            // treats null as a failed request.
            JSONParser parser = new JSONParser(SignInUpActivityNew.this);
            Logcat.e(tag, "url : " + loggedUrl);
            return parser.getJSONFromUrl(url, 1, null);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The outer try catches anything thrown while showing the alerts. The inner try deals
            // only with reading the reply.
            try {
                Logcat.e(tag, "Login result: " + result);
                if (pd != null && pd.isShowing()) pd.dismiss();
                if (result != null) {

                    try {
                        Logcat.e(tag, "Login result: try :" + result.getInt("Error"));
                        // The reply uses the capitalized keys "Error" and "Result". An "Error" of
                        // 0 means the details were accepted.
                        if (result.getInt("Error") == 0) {
                            // The password is saved before OTPActivity starts, and this screen
                            // finishes, so the OTP step is where the flow continues.
                            Utility.savePassword(SignInUpActivityNew.this, passcode);
                            Intent signInIntent = new Intent(SignInUpActivityNew.this, OTPActivity.class);
                            signInIntent.putExtra("viewType", "1");
                            signInIntent.putExtra("tab_type", 0);
                            signInIntent.putExtra("phonenumber", PhoneNb);
                            startActivity(signInIntent);
                            finish();
                        } else {
                            // For any non-zero code the server's "Result" text is shown as the
                            // error message.
                            Logcat.e(tag, "Login result: try :else :" + result.getString("Result"));
                            Utility.alert(SignInUpActivityNew.this, getString(R.string.error), result.getString("Result"));

                        }
                    } catch (Exception e) {
                        // A missing "Error" key, a value that is not an int, or a missing "Result"
                        // on failure all end here with the generic error alert.
                        Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.error_retrieving_user));
                    }
                } else {
                    Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.error_retrieving_user));

                }
                super.onPostExecute(result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Signs the user in. The reply is handled in a dialog whose OK button saves the session data
     * and sends the user on. Fields filled in doInBackground carry the request values to that
     * handler.
     */
    public class Login extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String phoneNumb = "", passcode = "", lang = "", message = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SignInUpActivityNew.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Storing args[3] in the outer activity's type field lets the dialog callback compare
            // it with "signin" after this task has finished.
            type = args[3];
            passcode = args[1];
            phoneNumb = args[0];
            lang = args[2];

            // A null stored ID becomes empty, so the query carries "FacebookID=" instead of the
            // text "null".
            String idlogin = Utility.getFacebookID(SignInUpActivityNew.this);
            if (idlogin == null) {
                idlogin = "";
            }

            String encodedPassword = encodeQueryValue(args[1]);

            // The phone number is sent in the "email" parameter. The query also carries the stored
            // subscribe number and login number for the server to compare.
            String url = "https://api.example/seltavik/Apis/Login?apisource=0&packageid=com.seltavik.lockphoneapp&platformId=1&type=" + encodeQueryValue(type) + "&email="
                    + encodeQueryValue(args[0]) + "&password=" + encodedPassword + "&language="
                    + encodeQueryValue(lang) + "&version=2&isPremium=" + Utility.isUserPremium(SignInUpActivityNew.this) + "&isOrganic=" + Utility.isOrganic(SignInUpActivityNew.this) + "&status=1" +
                    "&FacebookID=" + idlogin +
                    "&isUnlocked=" + Utility.getPremimSDK(SignInUpActivityNew.this) + "&isMobSDKPremium=" + Utility.isMobSDKPremium(SignInUpActivityNew.this)
                    + "&deviceId=" + Utility.getDeviceIdFromDevice(SignInUpActivityNew.this) + "&gpsAdid=" + Utility.getAdvertisingID(SignInUpActivityNew.this)
                    + "&model=" + Utility.getModel() + "&flowName=" + Utility.getFlowName(SignInUpActivityNew.this) + "&utm_source=Adjust&utm_medium="
                    + Utility.getUTMMedium(SignInUpActivityNew.this) + "&utm_campaign=External&subPhoneNumber=" + Utility.getSubscribePhoneNumber(SignInUpActivityNew.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(SignInUpActivityNew.this)
                    + "&adjustId=" + Utility.getAdjustID(SignInUpActivityNew.this);


            JSONParser parser = new JSONParser(SignInUpActivityNew.this);
            // the password is masked before the url is logged
            Logcat.e(tag, "url : " + url.replace("&password=" + encodedPassword + "&", "&password=***&"));
            return parser.getJSONFromUrl(url, 1, null);
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            Logcat.e(tag, "Login result: " + result);
            if (pd != null && pd.isShowing()) pd.dismiss();
            if (result != null) {
                try {
                    // This reply uses the lowercase keys "error" and "result", unlike CheckUser's
                    // "Error" and "Result". A reply without "error" goes to the generic error
                    // branch.
                    if (result != null && result.has("error")) {
                        final int errorCode = result.getInt("error");

                        if (errorCode == 0) {

                            // The session is not saved when the reply arrives. It is saved only
                            // when the user presses OK, so leaving the dialog without pressing OK
                            // saves nothing.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(SignInUpActivityNew.this);
                            builder.setMessage(getString(R.string.successfull_login));
                            builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Utility.savePhoneNumber(SignInUpActivityNew.this, phoneNumb);

                                    // Without a "userId" key the dialog just closes and the
                                    // activity stays open, with the phone number already saved.
                                    if (result.has("userId")) {


                                        // If "userId" is present but is not an int, the id saved
                                        // is 0.
                                        int userId = 0;
                                        try {
                                            userId = result.getInt("userId");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Logcat.e(tag, "user Id: " + userId);

                                        Utility.saveUserId(SignInUpActivityNew.this, userId);

                                        Logcat.e(tag, "from :" + from);
                                        // Clearing "sign_out" marks the user as signed in for the
                                        // rest of the app.
                                        PreferenceData.setBooleanPrefs("sign_out", SignInUpActivityNew.this, false);
                                        // When launched with from == 0, the result goes back to
                                        // the live RemoteAccessActivity. If that instance is null,
                                        // nothing finishes and this screen stays open.
                                        if (from == 0) {
                                            if (RemoteAccessActivity.getInstance() != null) {

                                                RemoteAccessActivity.getInstance().isVerificationSuccess(true);
                                                finish();
                                            }

                                        } else if (type.equalsIgnoreCase("signin") && !Utility.isOpenBActivity(SignInUpActivityNew.this)) {

                                            // A sign-in whose Utility.isOpenBActivity check is
                                            // false goes to LaunchScreenActivity. Any other
                                            // success simply finishes this screen.
                                            Intent intent = new Intent(getApplicationContext(), LaunchScreenActivity.class);
                                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above
                                            // an existing LaunchScreenActivity in the task, so
                                            // that screen is not stacked twice.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        } else {
                                            Logcat.e(tag, "else");
                                            finish();
                                        }
                                    }
                                }
                            });
                            builder.create().show();
                        } else {
                            try {

                                Logcat.e(tag, "else errorcode :" + errorCode);
                                // After a failed login, the presence of a stored phone or password
                                // turns "isBack" off, so back cannot leave this screen until a
                                // login succeeds.
                                if (Utility.getPhoneNumber(SignInUpActivityNew.this) != null && !Utility.getPhoneNumber(SignInUpActivityNew.this).equals("")) {
                                    PreferenceData.setBooleanPrefs("isBack", SignInUpActivityNew.this, false);
                                }
                                if (Utility.getPassword(SignInUpActivityNew.this) != null && !Utility.getPassword(SignInUpActivityNew.this).equals("")) {
                                    PreferenceData.setBooleanPrefs("isBack", SignInUpActivityNew.this, false);
                                }
                                // Without a "result" key, message keeps its initial empty value
                                // and the alert shows only the error title.
                                if (result.has("result")) {
                                    Logcat.e(tag, "Login error message:  " + result.getString("result"));
                                    message = result.getString("result");
                                }
                                // alertForWrong keeps the dialog in alertDialog so that onResume
                                // can dismiss it.
                                SignInUpActivityNew.this.alertForWrong(SignInUpActivityNew.this, getString(R.string.error), message);

                            } catch (JSONException ex) {
                                Logcat.e(tag, "exceprtion :" + ex.toString());
                            }

                        }
                    } else {
                        Logcat.e(tag, "else : soemthing went wrong");

                        Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception ex) {
                    // Any exception while reading the reply, such as a non-int "error", shows the
                    // generic try-later alert.
                    Logcat.e(tag, "else : exception");

                    Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                }
            } else {
                // A null reply means the request gave nothing back, so the user is told their
                // account could not be retrieved.
                Logcat.e(tag, "else : networkerror");

                Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.error_retrieving_user));
            }

            super.onPostExecute(result);
        }
    }


    /**
     * With no subscribe number, the sign-up phone field is made editable and focused. Otherwise it
     * is filled with that number and locked.
     */
    public void setSignUpPhoneNumberView() {
        try {
            if (Utility.getSubscribePhoneNumber(this) == null || Utility.getSubscribePhoneNumber(this).equals("")) {

                mEditTextPhoneNumber.setFocusable(true);
                mEditTextPhoneNumber.setFocusableInTouchMode(true);
                mEditTextPhoneNumber.setClickable(true);
                setupFouceView(mEditTextPhoneNumber);

            } else {
                mEditTextPhoneNumber.setText(Utility.getSubscribePhoneNumber(this));
                mEditTextPhoneNumber.setFocusable(false);
                mEditTextPhoneNumber.setFocusableInTouchMode(false);
                mEditTextPhoneNumber.setClickable(false);
                // Clearing the key listener stops typing even if the field gets focus another way.
                // The field stays in this state until the key listener is set again.
                mEditTextPhoneNumber.setKeyListener(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the login field with the subscribe number when one exists, but always leaves it
     * editable and focused.
     */
    public void setSignInPhoneNumberLoginView() {
        try {
            if (Utility.getSubscribePhoneNumber(this) != null && !Utility.getSubscribePhoneNumber(this).equals("")) {

                mEditTextPhoneLogin.setText(Utility.getSubscribePhoneNumber(this));

            }
            mEditTextPhoneLogin.setFocusable(true);
            mEditTextPhoneLogin.setFocusableInTouchMode(true);
            mEditTextPhoneLogin.setClickable(true);

            setupFouceView(mEditTextPhoneLogin);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the three password fields also fires their watchers. With an empty password the
        // watcher takes the short-text branch, so both icons go inactive and matching is cleared.
        mEditTextPasswordLogin.setText("");
        mEditTextPasswordLogin.setHint(getString(R.string.password));


        mEditTextPassword.setText("");
        mEditTextPassword.setHint(getString(R.string.password));


        mEditTextConfirmPassword.setText("");
        mEditTextConfirmPassword.setHint(getString(R.string.confirm_password));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any wrong-login alert left open before the screen was paused.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Reads "isBack" to decide whether the up arrow is shown. It must therefore run after
     * initGloble, which can write that preference.
     */
    public void setupActionbar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setHomeAsUpIndicator(R.drawable.appbar_arrow_back);

        if (!PreferenceData.getBooleanPrefs("isBack", SignInUpActivityNew.this)) {
            Logcat.e(tag, "setupActionbar false");
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            Logcat.e(tag, "setupActionbar true");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.app_name));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home press is always consumed by returning true, but the screen finishes only
            // when "isBack" is true.
            case android.R.id.home:

                if (PreferenceData.getBooleanPrefs("isBack", SignInUpActivityNew.this)) {
                    Logcat.e(tag, "onHome Click");
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so when "isBack" is false the back key does nothing
        // and the user stays on this screen.
        if (PreferenceData.getBooleanPrefs("isBack", SignInUpActivityNew.this)) {
            Logcat.e(tag, "onBackPressed");
            finish();
        }
    }


    /**
     * Encodes one query value as UTF-8 form data, so "a b&c" becomes "a+b%26c". A null value
     * becomes an empty string. UTF-8 is always supported on Java platforms, so the wrapped
     * exception is not expected to occur.
     */
    static String encodeQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a dialog that the back key cannot cancel and that closes only through its OK button.
     * An empty title leaves the dialog without one. The dialog is stored in alertDialog so
     * onResume can find it.
     */
    public void alertForWrong(final Context con, String title, String message) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                con);
        if (title.length() != 0) {
            mBuilder.setTitle(title);
        }
        mBuilder.setMessage(message);
        mBuilder.setCancelable(false);
        mBuilder.setNeutralButton(con.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * The connection callbacks take no action here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Asks the server to reset the password for a phone number and shows whatever message the
     * server sends back. args[0] is the language and args[1] is the normalized phone number.
     */
    public class forgetPasswordAPI extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;

        String lang = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SignInUpActivityNew.this);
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
            // A new random UUID is sent with each request, so no two requests share a
            // TransactionID.
            String TransactionId = UUID.randomUUID().toString();
            String url = "https://api.example/seltavik/Apis/ForgetPassword?apisource=0&packageid=com.seltavik.lockphoneapp&platformId=1"
                    + "&phoneNumber=" + encodeQueryValue(args[1]) + "&TransactionID=" + TransactionId + "" +
                    "&version=2&isOrganic=" + Utility.isOrganic(SignInUpActivityNew.this) + "&isPremium=" + Utility.isUserPremium(SignInUpActivityNew.this) + "&language=" +
                    encodeQueryValue(lang) + "&isUnlocked=" + Utility.getPremimSDK(SignInUpActivityNew.this) + "&deviceId=" + Utility.getDeviceIdFromDevice(SignInUpActivityNew.this) + "&gpsAdid=" + Utility.getAdvertisingID(SignInUpActivityNew.this)
                    + "&model=" + Utility.getModel() + "&flowName=" + Utility.getFlowName(SignInUpActivityNew.this) + "&utm_source=Adjust&utm_medium="
                    + Utility.getUTMMedium(SignInUpActivityNew.this) + "&utm_campaign=External&subPhoneNumber=" + Utility.getSubscribePhoneNumber(SignInUpActivityNew.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(SignInUpActivityNew.this)
                    + "&adjustId=" + Utility.getAdjustID(SignInUpActivityNew.this);

            Logcat.e(tag, "Login url: " + url);

            JSONParser parser = new JSONParser(SignInUpActivityNew.this);
            Logcat.e(tag, "url : " + url);
            return parser.getJSONFromUrl(url, 1, null);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "Login result: " + result);
            if (pd != null && pd.isShowing()) pd.dismiss();
            if (result != null) {
                try {
                    // The server's "Result" text is shown whenever both "Error" and "Result" are
                    // present, whatever the "Error" value, so failures and successes both appear
                    // under the forgot-password title.
                    if (result != null && result.has("Error") && result.has("Result")) {

                        Utility.alert(SignInUpActivityNew.this, getString(R.string.forgetpassword_title), result.getString("Result"));
                    } else {
                        Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception ex) {

                    // An exception while reading "Result", such as a value that cannot be read as
                    // a string, is shown to the user as the no-internet message.
                    Utility.alert(SignInUpActivityNew.this, getString(R.string.forgetpassword_title), getString(R.string.no_internet_cnx_found));
                }
            } else {

                // A null reply shows the generic try-later alert under the error title.
                Utility.alert(SignInUpActivityNew.this, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
            }
            super.onPostExecute(result);
        }
    }


}
