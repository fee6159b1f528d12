/*
 * Shows one password field and, on OK, compares its trimmed text with the "Password" intent extra.
 * On a match it sets RESULT_OK and finishes, so the caller's result handler can go on; otherwise
 * it shows a mismatch toast and stays open for another try.
 */
package com.seltavik.lockphoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seltavik.lockphoneapp.app_utilities.Utility;

/** Asks for the new password a second time; RESULT_OK when the two entries agree **/
public class ConfirmPasswordActivity extends AppCompatActivity {

    private EditText mEditTextPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLanguage(ConfirmPasswordActivity.this);
        setContentView(R.layout.activity_confirm_password);
        mEditTextPassWord = findViewById(R.id.edittext_password);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming ignores surrounding spaces, e.g. " 1270 " matches "1270"; equals is
                // called on the typed text, so a missing extra gives false rather than a crash.
                if (mEditTextPassWord.getText().toString().trim().equals(getIntent().getStringExtra("Password"))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ConfirmPasswordActivity.this, R.string.password_not_matched, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
