/*
 * Runs a four-digit PIN screen with two modes chosen in refreshLockState: either the user picks a
 * code, enters it again to confirm, and it is saved to the "passcode" preferences as code0 to
 * code3, or the entered code is checked against the stored one. Each key tap goes through
 * DigitClickListener, which moves the dot cursor and calls handleDigit, and recordDigit writes the
 * digit into the buffer for the current mode. A correct code leads to routeNext, which either just
 * finishes (when RetriveRunningAppService started the screen) or picks the next screen from
 * preference flags and intent extras. The mode lives in the settingPasscode, confirmingPasscode
 * and locked flags plus the static dotIndex.
 */
package obnoro.apps.fingerlock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.PatternLoadTask;

public class PincodePsw extends Activity {

    /**
     * Eleven keypad views: indices 0 to 9 are the digits and 10 is the back key; setDigitsEnabled
     * acts only once all eleven are bound.
     */
    ImageView[] digitButtons;
    TextView forgotPasswordView;
    Intent launchIntent;
    /**
     * Result of the last verifyEnteredCode call, read again when the blink animation ends to
     * choose between routeNext and clearing the entry.
     */
    boolean passcodeMatched;
    /**
     * Count of wrong codes since the last correct one; a match sets it back to 0.
     */
    private int failCount;
    SharedPreferences.Editor editor;
    final Context context =this ;
    private TextView messageView;
    /**
     * settingPasscode marks the first entry of a new code, confirmingPasscode the second entry,
     * and locked the check against storedCode; handleDigit tests confirming first, then setting,
     * then locked.
     */
    private boolean locked,settingPasscode,confirmingPasscode;
    /**
     * Four-slot digit buffers where -1 means empty: storedCode is read from preferences,
     * firstEntry and confirmEntry hold the two entries of a new code, and enteredCode holds an
     * unlock attempt.
     */
    private int[] storedCode, firstEntry, confirmEntry, enteredCode;
    private ImageView[] dotViews;
    /**
     * Set when the second entry differs from the first, so the end of the blink animation restarts
     * the choose step instead of locking.
     */
    private boolean mismatch;
    private SharedPreferences prefs;
    int securityAnsFlag;
    private Handler handler;
    /**
     * Request code that onActivityResult matches to recognise the return from the overlay
     * permission screen.
     */
    private final int overlayRequestCode = 100;
    /**
     * Position of the next dot to fill, 0 to 3; it is static, so every instance shares it, which
     * is why onCreate sets it back to 0.
     */
    private static int dotIndex=0;
    /**
     * Poll budget for routeNext: it grows by 2 on each 100 ms wait and waiting stops at 600, so
     * after 300 polls, about 30 seconds.
     */
    private int loopTime = 0;
    LinearLayout backgroundLayout;
    /**
     * Starts every buffer at -1 so an unfilled slot never equals a real digit from 0 to 9.
     */
    public PincodePsw() {
        settingPasscode = false;
        confirmingPasscode = false;
        storedCode = new int[] { -1, -1, -1, -1 };
        firstEntry = new int[] { -1, -1, -1, -1 };
        confirmEntry = new int[] { -1, -1, -1, -1 };
        enteredCode = new int[] { -1, -1, -1, -1 };
        dotViews = new ImageView[4];
        mismatch = false;
        digitButtons= new ImageView[11];
        launchIntent = getIntent();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; the framework throws if it
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pincode_psw);


