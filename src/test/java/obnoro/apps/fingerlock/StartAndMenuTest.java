/*
 * Covers the app's entry screens under Robolectric: StartActivity, MainActivity's menu and
 * FeedBack. Each test sets up an activity and either clicks a view or reads its state, then checks
 * the service or activity that was started. Screens.next reads screens named by class, and the
 * shadow's intent queue is read directly where an intent carries no class.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnoro.apps.fingerlock.ads.ExitActivity;
import obnoro.apps.fingerlock.ads.StartActivity;
import obnoro.apps.fingerlock.screenlockdata.LockScreenService;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    @Test
    public void startOpensTablesStartsLockServiceAndMainMenu() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // StartActivity starts LockScreenService as soon as it is created, before any click.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        // StartActivity.database is a static field, so it can be queried straight after setup; a
        // count of 2 means both Top_App and Tools_App exist.
        Cursor tables = StartActivity.database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)",
                new String[]{"Top_App", "Tools_App"});
        assertEquals(2, tables.getCount());
        tables.close();
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), Screens.next(start));
    }

    @Test
    public void startLeavesLockServiceWhenLockScreenIsOff() {
        // A lockScreen value of "off" keeps StartActivity from starting the service.
        RuntimeEnvironment.getApplication().getSharedPreferences("passcode", 0).edit()
                .putString("lockScreen", "off").commit();
        Robolectric.setupActivity(StartActivity.class);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void mainMenuEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.screenLock).performClick();
        assertEquals(lockScreen.class.getName(), Screens.next(main));
        main.findViewById(R.id.appLock).performClick();
        assertEquals(AppLock.class.getName(), Screens.next(main));
        main.findViewById(R.id.SecuritySetting).performClick();
        assertEquals(SecuritySetting.class.getName(), Screens.next(main));
        main.findViewById(R.id.feedback).performClick();
        // The feedback intent carries an action and a market URI but no class, so Screens.next
        // would skip it; it is taken from the queue directly instead.
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("market://details?id=obnoro.apps.fingerlock", feedback.getDataString());
        // Back on the main menu opens ExitActivity.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), Screens.next(main));
    }

    @Test
    public void feedbackShowsItsLayout() {
        FeedBack feedBack = Robolectric.setupActivity(FeedBack.class);
        // The first child of the content view is the layout root, and the root's first child is
        // the text view holding feedback_text.
        android.view.ViewGroup layout = (android.view.ViewGroup)
                ((android.view.ViewGroup) feedBack.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(feedBack.getString(R.string.feedback_text),
                ((android.widget.TextView) layout.getChildAt(0)).getText().toString());
    }
}
