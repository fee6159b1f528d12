package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltavik.lockphoneapp.app_objects.PreferenceData;

/** Remote access to the phone, after the user signs in **/
public class RemoteAccessActivity extends AppCompatActivity {

    public static RemoteAccessActivity remoteAccessActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteAccessActivity = this;
    }

    public static RemoteAccessActivity getInstance() {
        return remoteAccessActivity;
    }

    /** Keeps the result of the sign-in that this screen asked for **/
    public void isVerificationSuccess(boolean success) {
        PreferenceData.setBooleanPrefs("isVerificationSuccess", this, success);
    }
}
