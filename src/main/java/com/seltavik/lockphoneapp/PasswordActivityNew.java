package com.seltavik.lockphoneapp;

import android.support.v7.app.AppCompatActivity;

/** Asks for the backup password after wrong patterns **/
public class PasswordActivityNew extends AppCompatActivity {
}
