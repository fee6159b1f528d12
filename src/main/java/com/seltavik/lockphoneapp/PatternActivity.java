/*
 * Lock screen for a protected package. onCreate immediately starts LockPatternActivity in compare
 * mode, and onActivityResult acts on the outcome. On success it records the package and the unlock
 * time in seconds, resets that package's shown-lock flag, relaunches the package unless it is this
 * app, and finishes. On cancel it goes to the home screen. A third failed try or the
 * forgot-password result switches to PasswordActivityNew. The static patternActivity lets other
 * code reach the live instance, and the back key and focus loss keep the user from getting past
 * the screen.
 */
package com.seltavik.lockphoneapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltavik.lockphoneapp.app_objects.ApplicationInformation;
import com.seltavik.lockphoneapp.app_objects.PreferenceData;
import com.seltavik.lockphoneapp.app_utilities.Utility;
import com.seltavik.lockphoneapp.databases.DatabaseFunctions;

import haibison.android.lockpattern.LockPatternActivity;

import java.util.concurrent.TimeUnit;

public class PatternActivity extends AppCompatActivity {

	private static final int REQ_ENTER_PATTERN = 894; // Your own request code
	/**
	 * A custom result code from the pattern screen. It is not a case in the inner switch, so it is
	 * checked after it.
	 */
	private static final int PATTERN_FORGETPASSWORD = 30;
	private RelativeLayout mRelativeMainUi,mLayoutMain;
	/**
	 * Set in onCreate and cleared in onDestroy; read through getInstance.
	 */
	public static PatternActivity patternActivity;
	private static final String tag = "PatternActivity";
	private ApplicationInformation appInfo;
	private ActionBar mActionBar;
	
	/**
	 * Filled by getIntentValue from the "protectedpackagename" extra and used when the pattern
	 * result arrives.
	 */
	private String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utility.setLanguage(PatternActivity.this);
		setContentView(R.layout.activity_password_new);
		// Set before the pattern request starts, so getInstance returns this screen while the
		// pattern is being entered.
		patternActivity = this;
		mLayoutMain=findViewById(R.id.layout_main);
		runFadeInAnimation();
		getIntentValue();
		
		setActionBar();
		
		// Failure to open the database is ignored, and the pattern check still starts.
		try {
			DatabaseFunctions.openDB(PatternActivity.this);
		} catch (Exception e) {
		}
		// Compare mode checks the entered pattern against the stored one; the outcome returns with
		// REQ_ENTER_PATTERN.
		startActivityForResult(new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, PatternActivity.this, LockPatternActivity.class),
				
