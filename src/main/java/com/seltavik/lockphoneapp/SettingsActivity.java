/*
 * Keeps the latest created settings screen in a static field set by onCreate, for getInstance to
 * return; before the first onCreate it is null.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The settings screen **/
public class SettingsActivity extends AppCompatActivity {

    public static SettingsActivity settingsActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsActivity = this;
    }

    public static SettingsActivity getInstance() {
        return settingsActivity;
    }
}
