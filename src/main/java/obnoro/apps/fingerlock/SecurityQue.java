/*
 * Collects a security question and answer for the lock, saves them in the private "passcode"
 * preferences, then opens the next screen. Submit and Skip show the interstitial first when it has
 * loaded and do their work in the ad's close callback; otherwise they act at once with the same
 * routing. Routing depends on the "AppLock" and "setLock" values read once in onCreate and on
 * "fromPswPro", read at click time. "AppLock" equal to 1 leads to AppLock, "fromPswPro" equal to
 * "yes" leads to lockScreen, and anything else leads to SecuritySetting with "AppLockEn" set to 1.
 */
package obnoro.apps.fingerlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class SecurityQue extends BaseActivity {


    private Spinner questionSpinner;
    private SharedPreferences prefs;
    Button submitButton;
    Button skipButton;
    SharedPreferences.Editor editor;
    EditText answerField;
    /**
     * The "AppLock" preference as read in onCreate. A value of 1 selects the branch that saves,
     * clears the preference and returns to AppLock. A later change to the preference is not seen
     * until the activity is created again.
     */
    int appLockState;
    /**
     * The "setLock" preference read in onCreate. Only the default Submit branch uses it: a value
     * of 2 keeps whatever "LockOption" already holds.
     */
    int lockSetting;
    /**
     * Created and loaded once in onCreate. Both click handlers check isLoaded() to decide whether
     * to show it before acting.
     */
    private InterstitialAd interstitialAd;


    /**
     * The load is asynchronous, so isLoaded() stays false until the request completes. A click
     * that arrives earlier takes the no-ad path.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(SecurityQue.this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_que);

        loadInterstitialAd();

        setTitle("");
        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // The font is read from the app's assets by file name, and createFromAsset fails with an
        // exception if the file is absent.
        Typeface header = Typeface.createFromAsset(getAssets(), "ORATORSTD.OTF");
        TextView headerTxt = toolbar.findViewById(R.id.toolbar_title);
        headerTxt.setText("Security Question");
        headerTxt.setTypeface(header);

        //prefs
        prefs = getSharedPreferences("passcode", Context.MODE_PRIVATE);
        editor = prefs.edit();

        submitButton = findViewById(R.id.btnSubmit);
        skipButton = findViewById(R.id.btnSkip);
        answerField = findViewById(R.id.ans);
        questionSpinner = findViewById(R.id.spinner1);

        // The selected string itself is stored as "SecurityQue", so editing this text changes what
        // is saved. The array order only sets which entry the spinner selects first.
        String[] questions = {
                "Where did you go to senior high?",
                "What's your father's name?",
                "What's your favourite movie?"
        };
        ArrayAdapter arrayAdapter = new ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                questions
        );
        questionSpinner.setAdapter(arrayAdapter);

        appLockState = prefs.getInt("AppLock", 0);
        Log.d("tyty", String.valueOf(appLockState));
        lockSetting = prefs.getInt("setLock", 0);

        // Example: with "AppLock" 0, "fromPswPro" "no" and "setLock" 2, a non-empty answer is
        // saved with the chosen question. "LockOption" keeps its old value, "AppLockEn" becomes 1
        // and SecuritySetting opens.
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the ad is ready, the listener is set just before show(), so all
                        // saving and navigation waits until the user closes the ad. The else
                        // branch repeats the same steps without the ad, so a change to one path
                        // needs the same change in the other.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    // An empty answer only shows a toast and leaves the activity
                                    // open. On the ad path this check runs after the ad is closed,
                                    // so the ad appears even when the field is empty.
                                    if (answerField.getText().toString().isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "Plz, Enter your answer", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Return-to-AppLock branch: the answer is saved and
                                        // "LockOption" is set to "no". "AppLock" is reset to 0, so
                                        // the next time this activity is created it does not take
                                        // this branch again unless the flag is set anew.
                                        if (appLockState == 1) {
                                            editor.putString("SecurityAns", answerField.getText().toString());
                                            editor.putString("SecurityQue", questionSpinner.getSelectedItem().toString());
                                            editor.putString("LockOption", "no");
                                            editor.putInt("AppLock", 0);
                                            // commit() writes synchronously, so the next activity
                                            // reads the updated values. Its boolean result is
                                            // ignored.
                                            editor.commit();
                                            Intent intent = new Intent(getApplicationContext(), AppLock.class);
                                            // Finishing before starting the next screen keeps this
                                            // activity off the back stack, so Back from the next
                                            // screen does not return here.
                                            finish();
                                            startActivity(intent);
                                        } else {

                                            // On this branch the answer is not saved. Only
                                            // "fromPswPro" is cleared to "no", so the flag affects
                                            // a single pass.
                                            if (prefs.getString("fromPswPro", "no").equals("yes")) {
                                                Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                                                editor.putString("fromPswPro", "no");
                                                editor.commit();
                                                finish();
                                                startActivity(intent);
                                            } else {
                                                editor.putString("SecurityAns", answerField.getText().toString());
                                                editor.putString("SecurityQue", questionSpinner.getSelectedItem().toString());
                                                // With "setLock" 2 the existing "LockOption" value
                                                // is kept; any other value forces it to "no".
                                                if (lockSetting != 2) {
                                                    editor.putString("LockOption", "no");
                                                }
                                                // SecuritySetting checks this value of 1 to enable
                                                // its security question row.
                                                editor.putInt("AppLockEn", 1);
                                                editor.commit();
                                                Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                                                finish();
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            });
                            interstitialAd.show();
                        } else {
                            if (answerField.getText().toString().isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Plz, Enter your answer", Toast.LENGTH_SHORT).show();
                            } else {

                                if (appLockState == 1) {
                                    editor.putString("SecurityAns", answerField.getText().toString());
                                    editor.putString("SecurityQue", questionSpinner.getSelectedItem().toString());
                                    editor.putString("LockOption", "no");
                                    editor.putInt("AppLock", 0);
                                    editor.commit();
                                    Intent intent = new Intent(getApplicationContext(), AppLock.class);
                                    finish();
                                    startActivity(intent);
                                } else {
                                    if (prefs.getString("fromPswPro", "no").equals("yes")) {
                                        Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                                        editor.putString("fromPswPro", "no");
                                        editor.commit();
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        editor.putString("SecurityAns", answerField.getText().toString());
                                        editor.putString("SecurityQue", questionSpinner.getSelectedItem().toString());
                                        if (lockSetting != 2) {
                                            editor.putString("LockOption", "no");
                                        }
                                        editor.putInt("AppLockEn", 1);
                                        editor.commit();
                                        Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
        );

        // Skip uses the same three-way routing as Submit, but it never saves an answer or question
        // and never touches "LockOption". It writes only the flag that belongs to the chosen
        // branch.
        skipButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (appLockState == 1) {
                                        Intent intent = new Intent(getApplicationContext(), AppLock.class);
                                        // Clearing "AppLock" here matches Submit, so the AppLock
                                        // branch is not taken again on the next creation.
                                        editor.putInt("AppLock", 0);
                                        editor.commit();
                                        finish();
                                        startActivity(intent);
                                    } else {

                                        if (prefs.getString("fromPswPro", "no").equals("yes")) {
                                            Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                                            editor.putString("fromPswPro", "no");
                                            editor.commit();
                                            finish();
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                                            // Even with no answer stored, skipping sets
                                            // "AppLockEn" to 1, which enables the security
                                            // question row in SecuritySetting.
                                            editor.putInt("AppLockEn", 1);
                                            editor.commit();
                                            finish();
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                            interstitialAd.show();
                        } else {
                            // With no ad loaded, the same routing runs immediately.
                            if (appLockState == 1) {
                                Intent intent = new Intent(getApplicationContext(), AppLock.class);
                                editor.putInt("AppLock", 0);
                                editor.commit();
                                finish();
                                startActivity(intent);
                            } else {

                                if (prefs.getString("fromPswPro", "no").equals("yes")) {
                                    Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                                    editor.putString("fromPswPro", "no");
                                    editor.commit();
                                    finish();
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                                    editor.putInt("AppLockEn", 1);
                                    editor.commit();
                                    finish();
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
        );

    }
}
