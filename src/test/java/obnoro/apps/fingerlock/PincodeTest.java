/*
 * Exercises PincodePsw under Robolectric by tapping its digit and delete keys through press, then
 * checks the prompt text, the digits written to the passcode preferences and which activity a
 * correct PIN starts. A PIN is either chosen on the screen by entering it twice, or placed
 * beforehand with storePin, after which one entry verifies it. The flags stored beside it
 * (flag4lockScreen, SecurityAnsF, LockOption) and the flag extra steer where a correct PIN leads.
 * PatternLoadTask and its static loadFinished field are driven here too, since the verifier waits
 * on them before opening AppList.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.PatternLoadTask;

@RunWith(RobolectricTestRunner.class)
public class PincodeTest {

    private final SharedPreferences passcode = RuntimeEnvironment.getApplication().getSharedPreferences("passcode", 0);

    /**
     * A negative digit taps the delete key instead of a number. After all taps the main looper is
     * run 2 seconds ahead, so any steps the screen posts with a delay have run before anything is
     * asserted.
     */
    static void press(PincodePsw pin, int... digits) {
        int[] keys = {R.id.no_0_image, R.id.no_1_image, R.id.no_2_image, R.id.no_3_image, R.id.no_4_image,
                R.id.no_5_image, R.id.no_6_image, R.id.no_7_image, R.id.no_8_image, R.id.no_9_image};
        for (int digit : digits) {
            pin.findViewById(digit < 0 ? R.id.back_image : keys[digit]).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Writes a verified PIN straight into the passcode preferences: the flag, setLock 1 for the
     * PIN lock and one int per digit, so storePin(p, 2, 5, 8, 0) gives code0=2 through code3=0.
     * Only the first four values are read, and fewer than four throw
     * ArrayIndexOutOfBoundsException. SecurityTest uses it too.
     */
    static void storePin(SharedPreferences passcode, int... code) {
        SharedPreferences.Editor editor = passcode.edit().putBoolean("isPasscodeSet", true).putInt("setLock", 1);
        for (int i = 0; i < 4; i++) {
            editor.putInt("code" + i, code[i]);
        }
        editor.commit();
    }

    private static String message(PincodePsw pin) {
        return ((TextView) pin.findViewById(R.id.passcode_message_textview)).getText().toString();
    }

    @Test
    public void choosingAndConfirmingAPinSavesIt() {
        PincodePsw pin = Robolectric.setupActivity(PincodePsw.class);
        assertEquals(pin.getString(R.string.choose_passcode_string), message(pin));
        // The first entry only moves the prompt on to confirm; nothing is saved until the matching
        // second entry.
        press(pin, 1, 2, 3, 4);
        assertEquals(pin.getString(R.string.confirm_passcode_string), message(pin));
        press(pin, 1, 2, 3, 4);
        // code3 holds the last digit, 4, and the screen then reports itself locked.
        assertTrue(passcode.getBoolean("isPasscodeSet", false));
        assertEquals(4, passcode.getInt("code3", -1));
        assertEquals(pin.getString(R.string.locked_string), message(pin));
    }

    @Test
    public void aMismatchStartsOverAndSavesNothing() {
        PincodePsw pin = Robolectric.setupActivity(PincodePsw.class);
        press(pin, 1, 2, 3, 4);
        // A different confirmation drops the first entry: nothing is saved and the prompt returns
        // to choose, after which a new pair of equal entries ending in 8 is saved.
        press(pin, 4, 3, 2, 1);
        assertFalse(passcode.getBoolean("isPasscodeSet", false));
        assertEquals(pin.getString(R.string.choose_passcode_string), message(pin));
        press(pin, 5, 6, 7, 8);
        press(pin, 5, 6, 7, 8);
        assertEquals(8, passcode.getInt("code3", -1));
    }

    @Test
    public void wrongPinIsDeniedThenRightPinOpensAppList() throws Exception {
        storePin(passcode, 2, 5, 8, 0);
        // The app-list load is run to completion and waited on with get() before the screen opens.
        new PatternLoadTask(RuntimeEnvironment.getApplication()).execute(false).get();
        // The flag extra of 1 is what sends a correct PIN on to AppList in this test.
        PincodePsw pin = Robolectric.buildActivity(PincodePsw.class,
                new Intent(RuntimeEnvironment.getApplication(), PincodePsw.class).putExtra("flag", 1)).setup().get();
        // 2, 5, 8, 1 differs from the stored PIN only in its last digit, and it is denied without
        // closing the screen.
        press(pin, 2, 5, 8, 1);
        assertEquals(pin.getString(R.string.denied_string), message(pin));
        assertFalse(pin.isFinishing());
        // the delete key steps back over a wrong digit; while the installed apps still load,
        // the screen waits for them and stays responsive
        PatternLoadTask.loadFinished = false;
        // 2, 5, 9, delete, 8, 0 amounts to the stored 2, 5, 8, 0.
        press(pin, 2, 5, 9, -1, 8, 0);
        assertFalse(pin.isFinishing());
        PatternLoadTask.loadFinished = true;
        // The screen closes only once the load is marked finished and the looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(pin.isFinishing());
        assertEquals(AppList.class.getName(), Screens.next(pin));
    }

    @Test
    public void theRightPinRoutesByTheStoredFlags() {
        // Each row pairs a flag set to 1 with the screen a correct PIN should then open. "none"
        // names no flag the screen acts on, so the PIN leads to PasswordVerification and that key
        // stays at 1, while the real flags are reset to 0 when used.
        String[][] cases = {{"flag4lockScreen", lockScreen.class.getName()}, {"SecurityAnsF", SecurityQue.class.getName()},
                {"none", PasswordVerification.class.getName()}};
        for (String[] flagAndScreen : cases) {
            storePin(passcode, 7, 7, 7, 7);
            // LockOption "no" is set in every round, so only the flag varies between rounds.
            passcode.edit().putString("LockOption", "no").putInt(flagAndScreen[0], 1).commit();
            PincodePsw pin = Robolectric.setupActivity(PincodePsw.class);
            press(pin, 7, 7, 7, 7);
            // The flag name serves as the failure message, so a failing round says which case it
            // was.
            assertEquals(flagAndScreen[0], flagAndScreen[1], Screens.next(pin));
            assertEquals(flagAndScreen[0].equals("none") ? 1 : 0, passcode.getInt(flagAndScreen[0], 0));
            // The preferences persist from round to round within the test, so they are cleared
            // before the next flag is stored.
            passcode.edit().clear().commit();
        }
        // a new PIN, entered once more, leads on to the security question, then to the settings
        for (String answer : new String[]{"ans", "Rex"}) {
            // With no PIN stored the screen starts by asking for a new one. A stored answer of
            // "ans" leads to SecurityQue, while "Rex" leads to SecuritySetting.
            passcode.edit().clear().putString("SecurityAns", answer).commit();
            PincodePsw pin = Robolectric.setupActivity(PincodePsw.class);
            press(pin, 4, 2, 4, 2);
            press(pin, 4, 2, 4, 2);
            press(pin, 4, 2, 4, 2);
            assertEquals(answer.equals("ans") ? SecurityQue.class.getName() : SecuritySetting.class.getName(),
                    Screens.next(pin));
        }
        // clear() ran before each round, so this AppLockEn of 1 was written during the last round,
        // the "Rex" one.
        assertEquals(1, passcode.getInt("AppLockEn", 0));
    }
}