        //overlay permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without permission to draw over other apps, the system settings page for it is
            // opened; the outcome comes back in onActivityResult under overlayRequestCode.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:" +getPackageName()));
                startActivityForResult(intent, overlayRequestCode);
            }
        }
        forgotPasswordView=findViewById(R.id.forgotPsw);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog shows the stored security question, and a matching answer opens
                // PasswordVerification.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.customdialog);
                dialog.setTitle("Please answer your security question to verify your identity");

                // set the custom dialog components - text, image and button
                final TextView text = dialog.findViewById(R.id.txtQue);
                final EditText answerField = dialog.findViewById(R.id.edtAns);
                // Falls back to "que" when no question has been saved.
                text.setText(prefs.getString("SecurityQue","que"));


                Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
                // if button is clicked, close the custom dialog
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty answer shows a toast and returns before dismiss, so the dialog
                        // stays open for another try.
                        if(answerField.getText().toString().isEmpty()){
                            Toast.makeText(getApplicationContext(), "Plz, Enter your answer", Toast.LENGTH_SHORT).show();
                            return;
                        }else if(answerField.getText().toString().equals(prefs.getString("SecurityAns","ans"))){
                            Intent i = new Intent(getApplicationContext(),PasswordVerification.class);
                            startActivity(i);
                        }else{
                            Toast.makeText(getApplicationContext(), "Verification Failed", Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both a correct and a wrong answer, so either one closes
                        // the dialog.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        backgroundLayout = findViewById(R.id.imgBg);

        // Starts the background load only when its app list is absent or empty; routeNext later
        // waits on PatternLoadTask.loadFinished.
        if(PatternLoadTask.getApps()==null||PatternLoadTask.getApps().isEmpty()) {
            new PatternLoadTask(this).execute(false);
        }

        dotViews[0] = findViewById(R.id.dot_1);
        dotViews[1] = findViewById(R.id.dot_2);
        dotViews[2] = findViewById(R.id.dot_3);
        dotViews[3] = findViewById(R.id.dot_4);
        // Resets the shared static cursor, which an earlier instance may have left in the middle
        // of a code.
        dotIndex = 0;
        handler = new Handler();
        messageView = findViewById(R.id.passcode_message_textview);
        // prefs, editor and messageView must be set before refreshLockState, which reads and
        // writes all of them.
        prefs = getSharedPreferences("passcode", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // digitButtons is still empty here, so the setDigitsEnabled call inside refreshLockState
        // does nothing; the call at the end of onCreate enables the keys once they are bound.
        refreshLockState();
        digitButtons[0] =findViewById(R.id.no_0_image);
        digitButtons[1] =findViewById(R.id.no_1_image);
        digitButtons[2] =findViewById(R.id.no_2_image);
        digitButtons[3] =findViewById(R.id.no_3_image);
        digitButtons[4] =findViewById(R.id.no_4_image);
        digitButtons[5] =findViewById(R.id.no_5_image);
        digitButtons[6] =findViewById(R.id.no_6_image);
        digitButtons[7] =findViewById(R.id.no_7_image);
        digitButtons[8] =findViewById(R.id.no_8_image);
        digitButtons[9] =findViewById(R.id.no_9_image);
        digitButtons[10] =findViewById(R.id.back_image);

        digitButtons[0].setOnClickListener(new DigitClickListener(0));
        digitButtons[1].setOnClickListener(new DigitClickListener(1));
        digitButtons[2].setOnClickListener(new DigitClickListener(2));
        digitButtons[3].setOnClickListener(new DigitClickListener(3));
        digitButtons[4].setOnClickListener(new DigitClickListener(4));
        digitButtons[5].setOnClickListener(new DigitClickListener(5));
        digitButtons[6].setOnClickListener(new DigitClickListener(6));
        digitButtons[7].setOnClickListener(new DigitClickListener(7));
        digitButtons[8].setOnClickListener(new DigitClickListener(8));
        digitButtons[9].setOnClickListener(new DigitClickListener(9));
        // -1 marks the back key, which DigitClickListener treats as erase rather than as a digit.
        digitButtons[10].setOnClickListener(new DigitClickListener(-1));

        setDigitsEnabled(true);
    }
    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal is only reported with a toast; the screen keeps running without the
        // permission.
        if (requestCode == overlayRequestCode) {
            if (!Settings.canDrawOverlays(this)) {
                // SYSTEM_ALERT_WINDOW permission not granted...
                Toast.makeText(this, "SYSTEM_ALERT_WINDOW permission not granted...", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * With a stored passcode, LockOption "yes" means the code is being changed: the flag is used
     * up (set back to "no") and the choose flow starts, while any other value locks. Without a
     * stored passcode, locked keeps its value, false on a new instance, so the user picks a code.
     */
    private void refreshLockState() {
        if(prefs != null && prefs.getBoolean("isPasscodeSet", false)) {
            String lockOption = prefs.getString("LockOption","no");
            Log.d("test1",lockOption);
            if(lockOption.equals("yes")){
                locked=false;
                editor.putString("LockOption", "no");
                editor.commit();
            }else{
                locked=true;
            }
        }
        // Locked mode writes LockOption "yes", which routeNext later reads to choose
        // PasswordVerification or SecuritySetting.
        if (locked) {
            editor.putString("LockOption", "yes");
            Log.d("test1","000");
            editor.commit();
            messageView.setText(getResources()
                    .getString(R.string.locked_string));
            // load the stored passcode
            for (int i = 0; i < storedCode.length; i++) {
                // Missing keys read as -1, which no keypad digit can match.
                storedCode[i] = prefs.getInt("code" + i, -1);
            }
            // show the forgot password text once a security answer exists
            String verify = prefs.getString("SecurityAns","ans");
            // The default "ans" means no security answer has been saved, and then the
            // forgot-password link keeps its layout state.
            if(!verify.equals("ans")) {
                forgotPasswordView.setVisibility(View.VISIBLE);
            }

        } else {
            messageView.setText(getResources().getString(
                    R.string.choose_passcode_string));
            // Clearing confirmingPasscode matters because handleDigit tests it before
            // settingPasscode.
            confirmingPasscode = false;
            settingPasscode = true;
        }
        messageView.setTextColor(ContextCompat.getColor(this, R.color.white));
        setDigitsEnabled(true);
    }



    /**
     * Applies the same enabled state to all eleven keys, or to none while any view is still null.
     */
    private void setDigitsEnabled(boolean isDigitsEnabled) {
        if(digitButtons[0]!=null && digitButtons[1]!=null && digitButtons[2]!=null && digitButtons[3]!=null && digitButtons[4]!=null && digitButtons[5]!=null && digitButtons[6]!=null && digitButtons[7]!=null && digitButtons[8]!=null && digitButtons[9]!=null && digitButtons[10]!=null) {
            digitButtons[0].setEnabled(isDigitsEnabled);
            digitButtons[1].setEnabled(isDigitsEnabled);
            digitButtons[2].setEnabled(isDigitsEnabled);
            digitButtons[3].setEnabled(isDigitsEnabled);
            digitButtons[4].setEnabled(isDigitsEnabled);
            digitButtons[5].setEnabled(isDigitsEnabled);
            digitButtons[6].setEnabled(isDigitsEnabled);
            digitButtons[7].setEnabled(isDigitsEnabled);
            digitButtons[8].setEnabled(isDigitsEnabled);
            digitButtons[9].setEnabled(isDigitsEnabled);
            digitButtons[10].setEnabled(isDigitsEnabled);
        }
    }

    /**
     * Writes the digit into the buffer of the current mode, testing setting, then confirming, then
     * locked, and returns true only for position 3, the fourth digit. In locked mode it also
     * disables the keypad at that point so no tap lands while the code is checked.
     */
    private boolean recordDigit(int digit, int position) {
        boolean lastDigit = false;
        if (settingPasscode) {
            firstEntry[position] = digit;
        } else if (confirmingPasscode) {
            confirmEntry[position] = digit;
        } else if (locked) {
            enteredCode[position] = digit;
        }
        if (position == 3) {
            if (locked) {
                setDigitsEnabled(false);
            }
            lastDigit = true;
        }
        return lastDigit;
    }

    /**
     * Compares the two entries of a new code slot by slot and stops at the first difference.
     */
    private boolean passcodesMatch() {
        for (int i = 0; i < firstEntry.length; i++) {
            if (firstEntry[i] != confirmEntry[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears both new-code buffers so a retry after a mismatch starts from empty slots.
     */
    private void resetEntries() {
        for (int i = 0; i < firstEntry.length; i++) {
            firstEntry[i] = -1;
            confirmEntry[i] = -1;
        }
    }

    /**
     * Saves the confirmed code as code0 to code3 plus isPasscodeSet, and copies it into storedCode
     * so this instance can unlock without reading preferences again.
     */
    private void saveNewPasscode() {
        for (int i = 0; i < confirmEntry.length; i++) {
            editor.putInt("code" + i, confirmEntry[i]);
            storedCode[i] = confirmEntry[i];
        }
        editor.putBoolean("isPasscodeSet", true);
        editor.commit();
    }
    /**
     * Called after a correct code. When the isservice extra is true, it resets LockOption and
     * finishes, uncovering the app underneath. Otherwise it waits for PatternLoadTask and then
     * opens the first matching screen in this order: lockScreen, AppList, SecurityQue,
     * SecuritySetting, PasswordVerification, and last SecurityQue or SecuritySetting depending on
     * whether a security answer exists.
     */
    private void routeNext() {
        boolean isservice = getIntent().getBooleanExtra(
                "com.example.lockapp.isservice", false);
        if (isservice) {
            editor.putString("LockOption", "no");
            editor.commit();
            finish();
        } else {
            // wait for the background load to finish, looking again every 100 ms without
            // blocking the UI thread
            if (loopTime < 600 && !PatternLoadTask.loadFinished) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the re-posted poll once the activity is finishing, so no screen is
                        // opened from a closed one.
                        if (!isFinishing()) {
                            routeNext();
                        }
                    }
                }, 100);
                loopTime += 2;
                return;
            }

            String lock = prefs.getString("LockOption", "no");
            Log.d("test",lock);

            int flag = getIntent().getIntExtra("flag", 0);

            int lockFlag = prefs.getInt("flag4lockScreen", 0);
            String verify = prefs.getString("SecurityAns", "ans");

            securityAnsFlag = prefs.getInt("SecurityAnsF", 0);
            // flag4lockScreen is one-shot: it is set back to 0 before lockScreen opens.
            if (lockFlag == 1) {
                Intent i = new Intent(this, lockScreen.class);
                editor.putString("LockOption", "no");
                editor.putInt("flag4lockScreen", 0);
                editor.commit();
                finish();
                startActivity(i);
            } else if (flag == 1) {
                Intent i = new Intent(this, AppList.class);
                finish();
                startActivity(i);
            } else if(securityAnsFlag==1){
                Intent i = new Intent(this, SecurityQue.class);
                Log.d("test1","001");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                editor.putString("LockOption", "no");
                editor.putInt("SecurityAnsF", 0);
                editor.commit();
                finish();

                startActivity(i);
            } else if(prefs.getString("fronPatterm","n").equals("y")&&lock.equals("yes")){
                Intent i = new Intent(this, SecuritySetting.class);
                editor.putString("fronPatterm","n");
                editor.putString("LockOption","no");
                editor.commit();
                finish();
                startActivity(i);
            } else if (lock.equals("yes")) {
                Intent i = new Intent(this, PasswordVerification.class);
                finish();
                startActivity(i);

            } else {
                // The default "ans" means no security answer exists yet, so the user is sent to
                // set one.
                if (verify.equals("ans")) {
                    Intent i = new Intent(this, SecurityQue.class);
                    Log.d("test1","000");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(this, SecuritySetting.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    editor.putInt("AppLockEn",1);
                    editor.putString("LockOption","no");
                    editor.commit();
                    finish();
                    startActivity(i);
                }

                editor.commit();
            }
        }

    }

    /**
     * Empties all four dots without touching dotIndex, which DigitClickListener manages.
     */
    private void resetDots() {
        for (ImageView dot : dotViews)
            dot.setImageResource(R.drawable.round);
    }

    /**
     * Writes setLock=1 on every attempt before comparing; RetriveRunningAppService reads setLock
     * to open this PIN screen (value 1) rather than PatternSecond. The check fails at the first
     * slot that differs from storedCode.
     */
    private boolean verifyEnteredCode() {
        editor.putInt("setLock", 1);
        editor.commit();
        for (int i = 0; i < storedCode.length; i++) {
            if (storedCode[i] != enteredCode[i]) {
                return false;
            }
        }
        return true;
    }
    /**
     * Clears LockOption and sets pswProtect to "off". When the f extra is 1, which
     * RetriveRunningAppService adds, back goes to the home screen instead of finishing and showing
     * what lies underneath.
     */
    @Override
    public void onBackPressed() {
        editor.putString("LockOption", "no");
        editor.putString("pswProtect","off");
        editor.commit();
        securityAnsFlag=0;
        int f = getIntent().getIntExtra("f", 0);
        if(f==1) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }else{
            finish();
        }
    }

    /**
     * For a digit, it fills the dot at dotIndex, advances the cursor and passes the slot just
     * filled to handleDigit. For example, with dotIndex 3 it fills dot 3, dotIndex becomes 4,
     * handleDigit gets position 3, and the cursor wraps to 0. The back key steps dotIndex back and
     * empties that dot, but the digit already stored for that slot stays until it is overwritten.
     */
    class DigitClickListener implements View.OnClickListener {
        int digit;

        DigitClickListener(int digit) {

            this.digit = digit;
        }

        @Override
        public void onClick(View v) {
            if(digit < 0)
            {
                dotIndex--;
                // Back on an empty row keeps dotIndex at 0 and just empties the first dot again.
                if(dotIndex<0)
                    dotIndex=0;
                dotViews[dotIndex].setImageResource(R.drawable.round);

            }
            else {
                dotViews[dotIndex++].setImageResource(R.drawable.round2);

                handleDigit(digit, (dotIndex - 1));
                if(dotIndex>3)
                    dotIndex=0;
            }
        }
    }

    /**
     * Acts only when recordDigit reports the fourth digit. When confirming, a match saves the code
     * and a mismatch sets mismatch, then the message blinks (100 ms, reversed, repeated twice)
     * before the flow restarts or locks. When setting, it moves to confirming with empty dots.
     * When locked, it verifies and blinks, then either routes on or clears enteredCode for another
     * try.
     */
    private void handleDigit(int digit, int position) {
        if (recordDigit(digit, position)) {
            AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
            if (confirmingPasscode) {
                if (passcodesMatch()) {
                    messageView.setText(getResources().getString(
                            R.string.saved_passcode_string));
                    messageView.setTextColor(ContextCompat.getColor(this,R.color.white));
                    saveNewPasscode();
                } else {
                    // in mismatch.. redo the process from beggining of
                    // choosing passcode
                    messageView.setText(getResources().getString(
                            R.string.no_match_passcode_string));
                    mismatch = true;
                }
                blink.setRepeatMode(Animation.REVERSE);
                blink.setDuration(100);
                blink.setRepeatCount(2);

                blink.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        setDigitsEnabled(false);
                    }

                    /**
                     * Notifies the repeating of the animation.
                     */
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    /**
                     * Notifies the end of the animation.
                     */
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetDots();
                        if (mismatch) {
                            messageView.setText(getResources().getString(
                                    R.string.choose_passcode_string));
                            Toast.makeText(PincodePsw.this, "choose 4 digit password", Toast.LENGTH_SHORT).show();
                            resetEntries();
                            settingPasscode = true;
                            mismatch = false;
                        } else {
                            // After a saved code the screen switches to unlock mode; storedCode
                            // already holds the new code from saveNewPasscode.
                            locked = true;
                            messageView.setText(getResources().getString(
                                    R.string.locked_string));
                            messageView.setTextColor(ContextCompat.getColor(PincodePsw.this,R.color.white));
                        }
                        setDigitsEnabled(true);
                    }
                });
                messageView.startAnimation(blink);


                // Cleared right after the animation starts rather than when it ends, so a new
                // fourth digit cannot re-enter this branch; onAnimationEnd then sets
                // settingPasscode or locked.
                confirmingPasscode = false;
            } else if (settingPasscode) {
                resetDots();
                messageView.setText(getResources().getString(
                        R.string.confirm_passcode_string));
                Toast.makeText(this, "Confirm passcode", Toast.LENGTH_SHORT).show();
                confirmingPasscode = true;
                settingPasscode = false;
            } else if (locked) {
                passcodeMatched = verifyEnteredCode();

                if (passcodeMatched) {
                    messageView.setText(getResources().getString(
                            R.string.granted_string));
                    messageView.setTextColor(ContextCompat.getColor(this,R.color.white));
                    failCount = 0;

                } else {
                    // A wrong code shakes the top view and empties the dots at once; the buffer
                    // itself is cleared when the blink ends.
                    showWrongAnimation();
                    messageView.setText(getResources().getString(
                            R.string.denied_string));
                    messageView.setTextColor(ContextCompat.getColor(this,R.color.white));

                    failCount++;
                }
                blink.setRepeatMode(Animation.REVERSE);
                blink.setDuration(100);
                blink.setRepeatCount(2);
                blink.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The keys were already disabled in recordDigit and stay off during the
                        // blink.
                        setDigitsEnabled(false);
                        if (passcodeMatched) {
                        }
                    }

                    /**
                     * Notifies the repeating of the animation.
                     */
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    /**
                     * Notifies the end of the animation.
                     */
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        resetDots();
                        if (passcodeMatched) {
                            routeNext();
                        } else {
                            messageView.setTextColor(ContextCompat.getColor(PincodePsw.this,R.color.white));

                            for (int i = 0; i < enteredCode.length; i++) {
                                enteredCode[i] = -1;
                            }
                            // Only a wrong code turns the keys back on; after a correct one they
                            // stay off while routeNext runs.
                            setDigitsEnabled(true);
                        }
                    }
                });

                messageView.startAnimation(blink);
            }
        }
    }


    /**
     * Plays the shake animation on the view top4 on the UI thread; the Thread object only serves
     * as the Runnable and is never started.
     */
    protected void showWrongAnimation() {

        runOnUiThread(new Thread() {
            public void run() {
                final Animation animation = AnimationUtils.loadAnimation(
                        PincodePsw.this, R.anim.shake);
                findViewById(R.id.top4).startAnimation(animation);
            }
        });
        resetDots();

    }

}
