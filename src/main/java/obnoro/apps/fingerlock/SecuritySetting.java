/*
 * Settings screen with two rows, one to change the lock code and one to set the security question,
 * plus a banner and an interstitial ad. On creation it clears the "AppLock" and "fromPswPro" flags
 * in the "passcode" preferences that SecurityQue routes on. It enables the security question row
 * only when "AppLockEn" is 1. Both rows route by the "setLock" value read once in onCreate, and
 * only the passcode row shows the interstitial first. The banner follows the activity lifecycle,
 * and Back or Up simply finish the screen.
 */
package obnoro.apps.fingerlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class SecuritySetting extends BaseActivity {

    private SharedPreferences prefs;
    LinearLayout passcodeSettingLayout;
    LinearLayout securityQuestionLayout;
    TextView settingText1;
    TextView settingText2;
    TextView settingText3;
    TextView settingText4;
    SharedPreferences.Editor editor;
    /**
     * The "setLock" preference as read in onCreate. For the passcode row, 1 and 2 select the
     * pincode and pattern screens, and any other value, including the default 0, selects
     * PasswordVerification.
     */
    int lockType;
    /**
     * Found in onCreate. The lifecycle overrides below forward pause, resume and destroy to it,
     * with a null check.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;



    /**
     * The load is asynchronous; until it completes, isLoaded() is false and the passcode row
     * navigates without an ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(SecuritySetting.this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);

        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setTitle("");

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        Typeface header = Typeface.createFromAsset(getAssets(), "ORATORSTD.OTF");
        TextView headerTxt = toolbar.findViewById(R.id.toolbar_title);
        headerTxt.setText("Security Setting");
        headerTxt.setTypeface(header);
        //color arrow
        Drawable leftArrowIcon = getResources().getDrawable(R.drawable.back1);
        leftArrowIcon.setColorFilter(getResources().getColor(R.color.colorBackArrow), PorterDuff.Mode.SRC_ATOP);
        //back arrow
        getSupportActionBar().setHomeAsUpIndicator(leftArrowIcon);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        passcodeSettingLayout = findViewById(R.id.pswSetting);
        securityQuestionLayout = findViewById(R.id.securityQue);

        settingText1 = findViewById(R.id.txtSetting1);
        settingText2 = findViewById(R.id.txtSetting2);
        settingText3 = findViewById(R.id.txtSetting3);
        settingText4 = findViewById(R.id.txtSetting4);

        settingText1.setTypeface(header);
        settingText2.setTypeface(header);
        settingText3.setTypeface(header);
        settingText4.setTypeface(header);

        //shared prefs
        prefs=getSharedPreferences("passcode", MODE_PRIVATE);
        editor=prefs.edit();
        // commit() runs synchronously, so these reset values are stored before any click handler
        // or later screen reads them.
        editor.putInt("AppLock",0);
        editor.putString("fromPswPro","no");
        editor.commit();

        int isSecurityEnabled = prefs.getInt("AppLockEn", 0);
        Log.d("enable", String.valueOf(isSecurityEnabled));

        // A disabled view does not pass clicks to its listener, so while "AppLockEn" is not 1 the
        // security question row ignores taps.
        if(isSecurityEnabled == 1){
            securityQuestionLayout.setEnabled(true);
        } else {
            securityQuestionLayout.setEnabled(false);
        }

        lockType=prefs.getInt("setLock",0);


        passcodeSettingLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the ad is ready, navigation moves into onAdClosed and runs only
                        // after the user dismisses the ad. Otherwise the same choice runs
                        // immediately.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Log.d("test1", String.valueOf(lockType));
                                    // Example: "setLock" 2 opens PatternSecond, while "setLock" 0,
                                    // the default for a missing key, falls through to
                                    // PasswordVerification.
                                    if(lockType==1){
                                        Intent intent = new Intent (getApplicationContext(),PincodePsw.class);
                                        // Finishing first keeps this screen off the back stack, so
                                        // Back from the chosen screen does not come back here.
                                        finish();
                                        startActivity(intent);
                                    } else if(lockType==2){
                                        Intent intent = new Intent (getApplicationContext(),PatternSecond.class);
                                        finish();
                                        startActivity(intent);
                                    }  else{
                                        Intent intent = new Intent (getApplicationContext(),PasswordVerification.class);
                                        finish();
                                        startActivity(intent);
                                    }

                                }
                            });
                            interstitialAd.show();
                        } else {
                            Log.d("test1", String.valueOf(lockType));
                            if(lockType==1){
                                Intent intent = new Intent (getApplicationContext(),PincodePsw.class);
                                finish();
                                startActivity(intent);
                            } else if(lockType==2){
                                Intent intent = new Intent (getApplicationContext(),PatternSecond.class);
                                finish();
                                startActivity(intent);
                            }  else{
                                Intent intent = new Intent (getApplicationContext(),PasswordVerification.class);
                                finish();
                                startActivity(intent);
                            }
                        }
                    }
                }
        );

        securityQuestionLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This row has no ad and only two routes: 1 goes to PincodePsw, and every
                        // other value, 0 included, goes to PatternSecond.
                        if(lockType==1){
                            Intent intent = new Intent (getApplicationContext(),PincodePsw.class);
                            // Both routes set "SecurityAnsF" to 1 before leaving, but only the
                            // pincode route also writes "LockOption" as "no".
                            editor.putInt("SecurityAnsF",1);
                            editor.putString("LockOption","no");
                            editor.commit();
                            finish();
                            startActivity(intent);
                        } else{
                            Intent intent = new Intent (getApplicationContext(),PatternSecond.class);
                            editor.putInt("SecurityAnsF",1);
                            editor.commit();
                            finish();
                            startActivity(intent);
                        }
                    }
                }
        );


    }

    /** Called when the activity is leaving the foreground */
    @Override public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to an activity after it has been completely covered */
    @Override public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before an activity is removed from the activity stack */
    @Override public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back only finishes this activity, the same as the Up arrow handled below.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's Up arrow, enabled in onCreate, arrives as android.R.id.home and closes
            // the screen. Other items fall through to the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
