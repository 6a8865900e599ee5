/*
 * Shows a full-screen LockScreenView over the keyguard and keeps a static handle to the newest
 * instance, so removeLockScreen can close it from elsewhere. The view's weather receiver is
 * registered only between onResume and onPause.
 */
package obnoro.apps.fingerlock.screenlockdata;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import obnoro.apps.fingerlock.screenlockdata.service.CurrentWeatherService;

import unnamed.LockScreenView;

/**
 * The lock screen: a full-screen LockScreenView shown over the keyguard.
 */
public class App extends Activity {

    /**
     * The newest instance created; set to null again when that instance is removed or destroyed.
     */
    private static App shown;
    private LockScreenView lockScreenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lockScreenView = new LockScreenView(this);
        setContentView(lockScreenView);
        // A later lock screen replaces the handle to an earlier one.
        shown = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(CurrentWeatherService.ACTION_WEATHER_UPDATE_RESULT);
        // Paired with the unregister in onPause, so the receiver is registered at most once while
        // the screen is in front.
        registerReceiver(lockScreenView.weatherReceiver, filter);
        lockScreenView.showSavedWeather();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(lockScreenView.weatherReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The handle is cleared only when it still points here, so destroying an older instance
        // leaves a newer one reachable.
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    /** Closes the lock screen that is shown; does nothing when none is. */
    public static void removeLockScreen() {
        if (shown != null) {
            shown.finish();
            shown = null;
        }
    }
}
