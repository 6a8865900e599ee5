package obnoro.apps.fingerlock.ads;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import obnoro.apps.fingerlock.MainActivity;
import obnoro.apps.fingerlock.R;
import obnoro.apps.fingerlock.screenlockdata.LockScreenService;

import unnamed.BaseActivity;

/**
 * The launcher: opens the app's database, starts the lock screen service when the lock screen is
 * on, and opens the main menu on Start.
 */
public class StartActivity extends BaseActivity {

    /** Holds the exit screen's Top_App and Tools_App tables. */
    public static SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        database = openOrCreateDatabase("fingerlock.db", MODE_PRIVATE, null);
        for (String table : new String[]{"Top_App", "Tools_App"}) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " app_name TEXT, package_name TEXT, app_icon TEXT, app_banner TEXT, app_rate TEXT,"
                    + " app_download TEXT)");
        }

        if (getSharedPreferences("passcode", MODE_PRIVATE).getString("lockScreen", "on").equals("on")) {
            startService(new Intent(this, LockScreenService.class));
        }

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }
}
