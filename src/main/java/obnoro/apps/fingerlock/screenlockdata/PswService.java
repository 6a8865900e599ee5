/*
 * Starts a verification activity in a new task with two extras, then stops itself. Subclasses
 * choose a different activity by overriding verifier.
 */
package obnoro.apps.fingerlock.screenlockdata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import obnoro.apps.fingerlock.PincodePsw;

/**
 * Opens the PIN check on its own task, as the app locker does, then stops.
 */
public class PswService extends Service {

    /**
     * The activity to open; here it is the PIN screen.
     */
    protected Class<?> verifier() {
        return PincodePsw.class;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent check = new Intent(this, verifier());
        check.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        check.putExtra("f", 1);
        check.putExtra("com.example.lockapp.isservice", true);
        startActivity(check);
        // The service has no more work once the activity is launched.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
