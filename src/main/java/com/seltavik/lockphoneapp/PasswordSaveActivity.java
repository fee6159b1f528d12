/*
 * Collects a new numeric password and a recovery email, validates them, and sends the password to
 * ConfirmPasswordActivity for a second entry. Only when that screen returns RESULT_OK is the
 * password stored. onCreate reads the intent extras to pick one of three modes: change, backup
 * creation, or neither. The two mode flags then decide the action-bar title, the heading text, the
 * extras passed to confirmation and the storage branch in savePassword. Digits typed on the
 * on-screen keypad build up in mPassword, which is copied into the password field after each
 * change.
 */
package com.seltavik.lockphoneapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.lockphoneapp.app_objects.ApplicationInformation;
import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.Logcat;
import com.seltavik.lockphoneapp.app_utilities.Utility;
import com.seltavik.lockphoneapp.databases.DatabaseFunctions;

public class PasswordSaveActivity extends AppCompatActivity{

	private static final String tag = "PasswordSaveActivity";
	/**
	 * Request code that onActivityResult checks to recognise the confirmation screen's result.
	 */
	private static final int REQUEST_CONFIRM_PASSWORD = 5034;
	private EditText mEditTextPassWord,mEditTextEmail;
	private Button mButtonSave,mButtonErase;
	private ActionBar mActionBar;
	/**
	 * mPassword starts empty so the erase checks can call equals without a null check.
	 * mOldPassword is set only in change mode when a "Password" extra is present; otherwise it
	 * stays null and the equality check in checkValidation never matches.
	 */
	private String mPassword = "",mOldPassword;
	private boolean isChangePassword = false;
	private boolean isCreataBackup = false;
	private char[] savedPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setLanguage(PasswordSaveActivity.this);
		setContentView(R.layout.activity_password_save);

		
		// "ChangePassword" is checked first, so it wins if both extras are present. With neither
		// extra, both flags stay false.
		if(getIntent().hasExtra("ChangePassword")){
			isChangePassword = true;
			isCreataBackup=false;
			if(getIntent().hasExtra("Password"))
				mOldPassword = getIntent().getStringExtra("Password");
		}else if(getIntent().hasExtra("CreatePassword")){
			isChangePassword = false;
			isCreataBackup=true;
		}
		setActionBar();
		initGloble();
	}
	
	public void setActionBar() {
		
		// If the theme provides no action bar, getSupportActionBar returns null, and the resulting
		// exception is swallowed, leaving the default title.
		try {

			mActionBar = getSupportActionBar();

			if(isCreataBackup){
				mActionBar.setTitle(getString(R.string.change_backup_password));
			}else{
			// Reached in change mode or when neither mode extra was given; the latter shows the
			// edit_password title.
			mActionBar.setTitle(getString(isChangePassword ? R.string.change_password : R.string.edit_password));
			}
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);

		} catch (Exception e) {

		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();

	}

	

	public void initGloble() {

		TextView mTextViewTitle = findViewById(R.id.text_title);
		mButtonSave = findViewById(R.id.button_save);
		mButtonErase = findViewById(R.id.button_erase);
		mEditTextPassWord = findViewById(R.id.edittext_password);
		mEditTextEmail = findViewById(R.id.edittext_email);

		// When neither flag is set, the heading keeps whatever text the layout defines.
		if (isChangePassword)
			mTextViewTitle.setText(getString(R.string.new_password));
		else if(isCreataBackup){
			mTextViewTitle.setText(getString(R.string.password_backtitle));
		}

		setClickLisner();
		
		// afterTextChanged also runs after the keypad's setText calls, so the erase button is
		// shown exactly while the field is non-empty.
		mEditTextPassWord.addTextChangedListener(new TextWatcher() {
			
            public void afterTextChanged(Editable s) {
            	boolean hasValue=mEditTextPassWord.getText().toString().length()>0;
            	mButtonErase.setVisibility(hasValue? View.VISIBLE:View.INVISIBLE);
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
		});
	}

	/**
	 * Runs only from onActivityResult after confirmation succeeds. The change branch stores the
	 * untrimmed text with type 0, the backup branch stores the trimmed text with type 1 and opens
	 * AppMainActivity, and the default branch stores the trimmed text with type 0.
	 */
	private void savePassword() {

		if (isChangePassword) {
			ApplicationInformation.getAppInfoByPackageName(PasswordSaveActivity.this, getPackageName());
			DatabaseFunctions.updateAppPassword("com.seltavik.lockphoneapp",mEditTextPassWord.getText().toString(),0);
			PreferenceData.setStringPrefs("locker", PasswordSaveActivity.this, mEditTextPassWord.getText().toString());
			PreferenceData.setIntPref("Type", PasswordSaveActivity.this, 0);
			Toast.makeText(PasswordSaveActivity.this, getString(R.string.password_change_successfully), Toast.LENGTH_SHORT).show();
		} else if (isCreataBackup) {
			savePreferencespattern(mEditTextPassWord.getText().toString().trim(), 1);
			DatabaseFunctions.setPassword("AppLocker","com.seltavik.lockphoneapp" ,mEditTextPassWord.getText().toString().trim(), 1);
			

				startActivity(new Intent(PasswordSaveActivity.this, AppMainActivity.class));
			Logcat.e(tag, "GOT PATTERN STARTING MAIN ACTIVITY");
			finish();
			Toast.makeText(PasswordSaveActivity.this, getString(R.string.backupPassword_change_successfully),Toast.LENGTH_SHORT).show();
			
		}else {
			
			savePreferences(mEditTextPassWord.getText().toString().trim(), 0);
			DatabaseFunctions.setPassword("AppLocker","com.seltavik.lockphoneapp" ,mEditTextPassWord.getText().toString().trim(), 0);
		}
		// Tells the activity that started this screen that a password was saved.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Mirrors savePreferences, but writes the password under "backuppassword" instead of "locker".
	 * It also resets "Attempts" to "3" and "LastTime" to 0.
	 */
	public void savePreferencespattern(String pwd, int type) {
		PreferenceData.setStringPrefs("LastPackage", PasswordSaveActivity.this, "com.seltavik.lockphoneapp");
		PreferenceData.setStringPrefs("backuppassword", PasswordSaveActivity.this, pwd);
		PreferenceData.setIntPref("Type", PasswordSaveActivity.this, type);
		PreferenceData.setStringPrefs("Attempts", PasswordSaveActivity.this, "3");
		DatabaseFunctions.saveDefaultLock("AppLocker", "com.seltavik.lockphoneapp", 1);
		PreferenceData.setLongPref("LastTime", PasswordSaveActivity.this, 0L);
		
	}

	/**
	 * Wires the save button, the erase button and a tap on the password field.
	 */
	public void setClickLisner() {
		
		mButtonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					
					// Nothing is stored unless validation passes. The email is saved before
					// confirmation starts, so it stays saved even if confirmation is then
					// cancelled.
					if(checkValidation()) {
						PreferenceData.setStringPrefs("recoverEmail", PasswordSaveActivity.this, mEditTextEmail.getText().toString());
						Intent intent = new Intent(PasswordSaveActivity.this, ConfirmPasswordActivity.class);
						intent.putExtra("Password", mEditTextPassWord.getText().toString().trim());
						if(isChangePassword)
							intent.putExtra("ChangePassword", true);
						else {
							intent.putExtra("CreatePassword", true);
							// "lock" and "type" are forwarded only when both are present on this
							// screen's intent.
							if(getIntent().hasExtra("lock") && getIntent().hasExtra("type")) {
								intent.putExtra("lock", getIntent().getExtras().getString("lock"));
								intent.putExtra("type", getIntent().getExtras().getInt("type"));
							}
						}
						startActivityForResult(intent, REQUEST_CONFIRM_PASSWORD);
					}
				} catch (Exception e) {
				
				}
			}
		});
		
		mButtonErase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // The guard keeps removeLastChar from running on an empty string, where
				  // substring(0, -1) would throw.
				  if(!mPassword.equals("")){
				    	mPassword = removeLastChar(mPassword);
						mEditTextPassWord.setText(""+mPassword);
						mEditTextPassWord.setSelection(mEditTextPassWord.getText().length());
				    }
				
			}
		});
		
		// Hiding the soft keyboard when the field is tapped keeps entry on the on-screen digit
		// buttons.
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEditTextPassWord.setOnClickListener(new View.OnClickListener()    {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
		

	}
	

	public void savePreferences(String pwd, int type) {
		PreferenceData.setStringPrefs("LastPackage",
				PasswordSaveActivity.this, "com.seltavik.lockphoneapp");
		PreferenceData.setStringPrefs("locker", PasswordSaveActivity.this, pwd);
		PreferenceData.setIntPref("Type",
				PasswordSaveActivity.this, type);
		PreferenceData.setStringPrefs("Attempts", PasswordSaveActivity.this,
				"3");
		DatabaseFunctions.saveDefaultLock("AppLocker",
				"com.seltavik.lockphoneapp", 1);
		PreferenceData
				.setLongPref("LastTime", PasswordSaveActivity.this, 0L);
		
	}
	
	
	/**
	 * Checks run in order, and the first failure shows its toast and returns false. For example,
	 * password "12" with any email fails the length check below 3. Any exception also yields
	 * false.
	 */
	public boolean checkValidation(){
		try{
			
		if (mEditTextPassWord.getText().toString().trim().length() == 0) {
			Toast.makeText(PasswordSaveActivity.this, this.getString(R.string.enter_your_password), Toast.LENGTH_LONG).show();
			return false;
		}
		if (isChangePassword
				&& mEditTextPassWord.getText().toString()
						.equals(mOldPassword)) {
			Toast.makeText(PasswordSaveActivity.this, this.getString(R.string.old_password_different), Toast.LENGTH_LONG).show();
			return false;


		} 

		if (mEditTextPassWord.getText().toString().trim().length() < 3) {
			Toast.makeText(PasswordSaveActivity.this, this.getString(R.string.password_legnth),
					Toast.LENGTH_LONG).show();
			return false;
		}
		
		if (mEditTextEmail.getText().toString().trim().length() == 0) {
			Toast.makeText(PasswordSaveActivity.this, this.getString(R.string.enter_your_email),Toast.LENGTH_LONG).show();
			return false;
		}
		if(!mEditTextEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")){
    		Toast.makeText(getApplicationContext(), R.string.invalid_email_address, Toast.LENGTH_SHORT).show();
    		return false;
    	}
			return true;
		}catch(Exception e){}
		return false;
		
		
	}
	
	/**
	 * Appends one digit to mPassword, rewrites the field and moves the cursor to the end, so later
	 * digits go after it.
	 */
	public void setEditText(String text) {
		mPassword = mPassword + text;
		mEditTextPassWord.setText("" + mPassword);
		mEditTextPassWord.setSelection(mEditTextPassWord.getText().length());
	}

	/**
	 * Maps each keypad button id to a digit. button_v and button_x both delete the last digit, and
	 * unknown ids do nothing.
	 */
	public void buttonClick(View view) {
		switch (view.getId() /* to get clicked view id **/) {
	
		case R.id.button_one:
			setEditText("1");
			break;
		case R.id.button_two:
			setEditText("2");
			break;
		case R.id.button_three:
			setEditText("3");
			break;
		case R.id.button_four:
			setEditText("4");
			break;

		case R.id.button_five:
			setEditText("5");
			break;

		case R.id.button_six:
			setEditText("6");
			break;

		case R.id.button_sevan:
			setEditText("7");
			break;

		case R.id.button_eight:
			setEditText("8");
			break;

		case R.id.button_nine:
			setEditText("9");
			break;
			
		case R.id.button_v:
			  if(!mPassword.equals("")){
			    	mPassword = removeLastChar(mPassword);
					mEditTextPassWord.setText(""+mPassword);
					mEditTextPassWord.setSelection(mEditTextPassWord.getText().length());
			    }
			break;

		case R.id.button_zero:
			setEditText("0");
			break;

		case R.id.button_x:
			if(!mPassword.equals("")){
		    	mPassword = removeLastChar(mPassword);
				mEditTextPassWord.setText(""+mPassword);
				mEditTextPassWord.setSelection(mEditTextPassWord.getText().length());
		    }
			break;

		default:
			break;
		}
	}
	/**
	 * Requires a non-empty string; callers check this before calling.
	 */
	private static String removeLastChar(String s) {
	    return s.substring(0, s.length() - 1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up reports RESULT_CANCELED. In change mode it just closes; otherwise it also opens
		// AppMainActivity.
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			if (isChangePassword)
				finish();
			else {
				startActivity(new Intent(PasswordSaveActivity.this, AppMainActivity.class));
				finish();
			}

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result leaves the screen open and stores nothing.
		if(requestCode == REQUEST_CONFIRM_PASSWORD && resultCode == RESULT_OK) {
			savePassword();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
