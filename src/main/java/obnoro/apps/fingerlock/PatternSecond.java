/*
 * Unlock screen that checks a drawn pattern against the encoded pattern saved under "pass" in the
 * default preferences. The listener class passes each finished drawing to checkPattern; a match
 * goes to onUnlockSuccess, which reads intent extras and flags in the private "passcode"
 * preferences to pick the next screen and reset flags. A mismatch shows an error that
 * WrongPatternDelayTask clears about a second later. A forgot link, shown once a security answer
 * is stored, opens a dialog that leads to PasswordVerification when the answer matches.
 */
package obnoro.apps.fingerlock;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.PatternLoadTask;
import unnamed.PatternEncoder;

public class PatternSecond extends BaseActivity {

    private final LockPatternView.OnPatternListener patternListener = new PatternSecondListener();
    private final int requestCode = 100;
    private List<LockPatternView.Cell> enteredPattern;
    SharedPreferences.Editor editor;
    private SharedPreferences passcodePrefs;
    private SharedPreferences defaultPrefs;
    private SharedPreferences.Editor defaultEditor;
    LockPatternView patternView;
    TextView forgotPasswordText, errorText;
    /**
     * Read from "SecurityAnsF" in onUnlockSuccess; a value of 1 routes to the security question
     * screen.
     */
    int securityAnswerFlag;
    /**
     * Needed because inside the click listener "this" is the listener, while Dialog needs the
     * activity as its context.
     */
    final Context context = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_second);

        passcodePrefs = getSharedPreferences("passcode", MODE_PRIVATE);
        editor = passcodePrefs.edit();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, requestCode);
        }
        if (PatternLoadTask.getApps() == null || PatternLoadTask.getApps().isEmpty())
            new PatternLoadTask(this).execute(false);
        forgotPasswordText = findViewById(R.id.forgotPsw);

        // "ans" is the default returned when no security answer is stored, so the forgot link is
        // made visible only after an answer has been saved.
        String storedAnswer = passcodePrefs.getString("SecurityAns", "ans");
        if (!storedAnswer.equals("ans")) {
            forgotPasswordText.setVisibility(View.VISIBLE);
        }
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.customdialog);
                dialog.setTitle("Please answer your security question to verify your identity");
                final TextView txtQue = dialog.findViewById(R.id.txtQue);
                final EditText edtAns = dialog.findViewById(R.id.edtAns);
                txtQue.setText(passcodePrefs.getString("SecurityQue", "que"));
                Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty answer shows a toast and returns before dismiss(), so the
                        // dialog stays open for another try; a correct or a wrong answer both
                        // close it.
                        if (edtAns.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Plz, Enter your answer", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            String answer = passcodePrefs.getString("SecurityAns", "ans");
                            // Exact, case-sensitive match against the stored answer; on success
                            // the lock-type chooser opens.
                            if (edtAns.getText().toString().equals(answer)) {
                                Intent intent = new Intent(getApplicationContext(), PasswordVerification.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Verification Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        patternView = findViewById(R.id.lock_pattern_view);
        patternView.clearPattern();
        patternView.setTactileFeedbackEnabled(false);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        defaultEditor = defaultPrefs.edit();
        passcodePrefs = getSharedPreferences("passcode", MODE_PRIVATE);
        editor = passcodePrefs.edit();
        patternView.setOnPatternListener(patternListener);
        // Key "visbilty" is used as stored; it defaults to true, so only an explicit false turns
        // on stealth mode.
        boolean visibility = defaultPrefs.getBoolean("visbilty", true);

        if (!visibility) {

            patternView.setInStealthMode(true);

        }
        errorText = findViewById(R.id.error);

    }

    /**
     * Only the overlay request code is handled, and the permission is re-read rather than taken
     * from resultCode.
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
     * Drawings under four cells only switch the view to wrong mode, with no message. Longer ones
     * are copied, encoded and compared with "pass", whose default "1" is used when nothing has
     * been saved.
     */
    private void checkPattern(List<LockPatternView.Cell> pattern) {

        if (pattern.size() < 4) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        } else {
            enteredPattern = new ArrayList<LockPatternView.Cell>();
            enteredPattern.addAll(pattern);
            String password = PatternEncoder.encode(enteredPattern);
            String savedPassword = defaultPrefs.getString("pass", "1");
            if (password.equals(savedPassword)) {
                onUnlockSuccess();
            } else {
                errorText.setText("Wrong Pattern");
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // On a mismatch the grid and the passed list are cleared at once, and the delay
                // task clears the error text about one second later.
                patternView.clearPattern();
                pattern.clear();
                new WrongPatternDelayTask().execute("");
            }
        }
    }

    /**
     * Branches are checked in a fixed priority: the isservice extra, then flag4lockScreen, then
     * the intent's "flag", then SecurityAnsF, then LockOption, then whether a security answer
     * exists. Each branch finishes this screen, and all but the first start another. For example,
     * with flag4lockScreen 0, intent flag 1 and SecurityAnsF 1, AppList opens and SecurityAnsF
     * stays 1.
     */
    private void onUnlockSuccess() {

        if (getIntent().getBooleanExtra("com.example.lockapp.isservice", false)) {
            editor.putString("LockOption", "no");
            editor.commit();
            finish();
        } else {
            String lock = passcodePrefs.getString("LockOption", "no");
            Log.d("test", lock);
            int flag = getIntent().getIntExtra("flag", 0);
            int lockFlag = passcodePrefs.getInt("flag4lockScreen", 0);
            securityAnswerFlag = passcodePrefs.getInt("SecurityAnsF", 0);
            // flag4lockScreen is reset to 0 and committed before the lock screen starts, so the
            // next unlock moves on to the later branches.
            if (lockFlag == 1) {
                Intent intent = new Intent(getApplicationContext(), lockScreen.class);
                editor.putString("LockOption", "no");
                editor.putInt("flag4lockScreen", 0);
                editor.commit();

                finish();

                startActivity(intent);

            } else if (flag == 1) {
                Intent intent = new Intent(getApplicationContext(), AppList.class);
                finish();
                startActivity(intent);
            } else if (securityAnswerFlag == 1) {
                Intent intent = new Intent(getApplicationContext(), SecurityQue.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                editor.putString("LockOption", "yes");
                Log.d("lock", "1");
                editor.putInt("SecurityAnsF", 0);
                editor.commit();
                finish();
                startActivity(intent);
            } else if (lock.equals("yes")) {

                Intent intent = new Intent(getApplicationContext(), PasswordVerification.class);
                Log.d("ho", "yn");
                editor.putString("fronPatterm", "y");
                editor.commit();
                finish();
                startActivity(intent);

            } else {
                String answer = passcodePrefs.getString("SecurityAns", "ans");
                // "ans" again means no answer is stored, so the user is sent to set a security
                // question first; otherwise security settings open with AppLockEn set to 1.
                if (answer.equals("ans")) {

                    Intent intent = new Intent(getApplicationContext(), SecurityQue.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    finish();

                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getApplicationContext(), SecuritySetting.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    editor.putInt("AppLockEn", 1);
                    editor.commit();
                    finish();

                    startActivity(intent);

                }
                editor.commit();
            }
        }
    }

    class PatternSecondListener implements LockPatternView.OnPatternListener {

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            checkPattern(pattern);

        }


        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent event) {

        }
    }

    /**
     * doInBackground runs two 500 ms sleeps, about one second off the main thread, and then
     * onPostExecute clears the error text on the main thread, where the view may be touched. An
     * interruption is printed and the loop continues, so the wait can be shorter but the clear
     * still happens.
     */
    class WrongPatternDelayTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return simulateDelay(params);
        }

        @Override
        protected void onPostExecute(String result) {
            clearError(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        protected String simulateDelay(String... params) {
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        protected void updateProgress(Void... values) {
        }

        protected void clearError(String result) {
            errorText.setText("");


        }

    }

}
