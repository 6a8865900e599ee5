/*
 * Robolectric tests that drive the app-lock screens end to end: reaching the app list through the
 * PIN, setting the lock-again delay, searching and locking apps in the list, and the locking
 * service that opens a verifier when a locked app comes to the front. Each test starts with three
 * fake launcher apps installed and the pattern-load task finished. Each test ends by clearing the
 * default preferences, which hold the locked apps and the delay that the assertions read. Helpers
 * read and tap list rows by position, feed usage stats to the service, and pick out the next
 * started activity that names a component.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PatternLoadTask;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * passcode holds the PIN, the lock type ("setLock") and the last checked delay button
     * ("radioSelect"). defaults holds the saved delay and the locked-app set.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences passcode = app.getSharedPreferences("passcode", 0);
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void installApps() throws Exception {
        // Each fake app resolves for the main/launcher intent, so it appears in the app list.
        // Together with FingerLock itself, the list test expects four rows in the order Camera,
        // FingerLock, Mail, Maps.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[]{"Maps", "Mail", "Camera"}) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = name;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + name.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        // get() blocks until the task has finished, so no test starts while that work is still
        // running.
        new PatternLoadTask(app).execute(false).get();
    }

    @After
    public void clearLocks() {
        // the locking service's timer outlives the test: with no locked app it does nothing
        defaults.edit().clear().commit();
    }

    /**
     * Builds each row view from the adapter instead of reading laid-out children, so rows that
     * would be off screen are still counted.
     */
    private static List<String> rows(AppList list) {
        ListView view = (ListView) list.findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.row_name)).getText().toString());
        }
        return names;
    }

    /**
     * Passes the row as both position and id, and clicks on a freshly built view for that row.
     */
    private static void tap(AppList list, int row) {
        ListView view = (ListView) list.findViewById(R.id.list_view);
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
    }

    @Test
    public void selectAppsGoesThroughThePinToTheAppList() {
        // Stores the PIN 9999 and then enters the same digits, so the check passes and the screen
        // moves on to the app list.
        PincodeTest.storePin(passcode, 9, 9, 9, 9);
        AppLock appLock = Robolectric.setupActivity(AppLock.class);
        appLock.findViewById(R.id.selectApp).performClick();
        Intent check = shadowOf(appLock).getNextStartedActivity();
        assertEquals(PincodePsw.class.getName(), check.getComponent().getClassName());
        PincodePsw pin = Robolectric.buildActivity(PincodePsw.class, check).setup().get();
        PincodeTest.press(pin, 9, 9, 9, 9);
        assertEquals(AppList.class.getName(), Screens.next(pin));
    }

    @Test
    public void lockAgainDelayIsSavedAndShownCheckedNextTime() {
        AppLock appLock = Robolectric.setupActivity(AppLock.class);
        appLock.findViewById(R.id.relockTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio5mins)).setChecked(true);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // The 5-minute button saves its delay as a string of milliseconds: 5 × 60 × 1000 = 300000.
        assertEquals("300000", defaults.getString("lock_timeout_index", null));
        appLock.findViewById(R.id.relockTime).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio5mins)).isChecked());
    }

    @Test
    public void lockAgainOkWithNothingChosenLocksImmediately() {
        // -1 makes the dialog open with no delay button checked.
        passcode.edit().putInt("radioSelect", -1).commit(); // an id that no button has
        AppLock appLock = Robolectric.setupActivity(AppLock.class);
        appLock.findViewById(R.id.relockTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(android.R.id.title);
        assertEquals("When to lock the app after exiting?", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // OK with nothing checked falls back to "30". When the dialog opens again, "Immediately"
        // is the checked button.
        assertEquals("30", defaults.getString("lock_timeout_index", null));
        appLock.findViewById(R.id.relockTime).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioImmediately)).isChecked());
    }

    @Test
    public void appListSearchesLocksAndKeepsTheLocks() {
        AppList list = Robolectric.setupActivity(AppList.class);
        // The rows are in alphabetical label order, with the app's own entry among the fake ones.
        assertEquals(java.util.Arrays.asList("Camera", "FingerLock", "Mail", "Maps"), rows(list));
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "MA" leaves Mail and Maps, so the match ignores case. Camera is dropped.
        search.setQuery("MA", false);
        assertEquals(java.util.Arrays.asList("Mail", "Maps"), rows(list));
        // In the filtered list, row 1 is Maps and is locked. Row 0 is Mail: the first tap locks it
        // and the second unlocks it, so only Maps stays locked.
        tap(list, 1);
        tap(list, 0);
        tap(list, 0);
        assertEquals(Collections.singleton("com.example.maps"), unnamed.LockedAppStore.getLockedApps(defaults));
        search.setQuery("", false);
        // Clearing the query brings back all four rows, and the locks are kept.
        assertEquals(4, rows(list).size());

        list.onBackPressed();
        assertEquals(AppLock.class.getName(), Screens.next(list));
        // The reopened list is paused right away so that leaving it posts the service start that
        // is checked below. Row 3 is Maps in the full list, and it shows the "on" lock drawable,
        // so the lock survived reopening.
        list = Robolectric.buildActivity(AppList.class).setup().pause().get();
        ListView view = (ListView) list.findViewById(R.id.list_view);
        ImageView maps = (ImageView) view.getAdapter().getView(3, null, view).findViewById(R.id.row_lock);
        assertEquals(R.drawable.on, shadowOf(maps.getDrawable()).getCreatedFromResId());
        // leaving the list starts the locking service through StartServiceReceiver
        ShadowLooper.idleMainLooper();
        assertEquals(RetriveRunningAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessATapSaysSoAndOpensItsSettings() {
        // With usage access ignored, tapping any row locks nothing. Instead it shows a toast and
        // opens the usage-access settings.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        AppList list = Robolectric.setupActivity(AppList.class);
        tap(list, 0);
        assertEquals("Permission required for locking apps.", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(list).getNextStartedActivity().getAction());
    }

    /** Puts the app in front, as usage stats tell it, and lets the service look twice. */
    private void toFront(String packageName) throws InterruptedException {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The record starts one second ago and was last used now, so it is the most recent daily
        // record for the package.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                .setLastTimeUsed(now).build());
        // The wait is in real time, not looper time, because the service checks the front app on
        // its own timer.
        Thread.sleep(700);
    }

    private Intent nextLock() {
        // Skips started activities that carry no component and returns the first one that does, or
        // null once the queue is empty.
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Locks the named apps through the app list and sets the lock-again delay through AppLock. */
    private void lockApps(String delayButton, String... names) {
        AppList list = Robolectric.setupActivity(AppList.class);
        for (String name : names) {
            tap(list, rows(list).indexOf(name));
        }
        AppLock appLock = Robolectric.buildActivity(AppLock.class).setup().get();
        appLock.findViewById(R.id.relockTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks only the button whose label equals delayButton and unchecks the others, so the
        // group needs at least five buttons.
        for (int i = 0; i < 5; i++) {
            RadioButton button = (RadioButton) ((android.view.ViewGroup) dialog.findViewById(R.id.radioTimeGroup)).getChildAt(i);
            button.setChecked(button.getText().toString().equals(delayButton));
        }
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        appLock.onPause();
        // Empties the queue of started activities, so later nextLock calls see only what the
        // service opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the screens above opened
        }
    }

    @Test
    public void aLockedAppInFrontOpensTheVerifierAndTheDelayIsHonoured() throws Exception {
        // Maps is locked with a 5-minute delay. Camera in front opens nothing. Maps in front opens
        // PincodePsw marked as coming from the service.
        lockApps("5mins later", "Maps");
        Robolectric.buildService(RetriveRunningAppService.class).create().startCommand(0, 1);
        toFront("com.example.camera");
        assertNull(nextLock());
        toFront("com.example.maps");
        Intent lock = nextLock();
        assertEquals(PincodePsw.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("f", 0));
        assertTrue(lock.getBooleanExtra("com.example.lockapp.isservice", false));
        // Within the 5 minutes, going to this app, back to Maps, to Camera and to Maps again opens
        // no second verifier.
        toFront(app.getPackageName());
        toFront("com.example.maps");
        toFront("com.example.camera");
        toFront("com.example.maps");
        assertNull(nextLock());
    }

    @Test
    public void withoutUsageStatsTheRunningProcessesTellWhatIsInFrontAndNoDelayRelocks() throws Exception {
        // setLock 2 makes PatternSecond the verifier, as the expected list shows.
        passcode.edit().putInt("setLock", 2).commit();
        lockApps("Immediately", "Mail");
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ServiceController<RetriveRunningAppService> service = Robolectric.buildService(RetriveRunningAppService.class).create().startCommand(0, 1);
        // fronts and locks pair up step by step. With the delay "Immediately", Mail locks at step
        // 1 and again at step 4, after Camera was in front. Step 2 is this app itself, and from
        // step 5 on the service is stopped.
        String[] fronts = {"com.example.camera", "com.example.mail", app.getPackageName(), "com.example.camera", "com.example.mail",
                "com.example.camera", "com.example.mail"};
        String[] locks = {null, PatternSecond.class.getName(), null, null, PatternSecond.class.getName(), null, null};
        for (int i = 0; i < fronts.length; i++) {
            if (i == 5) {
                service.destroy(); // a stopped service locks nothing
            }
            // The front process gets pid 10 + i and foreground importance. Maps, which is not
            // locked here, sits in the list as a cached process ahead of it, so the front app has
            // to be picked by importance and not by list position.
            ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(fronts[i], 10 + i, new String[]{fronts[i]});
            front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo("com.example.maps", 9, new String[]{"com.example.maps"});
            behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(activities).setProcesses(java.util.Arrays.asList(behind, front));
            Thread.sleep(700);
            Intent lock = nextLock();
            // The message is the front package, so a failure names the step that went wrong.
            assertEquals(fronts[i], locks[i], lock == null ? null : lock.getComponent().getClassName());
        }
    }
}
