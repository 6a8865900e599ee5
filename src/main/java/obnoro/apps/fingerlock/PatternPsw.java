/*
 * Pattern setup screen built on BasePatternActivity's patternView and infoText. The user draws at
 * least four cells, presses the continue button, redraws, and presses it again once the two
 * drawings match; the button's current label decides which stage a press belongs to. The listener
 * class feeds each finished drawing into validatePattern. A confirmed pattern is encoded with
 * PatternEncoder into the default preferences under "pass", the value the unlock screen compares
 * against, while the private "passcode" preferences record that a lock is set.
 */
package obnoro.apps.fingerlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePatternActivity;
import unnamed.PatternLoadTask;
import unnamed.PatternEncoder;

public class PatternPsw extends BasePatternActivity {
    Button cancelButton, nextButton;
    SharedPreferences defaultPrefs;
    SharedPreferences.Editor passEditor;
    SharedPreferences defaultPrefsFirst;
    SharedPreferences.Editor defaultEditor;
    private final int requestCode = 100;
    private Button continueButton;
    /**
     * First drawing of the pattern; null means none has been recorded, so the next valid drawing
     * becomes the one to confirm.
     */
    private List<LockPatternView.Cell> pattern;
    private SharedPreferences passcodePrefs;
    SharedPreferences.Editor passcodeEditor;

    private final LockPatternView.OnPatternListener patternListener = new PatternPswListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        passcodePrefs = getSharedPreferences("passcode", MODE_PRIVATE);
        passcodeEditor = passcodePrefs.edit();

        setContentView(R.layout.activity_pattern_psw);
        LinearLayout mainLayout = findViewById(R.id.patternBg);

        defaultPrefsFirst = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        defaultEditor = defaultPrefsFirst.edit();


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, requestCode);
        }

        // start the loader task when nothing is cached yet
        if (PatternLoadTask.getApps() == null || PatternLoadTask.getApps().isEmpty())
            new PatternLoadTask(this).execute(false);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        passEditor = defaultPrefs.edit();


        initInfoText(R.id.lock_text_info);
        initPatternView(R.id.lock_pattern_view);

        continueButton = findViewById(R.id.insert_pattern_continue);
        cancelButton = findViewById(R.id.insert_pattern_cancel);
        // Both fields look up the same view id, so continueButton and nextButton are one button
        // whose label is switched between stages.
        nextButton = findViewById(R.id.insert_pattern_continue);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
                Intent i = new Intent(getApplicationContext(),SecurityQue.class);
                overridePendingTransition(R.anim.aright_in, R.anim.aleft_out );
                startActivity(i);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Label still reads continue_to_next, so the first drawing is already recorded:
                // switch to the confirm stage, clear the grid and keep the button disabled until
                // validatePattern sees a matching redraw.
                if (getString(R.string.continue_to_next).equals(continueButton.getText()) ) {
                    patternView.clearPattern();
                    infoText.setText(R.string.redraw_pattern_to_confirm_message);
                    continueButton.setText(R.string.confirm);
                    continueButton.setEnabled(false);
                } else {
                    // save the confirmed pattern
                    passEditor.putString("pass", PatternEncoder.encode(pattern));
                    passEditor.commit();
                    passEditor.putInt("bg",2);
                    passEditor.commit();

                    // Committing the passcode editor also stores the setLock 2 that
                    // validatePattern staged on this same editor without committing.
                    passcodeEditor.putString("LockOption", "yes");
                    passcodeEditor.commit();

                    finish();
                    Intent intent = new Intent(getApplicationContext(), SecurityQue.class);
                    overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
                    startActivity(intent);

                }
            }
        });

        infoText.setText(R.string.draw_pattern_and_press_continue);

        patternView.setOnPatternListener(patternListener);
    }

    /**
     * Fewer than four cells are rejected without touching the recorded drawing. With nothing
     * recorded, the cells are copied into a new list so they stay independent of the list passed
     * in. Otherwise the two drawings are compared through their encoded strings: the same four
     * cells in the same order give equal strings and enable Confirm, and any other drawing shows
     * an error and keeps Confirm disabled.
     */
    private void validatePattern(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < 4) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            infoText.setText(R.string.connect_4dots_message);
        } else {
            //confirming pattern
            if (this.pattern == null) {
                this.pattern = new ArrayList<LockPatternView.Cell>();
                this.pattern.addAll(pattern);
                infoText.setText(R.string.pattern_record_message);
                continueButton.setEnabled(true);
            } else if (PatternEncoder.encode(this.pattern).equals(PatternEncoder.encode(pattern))) {
                infoText.setText(R.string.your_new_unlock_pattern_message);
                // Only staged here; it reaches storage when the Confirm press commits this editor.
                passcodeEditor.putInt("setLock",2);
                continueButton.setEnabled(true);
            } else {
                infoText.setText(R.string.redraw_pattern_to_confirm_message);
                continueButton.setEnabled(false);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                Toast.makeText(getApplicationContext(),"Wrong Password, Try Again",Toast.LENGTH_SHORT).show();

            }
        }
    }

    public void confirmButtonAction(View view) {

    };
    public void cancelButtonAction(View view) {
    };

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);

        super.onBackPressed();
        // Puts setLock 0 and commits, replacing any setLock 2 staged by a matching confirmation,
        // so the stored value is 0 after back.
        passcodeEditor.putInt("setLock",0);
        passcodeEditor.commit();

        // An "f" extra of 1 also sends the user to the home screen.
        if (getIntent().getIntExtra("f", 0)==1) {

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {

            finish();
        }
    }

    class PatternPswListener implements LockPatternView.OnPatternListener {
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            validatePattern(pattern);
        }

        @Override
        public void onPatternCleared() {
        }
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent event) {

        }
        /**
         * Each new drawing resets the view to correct mode and disables the button; in the first
         * stage it also drops the recorded drawing so this one replaces it, while in the confirm
         * stage the first drawing is kept for comparison.
         */
        @Override
        public void onPatternStart() {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            infoText.setText(R.string.release_finger_when_done_message);
            continueButton.setEnabled(false);

            if (getString(R.string.continue_to_next).equals(continueButton.getText())) {
                PatternPsw.this.pattern = null;
            }

        }

    }

}
