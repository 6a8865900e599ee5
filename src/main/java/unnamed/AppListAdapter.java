/*
 * Backs a list of installed apps that can be narrowed by name, where each app can be switched
 * between locked and unlocked. allApps is the full list as given, and shownApps is the filtered
 * copy that every position refers to. Lock state is read from the default preferences on each row
 * bind and written through LockedAppStore, so a change shows once notifyDataSetChanged redraws the
 * rows.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import obnoro.apps.fingerlock.R;

/**
 * The installed apps, each with its icon, its name and whether it is locked.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final int rowLayout;
    private final ArrayList<AppItem> allApps;
    private final ArrayList<AppItem> shownApps = new ArrayList<>();
    private final SharedPreferences prefs;

    public AppListAdapter(Context context, int rowLayout, ArrayList<AppItem> apps) {
        this.context = context;
        this.rowLayout = rowLayout;
        // Holds the caller's list; filter always starts again from it.
        this.allApps = apps;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        shownApps.addAll(apps);
    }

    /** Shows only the apps whose name holds the text, in any case; "" shows all. */
    public void filter(String text) {
        // Both sides are lowercased in the default locale, so "Mail" matches both "ma" and "AIL".
        String wanted = text.toLowerCase(Locale.getDefault());
        shownApps.clear();
        for (AppItem app : allApps) {
            if (app.getAppName().toLowerCase(Locale.getDefault()).contains(wanted)) {
                shownApps.add(app);
            }
        }
        notifyDataSetChanged();
    }

    /** Locks the app of that row, or unlocks it when it is locked. */
    public void selectItem(int position) {
        // position counts within the filtered list, so after filtering it means the row on screen,
        // not the index in allApps.
        String packageName = shownApps.get(position).getPackageName();
        // setLocked writes through LockedAppStore's own preferences, so a screen must be attached
        // there.
        LockedAppStore.setLocked(packageName, !LockedAppStore.getLockedApps(prefs).contains(packageName));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownApps.size();
    }

    @Override
    public Object getItem(int position) {
        return shownApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its earlier content, so every field below is set again.
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        AppItem app = shownApps.get(position);
        ImageView icon = convertView.findViewById(R.id.row_icon);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // Clears a recycled row's old icon when the package is not found.
            icon.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.row_name)).setText(app.getAppName());
        // Read for each row, so the on/off image matches the stored set.
        Set<String> lockedApps = LockedAppStore.getLockedApps(prefs);
        ((ImageView) convertView.findViewById(R.id.row_lock)).setImageResource(
                lockedApps.contains(app.getPackageName()) ? R.drawable.on : R.drawable.off);
        return convertView;
    }
}
