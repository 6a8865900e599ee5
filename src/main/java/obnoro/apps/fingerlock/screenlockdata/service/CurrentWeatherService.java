/*
 * Builds a weather request from the latitude and longitude saved in "config" and the unit setting,
 * fetches it on a new thread, and stores the parsed fields in "weather_pref". Every start ends
 * with one broadcast of ACTION_WEATHER_UPDATE_RESULT, whose extra is WEATHER_UPDATE_OK or
 * WEATHER_UPDATE_FAIL, and then stops that start. fetch and save run in order, so nothing is saved
 * when the download fails.
 */
package obnoro.apps.fingerlock.screenlockdata.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import obnoro.apps.fingerlock.R;

import unnamed.WeatherUtils;

/**
 * Fetches the weather at the place saved in "config", off the main thread, saves it in
 * "weather_pref" and broadcasts whether that worked.
 */
public class CurrentWeatherService extends Service {

    /**
     * Used both as the broadcast action and as the key of its result extra.
     */
    public static final String ACTION_WEATHER_UPDATE_RESULT = "org.asdtm.goodweather.action.WEATHER_UPDATE_RESULT";
    static final String WEATHER_UPDATE_OK = "org.asdtm.goodweather.action.WEATHER_UPDATE_OK";
    static final String WEATHER_UPDATE_FAIL = "org.asdtm.goodweather.action.WEATHER_UPDATE_FAIL";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        final String units = WeatherUtils.getUpdatedSetting(this);
        // Missing coordinates become "0", and a decimal comma becomes a point, so "52,5" is sent
        // as "52.5".
        final String address = Uri.parse(getString(R.string.weather_server)).buildUpon()
                .appendQueryParameter("lat", config.getString("latitude", "0").replace(",", "."))
                .appendQueryParameter("lon", config.getString("longitude", "0").replace(",", "."))
                .appendQueryParameter("units", units)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays FAIL unless fetch and save both finish. A network error, a non-200 answer,
                // JSON that cannot be parsed or a missing field all end here without a crash.
                String result = WEATHER_UPDATE_FAIL;
                try {
                    save(new JSONObject(fetch(address)), units);
                    result = WEATHER_UPDATE_OK;
                } catch (IOException | JSONException ignored) {
                }
                // setPackage limits delivery to this app's receivers.
                Intent done = new Intent(ACTION_WEATHER_UPDATE_RESULT).setPackage(getPackageName());
                done.putExtra(ACTION_WEATHER_UPDATE_RESULT, result);
                sendBroadcast(done);
                // Given startId, the service stops only if no newer start has come in, so an
                // overlapping request is not cut off.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and reading each give up after 10 seconds with an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("weather server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on error alike.
            connection.disconnect();
        }
    }

    /**
     * Every getter runs before commit, so a missing or mistyped field throws and leaves the
     * earlier saved weather untouched. commit writes synchronously, so the values are stored
     * before the broadcast goes out.
     */
    private void save(JSONObject weather, String units) throws JSONException {
        getSharedPreferences("weather_pref", MODE_PRIVATE).edit()
                .putFloat("temperature", (float) weather.getDouble("temperature"))
                .putString("description", weather.getString("description"))
                .putInt("humidity", weather.getInt("humidity"))
                .putFloat("pressure", (float) weather.getDouble("pressure"))
                .putFloat("wind_speed", (float) weather.getDouble("wind_speed"))
                .putInt("clouds", weather.getInt("clouds"))
                .putString("icon", weather.getString("icon"))
                .putLong("sunrise", weather.getLong("sunrise"))
                .putLong("sunset", weather.getLong("sunset"))
                .putString("city", weather.getString("city"))
                .putString("country_code", weather.getString("country"))
                .putString("units", units)
                .commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
