/*
 * Robolectric tests of the screen lock. They cover the settings screen that turns the lock service
 * and the password protection off and on, and the lock screen that the service opens on
 * screen-off, with its ticking clock. They also cover the verifier that unlocking leads to, and
 * the location rationale. screenOff starts the service, broadcasts screen-off and keeps the opened
 * lock activity in a static field. longPressUnlock runs whichever password service the unlock
 * asked for and returns the activity that this service started.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import obnoro.apps.fingerlock.screenlockdata.App;
import obnoro.apps.fingerlock.screenlockdata.LockScreenService;
import obnoro.apps.fingerlock.screenlockdata.PswPatternService;
import obnoro.apps.fingerlock.screenlockdata.PswService;
import unnamed.LockScreenView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences passcode = app.getSharedPreferences("passcode", 0);

    /**
     * Static because screenOff is static; it holds the most recent lock screen, so a test can
     * pause, stop and destroy it.
     */
    private static ActivityController<App> shownLock;

    /** Turns the screen off with the service running and opens the lock screen it asks for. */
    static App screenOff(Application app) {
        // The service has to be running before the broadcast, because the started App activity
        // checked below is its answer to screen-off.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast.
        ShadowLooper.idleMainLooper();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(App.class.getName(), shown.getComponent().getClassName());
        shownLock = Robolectric.buildActivity(App.class, shown).setup();
        return shownLock.get();
    }

    /** The lock screens' clock threads that are running. */
    private static Set<Thread> clocks() {
        Set<Thread> clocks = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A clock thread is recognised by its class being nested in LockScreenView. The result
            // is a snapshot of the threads alive at the call.
            if (thread.getClass().getName().startsWith(LockScreenView.class.getName() + "$")) {
                clocks.add(thread);
            }
        }
        return clocks;
    }

    /** Long-presses Unlock and, when a service was asked for, runs it; says what it opened. */
    private Intent longPressUnlock(App lock) {
        lock.findViewById(R.id.btnUnlock).performLongClick();
        assertTrue(lock.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        if (service == null) {
            return null;
        }
        // Any service other than PswService is taken to be PswPatternService.
        Class<? extends PswService> type = service.getComponent().getClassName().equals(PswService.class.getName())
                ? PswService.class : PswPatternService.class;
        Robolectric.buildService(type, service).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockScreenSettingTurnsTheServiceOffAndOn() {
        lockScreen settings = Robolectric.setupActivity(lockScreen.class);
        settings.findViewById(R.id.btnOn).performClick();
        // btnOn toggles. From fresh preferences, the first click saves "off" and stops the
        // service, and the second saves "on" and starts it again.
        assertEquals("off", passcode.getString("lockScreen", null));
        assertEquals("Screen Lock Status is Off...", ShadowToast.getTextOfLatestToast());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        settings.findViewById(R.id.btnOn).performClick();
        assertEquals("on", passcode.getString("lockScreen", null));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void protectionOnAsksForAPasscodeTypeAndOffGoesThroughTheVerifier() {
        lockScreen settings = Robolectric.setupActivity(lockScreen.class);
        settings.findViewById(R.id.btnOff).performClick();
        // btnOff also toggles. With no pattern set, turning protection on leads to
        // PasswordVerification.
        assertEquals("on", passcode.getString("pswProtect", null));
        assertEquals(PasswordVerification.class.getName(), Screens.next(settings));
        passcode.edit().putInt("setLock", 2).commit();
        settings = Robolectric.setupActivity(lockScreen.class);
        settings.findViewById(R.id.btnOff).performClick();
        // With setLock 2, turning protection off sets flag4lockScreen to 1 and goes through
        // PatternSecond.
        assertEquals("off", passcode.getString("pswProtect", null));
        assertEquals(1, passcode.getInt("flag4lockScreen", 0));
        assertEquals(PatternSecond.class.getName(), Screens.next(settings));
    }

    @Test
    public void backFromTheSettingsWithAPatternSavesLockOption() {
        passcode.edit().putInt("setLock", 2).putString("LockOption", "no").commit();
        // Leaving the settings with a pattern set turns LockOption from "no" to "yes".
        Robolectric.setupActivity(lockScreen.class).onBackPressed();
        assertEquals("yes", passcode.getString("LockOption", null));
    }

    @Test
    public void screenOffShowsTheClockAndUnlockClosesItWithoutProtection() throws Exception {
        Set<Thread> earlier = clocks();
        App lock = screenOff(app);
        // The difference between the two snapshots is the thread this lock screen started, and it
        // must be exactly one.
        Set<Thread> clock = clocks();
        clock.removeAll(earlier);
        assertEquals(1, clock.size());
        String time = ((TextView) lock.findViewById(R.id.tvTime)).getText().toString();
        // Two digits each for hours, minutes and seconds.
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.tvDate)).getText().toString().contains(","));
        Screens.save(lock, "lock-screen");
        // Sleeping over a second lets the clock tick, and idling runs the text update it posted,
        // so the time shown has changed.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        assertTrue(!time.equals(((TextView) lock.findViewById(R.id.tvTime)).getText().toString()));
        // Without protection, the long press only finishes the lock screen and starts no service.
        assertNull(longPressUnlock(lock));
        shownLock.pause().stop().destroy();
        Thread ticking = clock.iterator().next();
        // Destroying the lock screen must end its clock thread within two seconds.
        ticking.join(2000);
        assertFalse(ticking.isAlive());
    }

    @Test
    public void unlockWithAPinOpensThePinCheckThatClosesOnTheRightCode() {
        PincodeTest.storePin(passcode, 3, 1, 4, 1);
        passcode.edit().putString("pswProtect", "on").commit();
        Intent check = longPressUnlock(screenOff(app));
        assertEquals(PincodePsw.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("com.example.lockapp.isservice", false));
        PincodePsw pin = Robolectric.buildActivity(PincodePsw.class, check).setup().get();
        // The wrong PIN 3142 keeps the check open, and the stored 3141 closes it.
        PincodeTest.press(pin, 3, 1, 4, 2);
        assertTrue(!pin.isFinishing());
        PincodeTest.press(pin, 3, 1, 4, 1);
        assertTrue(pin.isFinishing());
    }

    @Test
    public void unlockWithAPatternOpensThePatternCheck() {
        passcode.edit().putString("pswProtect", "on").putInt("setLock", 2).commit();
        Intent check = longPressUnlock(screenOff(app));
        assertEquals(PatternSecond.class.getName(), check.getComponent().getClassName());
        // Unlocking through a pattern also sets LockOption to "yes".
        assertEquals("yes", passcode.getString("LockOption", null));
    }

    @Test
    public void aRefusedLocationShowsWhyAndOkAsksForItAgain() throws Exception {
        // With the rationale flag set, the lock screen shows a snackbar that explains the location
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        App lock = screenOff(app);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.permission_location_rationale),
                ((TextView) lock.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        Screens.save(lock, "lock-screen-location-reason");
        lock.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(lock).getLastRequestedPermission();
        // The action asks again with request code 0 and includes fine location.
        assertEquals(0, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
