package unnamed;

import android.content.Context;

/**
 * The units setting in "config", metric or imperial, and the wind unit it shows.
 */
public class WeatherPrefs {
    static final String UNITS = "units";
    static final String METRIC = "metric";

    public static void applySetting(Context context, String units) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(UNITS, units).apply();
    }

    public static String getWindUnit(Context context) {
        return METRIC.equals(WeatherUtils.getUpdatedSetting(context)) ? "m/s" : "mph";
    }
}
