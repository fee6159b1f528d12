/*
 * Exposes the most recently created instance of this screen through a static field set in
 * onCreate; getInstance returns null before any instance was created.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Locks apps by time **/
public class CreateLockTimeActivity extends AppCompatActivity {

    public static CreateLockTimeActivity createLockTimeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLockTimeActivity = this;
    }

    public static CreateLockTimeActivity getInstance() {
        return createLockTimeActivity;
    }
}
