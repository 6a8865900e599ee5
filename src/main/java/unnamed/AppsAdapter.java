/*
 * Binds a list of offered apps to RecyclerView rows. Each row shows the name as text, loads the
 * icon string with Glide, and opens the store page for the package through a market URI when
 * tapped. The list is held, not copied, so its size at each call decides the row count.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import obnoro.apps.fingerlock.R;

/**
 * The exit screen's app rows: icon and name; a tap opens the app in the store.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppHolder> {
    private final ArrayList<AppItem> apps;
    private final Context context;

    public AppsAdapter(ArrayList<AppItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.getAppName());
        Glide.with(context).load(app.getAppIcon()).into(holder.icon);
        // A new listener is set on each bind, since a recycled row must open the app now bound to
        // it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the name and icon views once per row.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;

        AppHolder(View row) {
            super(row);
            name = row.findViewById(R.id.app_name);
            icon = row.findViewById(R.id.app_icon);
        }
    }
}
