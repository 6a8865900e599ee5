/*
 * Home screen of the lock app, with four buttons that open the screen-lock screen, the app-lock
 * screen, security settings and a store details page for this package. Each click first asks
 * whether the interstitial ad loaded in onCreate is ready; if so the ad is shown and navigation
 * waits for its onAdClosed callback, otherwise the target opens at once. On Android M and later it
 * also sends the user to the overlay-permission settings when drawing over other apps is not
 * allowed, and reports a refusal in onActivityResult.
 */
package obnoro.apps.fingerlock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import obnoro.apps.fingerlock.ads.ExitActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.PermissionUtils;

public class MainActivity extends BaseActivity {

    LinearLayout screenLockButton,appLockButton,securitySettingButton,feedbackButton;
    SharedPreferences.Editor editor;
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    private final int requestCode = 100;

    /**
     * Creates the ad with the unit id from resources and starts an asynchronous load; isLoaded
     * stays false until that load completes, so clicks made before then take the direct path.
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
        setContentView(R.layout.content_main);
        // Runs before the listeners are attached, so the interstitial field is non-null whenever a
        // click handler reads it.
        loadInterstitialAd();

        // canDrawOverlays exists only from API 23, and the && short-circuits so older devices
        // never call it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            // The package: URI opens the overlay settings page for this app; the result comes back
            // to onActivityResult under code 100.
            startActivityForResult(intent, requestCode);
        }

        screenLockButton= findViewById(R.id.screenLock);
        appLockButton=findViewById(R.id.appLock);
        securitySettingButton=findViewById(R.id.SecuritySetting);
        feedbackButton=findViewById(R.id.feedback);

        screenLockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    // The target activity is started only from onAdClosed, so this listener is
                    // installed before show() is called.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    // No ad ready, because it is still loading or failed, so the lock screen opens
                    // immediately and the click still navigates.
                    Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                    startActivity(intent);
                }
            }
        });
        appLockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getApplicationContext(), AppLock.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), AppLock.class);
                    startActivity(intent);
                }
            }
        });
        securitySettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                            startActivity(intent);

                        }
                    });
                    interstitialAd.show();
                } else {

                    Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                    startActivity(intent);
                }

            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id="  + getPackageName()));
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id="  + getPackageName()));
                    startActivity(i);
                }

            }
        });
        prefs = getSharedPreferences("passcode", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the overlay request code is handled, and resultCode is ignored: the permission is
     * re-read with canDrawOverlays, so a grant made in settings is seen even if the settings
     * screen returns a cancel code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if(!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "SYSTEM_ALERT_WINDOW permission not granted...", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Request code 0 shows a snackbar on the content root saying whether PermissionUtils.isGranted
     * accepts the results; any other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.isGranted(grantResults)) {
                    Snackbar.make(findViewById(android.R.id.content),
                            R.string.permission_available_location,
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(android.R.id.content),
                            R.string.permission_not_granted,
                            Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not finish normally because super is not called; ExitActivity starts instead,
        // CLEAR_TASK with NEW_TASK removes this activity and its task, and EXCLUDE_FROM_RECENTS
        // keeps the new task off the recents list.
        startActivity(new Intent(this, ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK));

    }
}
