/*
 * Runs the lock screen's weather path end to end under Robolectric against a local StubServer. The
 * path covers a simulated network location fix, the CurrentWeatherService request it triggers, the
 * broadcast result and the values then shown on the lock screen that LockScreenTest.screenOff
 * returns. setUp starts the server, grants fine location, enables the network provider and
 * registers a receiver that records the result. fix feeds a location and runs the service, and the
 * tests then check the config and weather_pref preferences and the screen text. Across the tests
 * the place changes, the network is taken away, or the server is stopped.
 */
package obnoro.apps.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obnoro.apps.fingerlock.screenlockdata.App;
import obnoro.apps.fingerlock.screenlockdata.service.CurrentWeatherService;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = app.getSharedPreferences("config", 0);
    private HttpServer server;
    /**
     * Written by the receiver on the main looper and read by fix and the tests; fix sets it to
     * null before each service run.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        // The server listens on StubServer.PORT and is stopped again in tearDown.
        server = StubServer.start(StubServer.PORT);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The result travels in an extra whose key is the action name itself.
                result = intent.getStringExtra(CurrentWeatherService.ACTION_WEATHER_UPDATE_RESULT);
            }
        }, new IntentFilter(CurrentWeatherService.ACTION_WEATHER_UPDATE_RESULT), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Feeds a network fix and, when the weather service is asked for, runs it to its end. */
    private void fix(double latitude, double longitude) throws InterruptedException {
        // The time is set to now, so the fix carries a current timestamp.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Running the main looper delivers the fix to the app; if the app asks for no service, as
        // in the offline test, there is nothing more to run.
        ShadowLooper.idleMainLooper();
        Intent fetch = shadowOf(app).getNextStartedService();
        if (fetch == null) {
            return;
        }
        assertEquals(CurrentWeatherService.class.getName(), fetch.getComponent().getClassName());
        // result is cleared so that the poll below waits for this run's broadcast, not an earlier
        // one.
        result = null;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(CurrentWeatherService.class, fetch).create().startCommand(0, 1);
        // Polls up to 100 times at 50 ms, about five seconds, running the main looper each time so
        // the service's broadcast can be delivered, and stops as soon as a result arrives.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String text(App lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixFetchesAndShowsTheWeatherOfThatPlace() throws Exception {
        App lock = LockScreenTest.screenOff(app);
        // The coordinates are stored with two decimals: 48.8566 becomes "48.86" and 2.3522 becomes
        // "2.35".
        fix(48.8566, 2.3522);
        assertEquals("48.86", config.getString("latitude", null));
        assertEquals("2.35", config.getString("longitude", null));
        assertEquals("22°", text(lock, R.id.main_temperature));
        assertEquals("Humidity: 40%", text(lock, R.id.main_humidity));
        assertEquals("Pressure: 1013.2 hPa", text(lock, R.id.main_pressure));
        assertEquals("Wind: 3.5 m/s", text(lock, R.id.main_wind_speed));
        assertEquals("Clouds: 10%", text(lock, R.id.main_cloudiness));
        assertEquals("Paris", config.getString("city", null));
        // The filled screen is also written to target/screens/lock-screen-weather.png.
        Screens.save(lock, "lock-screen-weather");

        // A second lock screen and a fix at 51.5, -0.1 must show another place's values, 15° and
        // 5.1 m/s.
        lock = LockScreenTest.screenOff(app);
        fix(51.5, -0.1);
        assertEquals("15°", text(lock, R.id.main_temperature));
        assertEquals("Wind: 5.1 m/s", text(lock, R.id.main_wind_speed));
    }

    @Test
    public void offlineTheFixIsSavedAndTheSavedWeatherShows() throws Exception {
        // weather_pref already holds 12.4 and 60, and the screen shows the temperature without its
        // fraction as "12°".
        app.getSharedPreferences("weather_pref", 0).edit().putFloat("temperature", 12.4f).putInt("humidity", 60).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        App lock = LockScreenTest.screenOff(app);
        assertEquals("12°", text(lock, R.id.main_temperature));
        fix(35.68, 139.69);
        assertEquals("35.68", config.getString("latitude", null));
        // The fix is still stored, but no service runs, so no result arrives; a toast reports the
        // missing connection and the saved humidity stays.
        assertNull(result);
        assertEquals(app.getString(R.string.connection_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals("Humidity: 60%", text(lock, R.id.main_humidity));
    }

    @Test
    public void withTheServerDownTheResultIsFailAndTheViewsKeepTheirValues() throws Exception {
        // Stopping the server here makes the service's request fail; tearDown stops it a second
        // time.
        server.stop(0);
        App lock = LockScreenTest.screenOff(app);
        fix(40.71, -74.01);
        // The fail action name is broadcast as the result; the temperature shows 0° and nothing is
        // saved to weather_pref.
        assertEquals("org.asdtm.goodweather.action.WEATHER_UPDATE_FAIL", result);
        assertEquals("0°", text(lock, R.id.main_temperature));
        assertFalse(app.getSharedPreferences("weather_pref", 0).contains("temperature"));
    }
}
