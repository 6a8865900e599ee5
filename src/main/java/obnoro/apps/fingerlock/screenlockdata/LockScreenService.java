/*
 * While the service runs, every screen-off broadcast starts the lock screen activity App. Repeated
 * starts reuse one receiver, and onDestroy removes it.
 */
package obnoro.apps.fingerlock.screenlockdata;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While it runs, the screen going off shows the lock screen.
 */
public class LockScreenService extends Service {

    private BroadcastReceiver screenOffReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startService can call this many times; the check keeps a single receiver registered.
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Intent lock = new Intent(context, App.class);
                    // Needed because the activity is started from a receiver's context, not from
                    // an activity.
                    lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lock);
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
        // Asks the system to recreate the service if it is killed, so the receiver is registered
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
