package com.seltavik.lockphoneapp;

import android.support.v7.app.AppCompatActivity;

/** Checks the one-time password sent to the new account's phone number **/
public class OTPActivity extends AppCompatActivity {
}
