/*
 * Keeps a static reference to the latest created instance of this screen, set in onCreate and
 * returned by getInstance; it stays null until onCreate has run once.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Locks apps by location **/
public class CreateLockLocationActivity extends AppCompatActivity {

    public static CreateLockLocationActivity createLockLocationActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLockLocationActivity = this;
    }

    public static CreateLockLocationActivity getInstance() {
        return createLockLocationActivity;
    }
}
