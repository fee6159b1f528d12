package com.seltavik.lockphoneapp;

import android.support.v7.app.AppCompatActivity;

/** Asks the user to set an app lock **/
public class RegisterPasswordActivity extends AppCompatActivity {
}
