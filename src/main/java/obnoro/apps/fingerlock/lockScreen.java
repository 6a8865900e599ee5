/*
 * Activity with two on/off switches whose state lives in the "passcode" preferences file. One
 * switch starts or stops LockScreenService and stores "lockScreen"; the other flips "pswProtect"
 * and, depending on the stored "setLock" value, may close this screen and open the password, PIN
 * or pattern screen. onCreate loads a banner and an interstitial ad, sets up the toolbar, then
 * reads the saved strings to choose each button's drawable. The password-protect click runs one
 * handler either after the interstitial closes or at once when none has loaded. The back press
 * writes follow-up flags, and the lifecycle callbacks pause, resume and destroy the banner.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.apps.fingerlock.screenlockdata.LockScreenService;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class lockScreen extends BaseActivity {

    private AdView adView;
    Button pswProtectButton;
    Button toggleButton;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Created in onCreate before the click listeners are attached, so the password-protect handler
     * can call isLoaded without a null check.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds a new interstitial and starts an asynchronous load; until it finishes, isLoaded
     * returns false and clicks take the no-ad branch.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        loadInterstitialAd();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setTitle("");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);


        // The back-arrow drawable is tinted with SRC_ATOP so only its opaque pixels take the
        // colour, then used as the toolbar's up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.back1);
        drawable.setColorFilter(getResources().getColor(R.color.colorBackArrow),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Typeface fontTitle = Typeface.createFromAsset(
                getAssets(), "ORATORSTD.OTF");
        TextView titleT = toolbar.findViewById(R.id.toolbar_title);
        titleT.setText("Screen Lock");
        titleT.setTypeface(fontTitle);


        // Every key this screen reads or writes lives in the "passcode" file.
        prefs = getSharedPreferences("passcode", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        pswProtectButton = findViewById(R.id.btnOff);
        toggleButton = findViewById(R.id.btnOn);

        // AppLock is reset to 0 every time this screen is created; commit writes synchronously, so
        // later reads see it at once.
        prefsEditor.putInt("AppLock", 0);
        prefsEditor.commit();

        // A missing key defaults to "on", so a first launch shows the lock screen as enabled.
        if (prefs.getString("lockScreen", "on").equals("on")) {
            toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            toggleButton.setBackgroundResource(R.drawable.off);
        }

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is re-read from preferences on each click rather than cached,
                // so the stored string is what decides the toggle. The toast appears only when
                // switching off.
                if (prefs.getString("lockScreen", "on").equals("on")) {
                    stopService(new Intent(getApplicationContext(), LockScreenService.class));
                    Toast.makeText(getApplicationContext(), "Screen Lock Status is Off...", Toast.LENGTH_SHORT).show();

                    prefsEditor.putString("lockScreen", "off");
                    prefsEditor.commit();
                    toggleButton.setBackgroundResource(R.drawable.off);
                } else {
                    startService(new Intent(getApplicationContext(), LockScreenService.class));
                    prefsEditor.putString("lockScreen", "on");
                    toggleButton.setBackgroundResource(R.drawable.on);
                    prefsEditor.commit();
                }
            }
        });
        // Shows "on" only when both pswProtect and lockScreen are "on". If pswProtect is "on" but
        // lockScreen is "off", neither branch runs and the button keeps the background set by the
        // layout.
        if (prefs.getString("pswProtect", "off").equals("off")) {
            pswProtectButton.setBackgroundResource(R.drawable.off);
        } else if (prefs.getString("pswProtect", "off").equals("on") && prefs.getString("lockScreen", "on").equals("on")) {
            pswProtectButton.setBackgroundResource(R.drawable.on);

        }

        pswProtectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an interstitial is ready, the toggle is deferred until the ad is closed.
                // Otherwise the else branch runs the same steps at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // fromPswPro is marked "yes" before either outcome, so any screen
                            // opened below can see it.
                            prefsEditor.putString("fromPswPro", "yes");
                            prefsEditor.commit();
                            // Switching on needs pswProtect "off" and lockScreen "on". Every other
                            // case falls to the else branch and stores "off". For example, with
                            // lockScreen "off" a click on an "off" button stores "off" again and
                            // may still open the PIN or pattern screen.
                            if (prefs.getString("pswProtect", "off").equals("off") && prefs.getString("lockScreen", "on").equals("on")) {
                                prefsEditor.putString("pswProtect", "on");
                                pswProtectButton.setBackgroundResource(R.drawable.on);
                                prefsEditor.commit();

                                // Only setLock 0, also the default when the key is missing, leads
                                // to PasswordVerification when enabling. Values 1 and 2 leave the
                                // user here with the switch shown as on.
                                int lockType = prefs.getInt("setLock", 0);
                                Log.d("test1", String.valueOf(lockType));
                                if (lockType == 0) {
                                    Intent i = new Intent(getApplicationContext(), PasswordVerification.class);
                                    i.putExtra("SecurityAnsF", 1);
                                    // finish only schedules this activity to close, so the
                                    // following startActivity still launches the next screen.
                                    finish();
                                    startActivity(i);
                                }
                            } else {
                                prefsEditor.putString("pswProtect", "off");
                                prefsEditor.commit();
                                pswProtectButton.setBackgroundResource(R.drawable.off);
                                int lockType = prefs.getInt("setLock", 0);

                                Log.d("test1", String.valueOf(lockType));
                                // When disabling, setLock 1 opens PincodePsw and 2 opens
                                // PatternSecond. Both first store flag4lockScreen 1 and LockOption
                                // "no". Any other value, including 0, stays on this screen.
                                if (lockType == 1) {
                                    Intent i = new Intent(getApplicationContext(), PincodePsw.class);
                                    prefsEditor.putInt("flag4lockScreen", 1);
                                    prefsEditor.putString("LockOption", "no");
                                    prefsEditor.commit();
                                    finish();
                                    i.putExtra("SecurityAnsF", 1);
                                    startActivity(i);
                                } else if (lockType == 2) {
                                    Intent i = new Intent(getApplicationContext(), PatternSecond.class);
                                    prefsEditor.putInt("flag4lockScreen", 1);
                                    prefsEditor.putString("LockOption", "no");
                                    prefsEditor.commit();
                                    finish();
                                    i.putExtra("SecurityAnsF", 1);
                                    startActivity(i);
                                }
                            }
                        }
                    });
                    interstitialAd.show();
                } else {

                    // Same sequence as onAdClosed above, used when the interstitial has not
                    // finished loading.
                    prefsEditor.putString("fromPswPro", "yes");
                    prefsEditor.commit();
                    // Same check as the ad path: enable only from pswProtect "off" with lockScreen
                    // "on"; otherwise store "off".
                    if (prefs.getString("pswProtect", "off").equals("off") && prefs.getString("lockScreen", "on").equals("on")) {
                        prefsEditor.putString("pswProtect", "on");
                        pswProtectButton.setBackgroundResource(R.drawable.on);
                        prefsEditor.commit();

                        int lockType = prefs.getInt("setLock", 0);
                        Log.d("test1", String.valueOf(lockType));
                        // Enabling with setLock 0 sends the user to PasswordVerification with
                        // SecurityAnsF set to 1, closing this screen.
                        if (lockType == 0) {
                            Intent i = new Intent(getApplicationContext(), PasswordVerification.class);
                            i.putExtra("SecurityAnsF", 1);
                            finish();
                            startActivity(i);
                        }
                    } else {
                        prefsEditor.putString("pswProtect", "off");
                        prefsEditor.commit();
                        pswProtectButton.setBackgroundResource(R.drawable.off);
                        int lockType = prefs.getInt("setLock", 0);

                        Log.d("test1", String.valueOf(lockType));
                        // Disabling routes by setLock exactly as in the ad path: 1 to PincodePsw,
                        // 2 to PatternSecond, anything else stays here.
                        if (lockType == 1) {
                            Intent i = new Intent(getApplicationContext(), PincodePsw.class);
                            prefsEditor.putInt("flag4lockScreen", 1);
                            prefsEditor.putString("LockOption", "no");
                            prefsEditor.commit();
                            finish();
                            i.putExtra("SecurityAnsF", 1);
                            startActivity(i);
                        } else if (lockType == 2) {
                            Intent i = new Intent(getApplicationContext(), PatternSecond.class);
                            prefsEditor.putInt("flag4lockScreen", 1);
                            prefsEditor.putString("LockOption", "no");
                            prefsEditor.commit();
                            finish();
                            i.putExtra("SecurityAnsF", 1);
                            startActivity(i);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the preference writes after it still
        // complete because commit is synchronous.
        super.onBackPressed();
        int lockType = prefs.getInt("setLock", 0);
        // With setLock 2, LockOption becomes "yes" and fromPswPro is left unchanged. Any other
        // value resets both fromPswPro and LockOption to "no".
        if (lockType == 2) {
            prefsEditor.putString("LockOption", "yes");
            prefsEditor.commit();
        } else {
            prefsEditor.putString("fromPswPro", "no");
            prefsEditor.putString("LockOption", "no");
            prefsEditor.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The toolbar up arrow only finishes the activity. Unlike onBackPressed, it writes
            // neither fromPswPro nor LockOption.
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Called when the activity is paused by the system.
     */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause so ad refreshes stop while the screen is
        // hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after super.onResume, matching the pause done in onPause.
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed by the system.
     */
    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so it releases its resources while the
        // activity is still intact.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
