package obnoro.apps.fingerlock.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import obnoro.apps.fingerlock.R;

import java.util.ArrayList;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.BaseActivity;
import unnamed.ToolsAppsFragment;
import unnamed.TopAppsFragment;

/**
 * Shown on the way out: the top apps and tools lists, six top apps in a grid, and Exit.
 */
public class ExitActivity extends BaseActivity {

    /** Kept for the whole run, so a second visit shows them without loading them again. */
    public static ArrayList<AppItem> topApps = new ArrayList<>();
    public static ArrayList<AppItem> toolsApps = new ArrayList<>();

    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.top_apps, new TopAppsFragment())
                    .add(R.id.tools_apps, new ToolsAppsFragment())
                    .commit();
        }

        // The lists may arrive later from the server; the grid shows once six top apps are known.
        grid = findViewById(R.id.grid);
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (grid.getAdapter() == null && topApps.size() >= 6) {
                    grid.setAdapter(new AppGridAdapter(ExitActivity.this, topApps, 0));
                }
            }
        });

        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
    }
}