				REQ_ENTER_PATTERN);
	}
	
	public void setActionBar() {
		
		try {

			mActionBar = getSupportActionBar();

			
				mActionBar.setTitle(R.string.app_name);
			
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
			mActionBar.setHomeButtonEnabled(false);
			
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			
			

		} catch (Exception e) {

		}
	}
	
	private void runFadeInAnimation()
	{
		// fade in the main layout
		Animation a = AnimationUtils.loadAnimation(PatternActivity.this, R.anim.fade_in);
		a.reset();
		mLayoutMain.clearAnimation();
		mLayoutMain.startAnimation(a);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();		
		
	}
	
	@Override
	protected void onDestroy() 
	{
		// Clears the static reference only if it still points here, so a newer instance is not
		// lost when an older one is destroyed.
		if (patternActivity == this)
			patternActivity = null;
		super.onDestroy();
	}

	public static PatternActivity getInstance() {
		return patternActivity;
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On losing focus, broadcasting ACTION_CLOSE_SYSTEM_DIALOGS dismisses the notification
		// shade and similar system dialogs.
		if(!hasFocus) {
		    // Close every kind of system dialog
		    Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		    sendBroadcast(closeDialog);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back leads to the home screen, not the protected app. Other keys return false without
	    // calling super.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        // Disable back button..............
	    	launchHomeScreen();
	        return true;
	    }
	    else
	        return false;
	}
	
	/**
	 * When the protected package is another app, any of this app's screens still open are
	 * finished; each getInstance returns null when that screen is not open. Exceptions are
	 * swallowed.
	 */
	private void getIntentValue() {

		try {
			Intent intent = getIntent();
			if (intent != null) {
				if (intent.hasExtra("protectedpackagename")) {
					
					packageName = intent.getStringExtra("protectedpackagename");
					
					if (!packageName.equals("com.seltavik.lockphoneapp")) {
						AppMainActivity appMainActivity = AppMainActivity.getInstance();
						if (appMainActivity != null)
							appMainActivity.finish();
						LaunchScreenActivity launchScreenActivity = LaunchScreenActivity.getInstance();
						if (launchScreenActivity != null)
							launchScreenActivity.finish();
						CreateLockLocationActivity createLockLocationActivity = CreateLockLocationActivity.getInstance();
						if (createLockLocationActivity != null)
							createLockLocationActivity.finish();
						AddLockProfileActivity addLockProfileActivity = AddLockProfileActivity.getInstance();
						if (addLockProfileActivity != null)
							addLockProfileActivity.finish();
						CreateLockTimeActivity createLockTimeActivity = CreateLockTimeActivity.getInstance();
						if (createLockTimeActivity != null)
							createLockTimeActivity.finish();
						RemoteAccessActivity remoteAccessActivity = RemoteAccessActivity.getInstance();
						if (remoteAccessActivity != null)
							remoteAccessActivity.finish();
						SettingsActivity settingsActivity = SettingsActivity.getInstance();
						if (settingsActivity != null)
							settingsActivity.finish();
						ShakeActivity shakeActivity = ShakeActivity.getInstance();
						if (shakeActivity != null)
							shakeActivity.finish();
					}
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Opens the launcher with NEW_TASK and CLEAR_TOP, then closes this lock screen.
	 */
	private void launchHomeScreen() {
		Intent intent = new Intent( Intent.ACTION_MAIN);
		 intent.addCategory(Intent.CATEGORY_HOME);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent);
		 finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_ENTER_PATTERN: {
			
			switch (resultCode) {
			case RESULT_OK:
				
						AppMainActivity.isPatternTrue = true;
						Utility.saveSecureDone(PatternActivity.this, true);
						
						// Stored in whole seconds: for example, 90,500 ms becomes 90.
						long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
						PreferenceData.setStringPrefs("LastPackage", PatternActivity.this, packageName);
						PreferenceData.setLongPref("LastTime", PatternActivity.this, timeInSeconds);
						DatabaseFunctions.updateShowedLock(packageName, 0);
						// For this app itself, finishing is enough to reveal the screen
						// underneath; another app is relaunched through its launch intent.
						if(!packageName.equals("com.seltavik.lockphoneapp")) {
							Intent launchApp = getPackageManager().getLaunchIntentForPackage(packageName);
							launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(launchApp);
						}
						
					
				finish();
				break;
			case RESULT_CANCELED:
			    // The user cancelled the task
				AppMainActivity.isPatternTrue = false;
				launchHomeScreen();
				break;
			case LockPatternActivity.RESULT_FAILED:
			    // The user failed to enter the pattern
				int retry = data.getIntExtra(LockPatternActivity.EXTRA_RETRY_COUNT, 0);
				if(retry==3){
					Intent passwordIntet = new Intent(PatternActivity.this,PasswordActivityNew.class);
					passwordIntet.putExtra("Forget_password", true);
					passwordIntet.putExtra("protectedpackagename", packageName);
					startActivity(passwordIntet);
					finish();
					Toast.makeText(PatternActivity.this, getString(R.string.wrong_pattern_try_later), Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Reads the string preference stored under this app's package name key and passes it
			// on as "protectedpackagename" to the password screen.
			if(resultCode == PATTERN_FORGETPASSWORD)
			{
				String password =PreferenceData.getStringPrefs("com.seltavik.lockphoneapp",PatternActivity.this);
				Intent passwordIntet = new Intent(PatternActivity.this,PasswordActivityNew.class);
				passwordIntet.putExtra("Forget_password", true);
				passwordIntet.putExtra("protectedpackagename", password);
				startActivity(passwordIntet);
					finish();
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
