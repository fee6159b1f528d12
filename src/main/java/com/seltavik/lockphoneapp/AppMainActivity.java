/*
 * Publishes the most recently created main screen through a static field that onCreate sets and
 * getInstance returns, next to isPatternTrue, a shared static flag starting false.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The main screen **/
public class AppMainActivity extends AppCompatActivity {

    public static boolean isPatternTrue = false;
    public static AppMainActivity appMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appMainActivity = this;
    }

    public static AppMainActivity getInstance() {
        return appMainActivity;
    }
}
