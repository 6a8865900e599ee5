/*
 * Runs a check every 300 ms that finds the app in the foreground. When the user switches into an
 * app listed by LockedAppStore, it opens PincodePsw or PatternSecond over it, chosen by setLock in
 * the "passcode" preferences. The foreground package comes from UsageStatsManager on Lollipop and
 * newer, from the first running process on older systems, and from RunningAppScanner when both
 * give an empty name. State shared between ticks (lastForegroundApp, lockedPackage and two
 * timestamps) decides whether a return to a locked app needs a new lock screen, and an alarm
 * restarts the service 3 seconds after its task is removed.
 */
package obnoro.apps.fingerlock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import unnamed.AppUsageEntry;
import unnamed.AppUsageSorter;
import unnamed.LockedAppStore;
import unnamed.RunningAppScanner;

@SuppressLint("NewApi")
public class RetriveRunningAppService extends Service {
    /**
     * Package last covered by a lock screen; a different locked app always triggers a lock, the
     * same one only after the relock delay.
     */
    public static String lockedPackage;
    private SharedPreferences prefs;
    private Set<String> lockedApps;
    private SharedPreferences defaultPrefs;
    private SharedPreferences passcodePrefs;
    SharedPreferences.Editor defaultEditor ,passcodeEditor;
    /**
     * Last foreground package other than this app's own. Because the lock screen itself is never
     * recorded here, returning from it to the locked app does not count as a new switch.
     */
    private static String lastForegroundApp = "";
    private String topApp;
    private final IBinder binder = new LocalBinder();
    private TimerTask checkTask;
    private Timer timer=new Timer();

    /**
     * Last time some other package was seen and last time the locked package was seen, both
     * stamped only after a lock screen has been launched; their difference is tested against
     * LockedAppStore.relockDelay.
     */
    long lastOtherAppTime=  System.currentTimeMillis();
    long lastLockedAppTime=0;

    boolean lockLaunched = false;

    public RetriveRunningAppService() {
        lockedPackage = "";
    }

    /**
     * On Lollipop and newer, it takes usage stats for the last 1,000,000 ms (about 16.7 minutes)
     * and returns the package with the latest lastTimeUsed; entries with equal timestamps
     * overwrite each other in the TreeMap, so the later one in the list wins.
     */
    private String getForegroundPackage()
    {
        String foregroundPackage="";
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (stats != null&&stats.size()>0) {

                SortedMap<Long, UsageStats> statsByLastUse = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    statsByLastUse.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (statsByLastUse != null && !statsByLastUse.isEmpty())
                    foregroundPackage=statsByLastUse.get(statsByLastUse.lastKey()).getPackageName();
            }
        }
        else {

            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

            foregroundPackage=processes.get(0).processName;
        }
        // An empty name falls back to the scanner; after sorting, the last entry marked foreground
        // wins.
        if(foregroundPackage.equals("")){
            Log.d("app1","vivo");
            List<AppUsageEntry> entryList = RunningAppScanner.getRunningApps(getApplicationContext());
            Collections.sort(entryList, new AppUsageSorter.UsageTimeComparator());
            Log.d("topapp = ",String.valueOf(entryList.size()-1));
            for(AppUsageEntry ent :entryList){

                if (ent.foreground) {
                    foregroundPackage=ent.packageName;
                    Log.d("topapp",foregroundPackage);
                }
            }
        }
        return foregroundPackage;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both fields read the default preferences; defaultPrefs supplies the locked-app list on
        // each tick.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(
                this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        defaultEditor=prefs.edit(); // for preference editing

        restartCheckTask();
        // Runs at once and then every 300 ms on the Timer's own background thread.
        timer.schedule(checkTask,0,300);

        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {


        // A one-shot alarm on time since boot starts this service again 3 seconds after the user
        // removes its task.
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 3000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }
    /**
     * A TimerTask can be scheduled only once, so a task that was scheduled is cancelled and
     * replaced by a new one before onStartCommand schedules it.
     */
    private void restartCheckTask()
    {
        if(checkTask==null || checkTask.cancel()) {
            checkTask = new CheckTask();
        }
    }

    class CheckTask extends TimerTask{
        @Override
        public void run() {
            lockedApps = LockedAppStore.getLockedApps(defaultPrefs);
            if (lockedApps != null && !lockedApps.isEmpty()) {
                topApp = getForegroundPackage();
                for(String app : lockedApps){
                    Log.d("app1","2"+app);
                    Log.d("app1","22"+topApp);
                    // A lock is considered only when this locked app has just come to the front,
                    // that is, when it differs from the last recorded foreground app.
                    if(topApp.equals(app) && !lastForegroundApp.equals(topApp))
                    {
                        Log.d("app1","3");
                        // Locks again when the gap between the last sighting elsewhere and the
                        // last sighting of the locked app exceeds relockDelay, or when a different
                        // locked app is opening.
                        if( lastOtherAppTime - lastLockedAppTime >
                                 LockedAppStore.relockDelay ||
                                !lockedPackage.equals(app))
                        {

                            Log.d("app1", "4");
                            passcodePrefs = getSharedPreferences("passcode", Context.MODE_PRIVATE);
                            passcodeEditor = passcodePrefs.edit();
                            int lockType = passcodePrefs.getInt("setLock", 1);
                            // LockOption "no" makes refreshLockState in PincodePsw enter unlock
                            // mode when a passcode is stored.
                            passcodeEditor.putString("LockOption", "no");
                            passcodeEditor.commit();

                            Intent i ;
                            // setLock 1, which is also the default, picks the PIN screen; any
                            // other value picks the pattern screen.
                            if(lockType==1){
                                i = new Intent(RetriveRunningAppService.this, PincodePsw.class);
                            }else{
                                i = new Intent(RetriveRunningAppService.this, PatternSecond.class);
                            }
                            // With f=1, back on the lock screen goes to the home screen, and with
                            // isservice=true a correct code just finishes instead of routing on.
                            i.putExtra("f", 1);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK is required when starting an activity from a service
                            // context, and CLEAR_TASK empties that task before the lock screen
                            // starts.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.putExtra("com.example.lockapp.isservice", true);
                            i.putExtra("change_passcode",false);
                            RetriveRunningAppService.this.startActivity(i);

                            lockedPackage = app;
                            lockLaunched=true;
                        }
                        if (!topApp.equals(getPackageName()))
                            lastForegroundApp = topApp;

                    }
                    else
                    {
                        // Timestamps are kept only after a lock screen has been launched; for each
                        // locked entry that is not a fresh switch, seeing that entry in front
                        // stamps lastLockedAppTime and anything else stamps lastOtherAppTime.
                        if(lockLaunched) {
                            if (topApp.equals(app)) {
                                lastLockedAppTime = System.currentTimeMillis();
                            }
                            else{
                                lastOtherAppTime = System.currentTimeMillis();
                            }
                        }

                    }
                }
                // Also recorded after the loop, so the next tick sees the current app as already
                // in front.
                if (!topApp.equals(getPackageName()))
                    lastForegroundApp = topApp;
            }
        }
    }
    public class LocalBinder extends Binder {

    }


}
