/*
 * Keeps a static reference to the most recently created instance of this screen; onCreate sets it
 * and getInstance returns it, so it is null until the first onCreate.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Adds a lock profile **/
public class AddLockProfileActivity extends AppCompatActivity {

    public static AddLockProfileActivity addLockProfileActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLockProfileActivity = this;
    }

    public static AddLockProfileActivity getInstance() {
        return addLockProfileActivity;
    }
}
