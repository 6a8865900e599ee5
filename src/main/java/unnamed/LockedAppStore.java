package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The locked apps' package names and the lock-again delay, both kept in the default preferences.
 * The screens that change them attach while they are shown.
 */
public class LockedAppStore {
    private static final String LOCKED_APPS = "locked_apps";

    /** How long, in milliseconds, a locked app may be left before it is locked again. */
    public static long relockDelay = 0;
    private static SharedPreferences prefs;

    public static void attach(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        relockDelay = Long.parseLong(prefs.getString("lock_timeout_index", "0"));
    }

    public static void detach() {
        prefs = null;
    }

    public static Set<String> getLockedApps(SharedPreferences preferences) {
        return new HashSet<>(preferences.getStringSet(LOCKED_APPS, Collections.<String>emptySet()));
    }

    /** Locks or unlocks an app; only while a screen is attached. */
    static void setLocked(String packageName, boolean locked) {
        Set<String> lockedApps = getLockedApps(prefs);
        if (locked) {
            lockedApps.add(packageName);
        } else {
            lockedApps.remove(packageName);
        }
        prefs.edit().putStringSet(LOCKED_APPS, lockedApps).commit();
    }
}
