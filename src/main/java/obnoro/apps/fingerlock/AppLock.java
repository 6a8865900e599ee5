package obnoro.apps.fingerlock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.LockedAppStore;

/**
 * Settings screen with two entries. One opens app selection behind the verification screen chosen
 * by setLock. The other stores the relock delay.
 */
public class AppLock extends BaseActivity {
    private InterstitialAd interstitialAd;
    SharedPreferences.Editor prefsEditor;
    RadioGroup timeGroup;
    RadioButton selectedRadio;
    public static SharedPreferences defaultPreferences;
    public static SharedPreferences.Editor defaultPreferencesEditor;
    final Context context = this;
    TextView lockText1, lockText2, lockText3, lockText4;
    LinearLayout selectAppLayout, relockTimeLayout;
    private SharedPreferences prefs;

    /**
     * One interstitial is requested per activity instance. If it has not loaded by the time of the
     * click, the click goes ahead without it.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        loadInterstitialAd();
        setTitle("");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "ORATORSTD.OTF");
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("App Lock");
        titleView.setTypeface(typeface);
        Drawable upArrow = getResources().getDrawable(R.drawable.back1);
        upArrow.setColorFilter(getResources().getColor(R.color.colorBackArrow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lockText1 = findViewById(R.id.txtappLock1);
        lockText2 = findViewById(R.id.txtappLock2);
        lockText3 = findViewById(R.id.txtappLock3);
        lockText4 = findViewById(R.id.txtappLock4);
        lockText1.setTypeface(typeface);
        lockText2.setTypeface(typeface);
        lockText3.setTypeface(typeface);
        lockText4.setTypeface(typeface);
        prefs = getSharedPreferences("passcode", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        selectAppLayout = findViewById(R.id.selectApp);
        relockTimeLayout = findViewById(R.id.relockTime);
        selectAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches run the same steps; the ad path only defers them until onAdClosed.
                // Any change must be made in both.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // "ans" is the fallback, so it means no security answer is stored. In
                            // that case AppLockEn becomes 1; otherwise SecurityAnsF is cleared to
                            // 0.
                            String answer = prefs.getString("SecurityAns", "ans");
                            if (answer.equals("ans")) {
                                prefsEditor.putInt("AppLockEn", 1);
                                prefsEditor.commit();
                            } else {
                                prefsEditor.putInt("SecurityAnsF", 0);
                                prefsEditor.commit();
                            }
                            // AppLock=1 is committed before the next screen starts, so that screen
                            // can already read it.
                            prefsEditor.putInt("AppLock", 1);
                            prefsEditor.commit();
                            int lockType = prefs.getInt("setLock", 0);

                            Log.d("test1", String.valueOf(lockType));
                            // setLock picks the verifier: 1 opens PIN, 2 opens pattern, and
                            // anything else opens password. Only the PIN and pattern screens get
                            // "flag" = 1.
                            if (lockType == 1) {
                                Intent intent = new Intent(getApplicationContext(), PincodePsw.class);
                                intent.putExtra("flag", 1);
                                AppLock.this.finish();
                                intent.putExtra("SecurityAnsF", 1);
                                AppLock.this.startActivity(intent);
                            } else if (lockType == 2) {
                                Intent intent = new Intent(getApplicationContext(), PatternSecond.class);
                                intent.putExtra("SecurityAnsF", 1);
                                intent.putExtra("flag", 1);
                                AppLock.this.finish();
                                AppLock.this.startActivity(intent);

                            } else {
                                Intent intent = new Intent(getApplicationContext(), PasswordVerification.class);
                                intent.putExtra("SecurityAnsF", 1);
                                AppLock.this.finish();
                                AppLock.this.startActivity(intent);

                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    String answer = prefs.getString("SecurityAns", "ans");
                    if (answer.equals("ans")) {
                        prefsEditor.putInt("AppLockEn", 1);
                        prefsEditor.commit();
                    } else {
                        prefsEditor.putInt("SecurityAnsF", 0);
                        prefsEditor.commit();
                    }
                    prefsEditor.putInt("AppLock", 1);
                    prefsEditor.commit();
                    int lockType = prefs.getInt("setLock", 0);

                    Log.d("test1", String.valueOf(lockType));
                    if (lockType == 1) {
                        Intent intent = new Intent(getApplicationContext(), PincodePsw.class);
                        intent.putExtra("flag", 1);
                        AppLock.this.finish();
                        intent.putExtra("SecurityAnsF", 1);
                        AppLock.this.startActivity(intent);
                    } else if (lockType == 2) {
                        Intent intent = new Intent(getApplicationContext(), PatternSecond.class);
                        intent.putExtra("SecurityAnsF", 1);
                        intent.putExtra("flag", 1);
                        AppLock.this.finish();
                        AppLock.this.startActivity(intent);

                    } else {
                        Intent intent = new Intent(getApplicationContext(), PasswordVerification.class);
                        intent.putExtra("SecurityAnsF", 1);
                        AppLock.this.finish();
                        AppLock.this.startActivity(intent);

                    }
                }
            }
        });
        relockTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lock_timeout_index lives in the default preferences, not in "passcode". These
                // fields are static, so every instance shares them.
                defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                defaultPreferencesEditor = defaultPreferences.edit();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.relockcustomdialog);
                dialog.setTitle("When to lock the app after exiting?");
                // radioSelect holds a radio button's view id from this dialog. The fallback 15
                // means nothing has been saved; then, or when no button has the saved id, the
                // layout's default, Immediately, stays checked.
                int selectedId = prefs.getInt("radioSelect", 15);
                if (selectedId != 15) {
                    selectedRadio = dialog.findViewById(selectedId);
                    if (selectedRadio != null) {
                        selectedRadio.setChecked(true);
                    }

                }
                timeGroup = dialog.findViewById(R.id.radioTimeGroup);
                Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
                dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is saved even when the label matches none of the cases below. In
                        // that case lock_timeout_index keeps its previous value.
                        int selectedId = timeGroup.getCheckedRadioButtonId();
                        prefsEditor.putInt("radioSelect", selectedId);
                        prefsEditor.commit();
                        selectedRadio = dialog.findViewById(selectedId);
                        selectedRadio.setChecked(true);
                        // Relock delay in milliseconds, chosen by the radio button's label
                        if (selectedRadio.getText().toString().equals("Immediately")) {
                            defaultPreferencesEditor.putString("lock_timeout_index", "30");
                            Toast.makeText(getApplication(), selectedRadio.getText(), Toast.LENGTH_SHORT).show();
                        } else if (selectedRadio.getText().toString().equals("30s later")) {
                            // 30000 ms is 30 s. The later cases follow the same scale: 60000 is 1
                            // min, 300000 is 5 × 60000, and 600000 is 10 × 60000.
                            defaultPreferencesEditor.putString("lock_timeout_index", "30000");
                            Toast.makeText(getApplication(), selectedRadio.getText(), Toast.LENGTH_SHORT).show();
                        } else if (selectedRadio.getText().toString().equals("1min later")) {
                            defaultPreferencesEditor.putString("lock_timeout_index", "60000");
                            Toast.makeText(getApplication(), selectedRadio.getText(), Toast.LENGTH_SHORT).show();
                        } else if (selectedRadio.getText().toString().equals("5mins later")) {
                            defaultPreferencesEditor.putString("lock_timeout_index", "300000");
                            Toast.makeText(getApplication(), selectedRadio.getText(), Toast.LENGTH_SHORT).show();
                        } else if (selectedRadio.getText().toString().equals("10mins later")) {
                            defaultPreferencesEditor.putString("lock_timeout_index", "600000");
                            Toast.makeText(getApplication(), selectedRadio.getText(), Toast.LENGTH_SHORT).show();
                        }
                        // A single commit writes whichever value was put, or nothing new if no
                        // label matched.
                        defaultPreferencesEditor.commit();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            int lockType = prefs.getInt("setLock", 0);

            // Unlike AppList, back here only updates LockOption. AppLock and fromPswPro are left
            // as they are.
            if (lockType == 2) {
                prefsEditor.putString("LockOption", "yes");
                prefsEditor.commit();
            } else {
                prefsEditor.putString("LockOption", "no");
                prefsEditor.commit();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This mirrors onBackPressed, so keep the two in step.
                int lockType = prefs.getInt("setLock", 0);

                if (lockType == 2) {
                    prefsEditor.putString("LockOption", "yes");
                    prefsEditor.commit();
                } else {
                    prefsEditor.putString("LockOption", "no");
                    prefsEditor.commit();
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        LockedAppStore.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LockedAppStore.attach(this);
    }
}
