/*
 * Stores the latest created instance in a static field in onCreate and returns it from
 * getInstance, which gives null until onCreate has run.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Locks the phone with a shake **/
public class ShakeActivity extends AppCompatActivity {

    public static ShakeActivity shakeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shakeActivity = this;
    }

    public static ShakeActivity getInstance() {
        return shakeActivity;
    }
}
