package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app processes, for when usage stats tell nothing.
 */
public class RunningAppScanner {

    public static List<AppUsageEntry> getRunningApps(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AppUsageEntry> entries = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return entries;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName;
            boolean foreground = process.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            // a smaller lru was used more recently, so the most recent gets the highest time
            entries.add(new AppUsageEntry(packageName, foreground, -process.lru));
        }
        return entries;
    }
}
