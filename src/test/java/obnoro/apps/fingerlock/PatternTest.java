/*
 * Drives the pattern-lock screens under Robolectric by synthesizing touch gestures, then checks
 * the on-screen text, the continue button and what lands in shared preferences. A pattern is set
 * up on PatternPsw, which needs a drawing, a click, a matching redraw and a second click before it
 * writes the pattern to the default preferences and setLock 2 to the passcode preferences.
 * PatternSecond checks a pattern stored that way. Screens.next reports which activity a screen
 * started.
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
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    /**
     * The app's private passcode preferences (mode 0 is MODE_PRIVATE), where setLock and
     * flag4lockScreen are kept; the pattern itself is read from the default preferences below
     * under the key pass.
     */
    private final SharedPreferences passcode = RuntimeEnvironment.getApplication().getSharedPreferences("passcode", 0);
    private final SharedPreferences defaults =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Draws through the cells (0 to 8, row by row) with one finger. */
    static void draw(LockPatternView view, int... cells) {
        // All events share one down time and each later event comes one millisecond later, so the
        // gesture reads as a single stroke. Cell c sits at column c % 3 and row c / 3, and the
        // +0.5 aims at the middle of that third: on a 300-pixel-wide view, cell 5 gives x = 100 *
        // 2.5 = 250.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = view.getWidth() / 3f * (cells[i] % 3 + 0.5f);
            float y = view.getHeight() / 3f * (cells[i] / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            // Only the last cell lifts the finger, one millisecond after its move, which ends the
            // stroke and hands the pattern to the screen.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void patternIsDrawnTwiceAndSaved() {
        PatternPsw setup = Robolectric.setupActivity(PatternPsw.class);
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_pattern_view);
        TextView info = (TextView) setup.findViewById(R.id.lock_text_info);
        Button next = (Button) setup.findViewById(R.id.insert_pattern_continue);
        // Three dots are too few: the screen asks for four and leaves Continue disabled, and the
        // next stroke of five enables it.
        draw(view, 0, 1, 2);
        assertEquals(setup.getString(R.string.connect_4dots_message), info.getText().toString());
        assertFalse(next.isEnabled());
        draw(view, 0, 1, 2, 5, 8);
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(setup.getString(R.string.confirm), next.getText().toString());
        // After Continue the button reads Confirm; a different redraw is refused and keeps it
        // disabled.
        draw(view, 0, 3, 6, 7);
        assertEquals(setup.getString(R.string.redraw_pattern_to_confirm_message), info.getText().toString());
        assertFalse(next.isEnabled());
        draw(view, 0, 1, 2, 5, 8);
        next.performClick();
        // Cells are stored as one digit each, numbered from 1, so cells 0, 1, 2, 5, 8 become
        // "12369".
        assertEquals("12369", defaults.getString("pass", null));
        assertEquals(2, passcode.getInt("setLock", 0));
        assertEquals(SecurityQue.class.getName(), Screens.next(setup));
    }

    @Test
    public void skippedMiddleDotIsJoined() {
        PatternPsw setup = Robolectric.setupActivity(PatternPsw.class);
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_pattern_view);
        Button next = (Button) setup.findViewById(R.id.insert_pattern_continue);
        // The test expects each dot that the stroke jumps over (1, 5 and 7) to be added, so this
        // first stroke matches the full seven-cell redraw and is saved as "1236987".
        draw(view, 0, 2, 8, 6);
        next.performClick();
        draw(view, 0, 1, 2, 5, 8, 7, 6);
        next.performClick();
        assertEquals("1236987", defaults.getString("pass", null));
    }

    @Test
    public void savedPatternUnlocksAndAWrongOneIsShownThenCleared() throws Exception {
        // "14789" is cells 0, 3, 6, 7, 8; setLock 2 selects the pattern lock, and with
        // flag4lockScreen at 1 a match is expected to open lockScreen.
        defaults.edit().putString("pass", "14789").commit();
        passcode.edit().putInt("setLock", 2).putInt("flag4lockScreen", 1).commit();
        PatternSecond check = Robolectric.setupActivity(PatternSecond.class);
        LockPatternView view = (LockPatternView) check.findViewById(R.id.lock_pattern_view);
        TextView error = (TextView) check.findViewById(R.id.error);
        // Four of the five cells make a wrong pattern: the error shows and the screen stays open.
        draw(view, 0, 3, 6, 7);
        assertEquals("Wrong Pattern", error.getText().toString());
        // Both wall-clock time and the paused main looper are moved on before the message is
        // expected to be gone, so the clearing is reached whichever clock it waits on.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", error.getText().toString());
        assertFalse(check.isFinishing());
        draw(view, 0, 3, 6, 7, 8);
        assertTrue(check.isFinishing());
        assertEquals(lockScreen.class.getName(), Screens.next(check));
        // A default of -1 makes this pass only if the flag was written back as 0, not merely
        // removed.
        assertEquals(0, passcode.getInt("flag4lockScreen", -1));
    }

    @Test
    public void passwordVerificationOpensPinOrPattern() {
        PasswordVerification choice = Robolectric.setupActivity(PasswordVerification.class);
        choice.findViewById(R.id.imgPin).performClick();
        assertEquals(PincodePsw.class.getName(), Screens.next(choice));
        // A fresh screen is set up for the second choice, so each click's started screen is read
        // from its own activity.
        choice = Robolectric.setupActivity(PasswordVerification.class);
        choice.findViewById(R.id.imgPattern).performClick();
        assertEquals(PatternPsw.class.getName(), Screens.next(choice));
    }
}
