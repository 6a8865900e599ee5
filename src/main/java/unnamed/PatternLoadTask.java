package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the launchable installed apps, sorted by name, into one list that the screens share.
 */
public class PatternLoadTask extends AsyncTask<Boolean, Void, Void> {

    /** Set on the background thread once the list is loaded, so the UI thread can wait for it. */
    public static volatile boolean loadFinished = false;
    private static volatile ArrayList<AppItem> apps = new ArrayList<>();
    private final Context context;

    public PatternLoadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ArrayList<AppItem> getApps() {
        return apps;
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppItem> loaded = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            AppItem app = new AppItem();
            app.setAppName(info.loadLabel(pm).toString());
            app.setPackageName(info.activityInfo.packageName);
            loaded.add(app);
        }
        Collections.sort(loaded, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                return a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        });
        apps = loaded;
        loadFinished = true;
        return null;
    }
}
