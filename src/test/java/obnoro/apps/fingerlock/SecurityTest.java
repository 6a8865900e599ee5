/*
 * Checks the security question and the screens around it under Robolectric, driving them through
 * clicks, typed text, spinner selection and the forgot-passcode dialog. It then reads toasts, view
 * visibility and the passcode preferences. The question and answer saved by SecurityQue are what
 * the forgot dialogs on PincodePsw and PatternSecond compare against. SecuritySetting routes to a
 * verifier by setLock and sets SecurityAnsF, which PincodeTest shows sends a correct PIN back to
 * SecurityQue. Each test seeds the preferences first and sets up a new activity after each change
 * to them.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    /**
     * The app's private passcode preferences, shared with PincodeTest.storePin and holding the
     * flags these screens read or write.
     */
    private final SharedPreferences passcode = RuntimeEnvironment.getApplication().getSharedPreferences("passcode", 0);

    /** Answers the forgot-passcode dialog and says where it led. */
    private static String answerForgot(Activity screen, String answer) {
        // The dialog is expected to close on OK except after an empty answer, which keeps it open.
        // The result is null when no screen was started.
        screen.findViewById(R.id.forgotPsw).performClick();
        // ShadowDialog returns the most recently shown dialog, which is the one the click just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAns)).setText(answer);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(answer.isEmpty(), dialog.isShowing());
        return Screens.next(screen);
    }

    @Test
    public void forgotPasscodeChecksTheStoredAnswerOnBothVerifiers() {
        // With a PIN stored but no security question, the forgot link is hidden on both verifiers.
        PincodeTest.storePin(passcode, 1, 1, 1, 1);
        PincodePsw pin = Robolectric.setupActivity(PincodePsw.class);
        assertEquals(View.GONE, pin.findViewById(R.id.forgotPsw).getVisibility());
        PatternSecond pattern = Robolectric.setupActivity(PatternSecond.class);
        assertEquals(View.GONE, pattern.findViewById(R.id.forgotPsw).getVisibility());

        // an open PIN screen marks LockOption "yes" (the next one then sets a new PIN)
        passcode.edit().putString("LockOption", "no").putString("SecurityQue", "What's your favourite movie?")
                .putString("SecurityAns", "Alien").commit();
        for (Activity screen : new Activity[]{Robolectric.setupActivity(PincodePsw.class),
                Robolectric.setupActivity(PatternSecond.class)}) {
            // Each screen goes through the same three answers in turn: empty, wrong, then right.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.forgotPsw).getVisibility());
            // An empty answer leaves the dialog open, shows a toast asking for one and starts
            // nothing.
            assertNull(answerForgot(screen, ""));
            assertEquals("Plz, Enter your answer", ShadowToast.getTextOfLatestToast());
            // "Jaws" is not the stored "Alien": the dialog closes, a toast reports failure and no
            // screen opens.
            assertNull(answerForgot(screen, "Jaws"));
            assertEquals("Verification Failed", ShadowToast.getTextOfLatestToast());
            // The stored answer opens PasswordVerification, where a PIN or a pattern can be chosen
            // again.
            assertEquals(PasswordVerification.class.getName(), answerForgot(screen, "Alien"));
        }
    }

    @Test
    public void securityQuestionRefusesAnEmptyAnswerThenStoresItAndRoutes() {
        SecurityQue que = Robolectric.setupActivity(SecurityQue.class);
        // Submitting with no answer typed only shows a toast; nothing is stored and no screen
        // starts.
        que.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Plz, Enter your answer", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(que));
        ((Spinner) que.findViewById(R.id.spinner1)).setSelection(1);
        ((EditText) que.findViewById(R.id.ans)).setText("Tom");
        // Spinner position 1 is stored as its question text, "What's your father's name?",
        // together with the answer. Submitting also sets AppLockEn to 1, which SecuritySetting
        // needs to enable its question row.
        que.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Tom", passcode.getString("SecurityAns", null));
        assertEquals("What's your father's name?", passcode.getString("SecurityQue", null));
        assertEquals(1, passcode.getInt("AppLockEn", 0));
        // With AppLock unset, the submit leads to SecuritySetting.
        assertEquals(SecuritySetting.class.getName(), Screens.next(que));

        // With AppLock at 1 the same submit leads to AppLock instead, and the new answer replaces
        // the old one.
        passcode.edit().putInt("AppLock", 1).commit();
        que = Robolectric.setupActivity(SecurityQue.class);
        ((EditText) que.findViewById(R.id.ans)).setText("Ann");
        que.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Ann", passcode.getString("SecurityAns", null));
        assertEquals(AppLock.class.getName(), Screens.next(que));
    }

    @Test
    public void skipRoutesWithoutStoring() {
        // With fromPswPro at "yes", Skip goes to lockScreen and resets the flag to "no", so the
        // second Skip, on a new screen, goes to SecuritySetting.
        passcode.edit().putString("fromPswPro", "yes").commit();
        SecurityQue que = Robolectric.setupActivity(SecurityQue.class);
        ((EditText) que.findViewById(R.id.ans)).setText("ignored");
        que.findViewById(R.id.btnSkip).performClick();
        assertEquals(lockScreen.class.getName(), Screens.next(que));
        assertEquals("no", passcode.getString("fromPswPro", null));
        que = Robolectric.setupActivity(SecurityQue.class);
        que.findViewById(R.id.btnSkip).performClick();
        assertEquals(SecuritySetting.class.getName(), Screens.next(que));
        // Skip never stores the typed text as the answer.
        assertFalse(passcode.contains("SecurityAns"));
    }

    @Test
    public void securitySettingOpensTheVerifierOfSetLock() {
        // Indexed by setLock: 0 opens PasswordVerification to choose a lock, 1 the PIN verifier
        // and 2 the pattern verifier, so setLock 2 expects PatternSecond.
        String[] verifiers = {PasswordVerification.class.getName(), PincodePsw.class.getName(),
                PatternSecond.class.getName()};
        for (int setLock = 0; setLock < 3; setLock++) {
            passcode.edit().putInt("setLock", setLock).commit();
            SecuritySetting setting = Robolectric.setupActivity(SecuritySetting.class);
            setting.findViewById(R.id.pswSetting).performClick();
            assertEquals(verifiers[setLock], Screens.next(setting));
        }
    }

    @Test
    public void securityQuestionRowWorksOnlyWhenAppLockEnIsOne() {
        // setLock 1 records a PIN lock; while AppLockEn is unset, the question row stays disabled.
        passcode.edit().putInt("setLock", 1).commit();
        SecuritySetting setting = Robolectric.setupActivity(SecuritySetting.class);
        assertFalse(setting.findViewById(R.id.securityQue).isEnabled());
        passcode.edit().putInt("AppLockEn", 1).commit();
        setting = Robolectric.setupActivity(SecuritySetting.class);
        assertTrue(setting.findViewById(R.id.securityQue).isEnabled());
        // The enabled row opens the PIN verifier and sets SecurityAnsF to 1, the flag that sends a
        // correct PIN on to SecurityQue.
        setting.findViewById(R.id.securityQue).performClick();
        assertEquals(PincodePsw.class.getName(), Screens.next(setting));
        assertEquals(1, passcode.getInt("SecurityAnsF", 0));
    }
}
