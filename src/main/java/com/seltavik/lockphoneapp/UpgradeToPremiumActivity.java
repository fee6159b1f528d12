package com.seltavik.lockphoneapp;

import android.support.v7.app.AppCompatActivity;

/** Offers the premium subscription **/
public class UpgradeToPremiumActivity extends AppCompatActivity {
}
