package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherUtils {

    /** Fills the weather from what CurrentWeatherService saved in "weather_pref". */
    public static void fillWeatherData(Context context, WeatherData weatherData) {
        SharedPreferences saved = context.getSharedPreferences("weather_pref", Context.MODE_PRIVATE);
        weatherData.temperature.temperature = saved.getFloat("temperature", 0f);
        weatherData.currentCondition.pressure = saved.getFloat("pressure", 0f);
        weatherData.currentCondition.humidity = saved.getInt("humidity", 0);
        weatherData.wind.speed = saved.getFloat("wind_speed", 0f);
        weatherData.clouds.clouds = saved.getInt("clouds", 0);
        weatherData.location.city = saved.getString("city", "");
        weatherData.location.countryCode = saved.getString("country_code", "");
    }

    /** The units ("metric" or "imperial") that the saved weather was fetched in. */
    public static String getSavedSetting(Context context) {
        return context.getSharedPreferences("weather_pref", Context.MODE_PRIVATE)
                .getString("units", getUpdatedSetting(context));
    }

    /** The units that the next fetch asks for: the setting in "config". */
    public static String getUpdatedSetting(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(WeatherPrefs.UNITS, WeatherPrefs.METRIC);
    }
}
