/*
 * Builds a full-screen lock view that shows a ticking clock, the date and the current weather, and
 * calls App.removeLockScreen on a long press of the unlock button. When a passcode is set, it
 * starts a PIN or pattern service first. The constructor runs setUpViews, which inflates the
 * layout, starts a one-second clock thread and binds the weather views. It then checks the
 * location permission and, if it is granted, asks the network or GPS provider for one fix. The
 * location listener stores the rounded coordinates and the city in the "config" preferences and,
 * when online, starts CurrentWeatherService. The weather receiver then refreshes the views from
 * data that WeatherUtils fills in.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.apps.fingerlock.R;
import obnoro.apps.fingerlock.screenlockdata.App;
import obnoro.apps.fingerlock.screenlockdata.PswPatternService;
import obnoro.apps.fingerlock.screenlockdata.PswService;
import obnoro.apps.fingerlock.screenlockdata.service.CurrentWeatherService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LockScreenView extends FrameLayout{

    /**
     * Both location permissions are requested together with request code 0, but only
     * ACCESS_FINE_LOCATION is checked before any location call.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * These are static, so every instance shares one WeatherData and one WeatherService. Each new
     * view replaces them in setUpViews, and updateWeatherViews fills weatherData in place.
     */
    public static WeatherData weatherData = null;
    public static WeatherService weatherService=null;

    /**
     * A twelve-hour clock with seconds and no AM/PM marker. The date shows the full weekday name,
     * a comma, the full month name and the day number, both in the default locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE,MMMM d");
    Calendar calendar = Calendar.getInstance();

    TextView timeView;
    TextView dateView;
    Button unlockButton;
    /**
     * Editor of the "passcode" preferences. It records which unlock service was chosen before that
     * service is started.
     */
    SharedPreferences.Editor passcodeEditor;
    SharedPreferences passcodePrefs;

    String timeText;
    private TextView temperatureView, humidityView, pressureView, windView, cloudinessView;
    private LocationManager locationManager;
    private ProgressDialog progressDialog;
    private String windUnit, windIcon, humidityIcon, pressureIcon, cloudinessIcon,
            percentSign, pressureUnit;
    private SharedPreferences weatherPrefs, configPrefs;
    private Boolean connected;
    /**
     * Recreated on each location fix, so connectivity is checked at that moment rather than when
     * the view was built.
     */
    private NetworkChecker connectionChecker;
    public RelativeLayout weatherLayout;
    public BroadcastReceiver weatherReceiver;
    Typeface typeface;
    /**
     * Kept in a field so onDetachedFromWindow can interrupt it.
     */
    private Thread clockThread;


    /**
     * Receives one fix per location request. The 30-second fallbacks also call it directly with a
     * last known location.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // progressDialog is created in startLocationSearch, which runs before any request that
            // can reach this listener.
            progressDialog.cancel();
            // Coordinates are rounded to two decimals in the default locale. For example, 48.8566
            // becomes "48.86", or "48,86" where the comma is the decimal separator; saveCityName
            // handles that form.
            String latitude = String.format("%1$.2f", location.getLatitude());
            String longitude = String.format("%1$.2f", location.getLongitude());
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Stops further updates, so a continuous request started by a fallback also ends
                // after its first fix. This step is skipped when the fine permission is missing.
                locationManager.removeUpdates(locationListener);
            }
            /*
            saves the current coordinates and, if connected,
            starts the weather service and forces a widget update
            */

            connectionChecker = new NetworkChecker(getContext());
            connected = connectionChecker.isConnected();
            configPrefs = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = configPrefs.edit();
            editor.putString("latitude", latitude);
            editor.putString("longitude", longitude);
            // The city and country go on the same editor, so they are saved in the same apply as
            // the coordinates.
            saveCityName(latitude, longitude, editor);
            editor.apply();
            if (connected) {
                getContext().startService(new Intent(getContext(), CurrentWeatherService.class));
                // The broadcast carries no extras; receivers match it only by its action string.
                getContext().sendBroadcast(new Intent("org.asdtm.goodweather.action.FORCED_APPWIDGET_UPDATE"));
            } else
                Toast.makeText(getContext(), R.string.connection_not_found, Toast.LENGTH_SHORT).show();
        }

        // Reverse-geocodes the rounded coordinates and, when a result exists, puts its locality
        // and country name on the caller's editor without applying it.
        private void saveCityName(String latitude, String longitude, SharedPreferences.Editor editor) {
            List<Address> yourAddresses;
            Geocoder yourGeocoder = new Geocoder(getContext(), Locale.getDefault());
            // On an IOException or an unparsable number, nothing is added, and the caller still
            // saves the coordinates.
            try {
                // Switches the decimal separator back to a dot, because Double.parseDouble accepts
                // only the dot form. For example, "48,86" becomes "48.86".
                latitude = latitude.replace(",", ".");
                longitude = longitude.replace(",", ".");
                // Asks for at most one address, so only the first match is used.
                yourAddresses = yourGeocoder.getFromLocation(
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude), 1);
                if (yourAddresses != null && yourAddresses.size() > 0) {
                    editor.putString("geo_city_name", yourAddresses.get(0).getLocality());
                    editor.putString("geo_country_name", yourAddresses.get(0).getCountryName());
                }
            } catch (IOException | NumberFormatException ignored) {}
        }

        // Provider state changes are ignored; the 30-second fallbacks handle a provider that never
        // answers.
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        public void onProviderEnabled(String provider) {}

        public void onProviderDisabled(String provider) {}
    };

    public LockScreenView(Context context){
        super(context);
        setUpViews();
    }

    private void setUpViews() {

        Log.d("anim","anim0");

        // Hides the status and navigation bars. With the sticky immersive flag, they reappear
        // briefly after a swipe and then hide again.
        setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout.
        inflate(getContext(),R.layout.activity_screen_lock,this);
        unlockButton = findViewById(R.id.btnUnlock);
        dateView = findViewById(R.id.tvDate);
        // Loaded before bindViews, which applies the same typeface to the weather views.
        typeface = Typeface.createFromAsset(getContext().getAssets(),"ORATORSTD.OTF");
        dateView.setTypeface(typeface);
        timeView = findViewById(R.id.tvTime);
        timeView.setTypeface(typeface);
        weatherLayout = findViewById(R.id.weather);
        Calendar c = Calendar.getInstance();
        String currentDate = dateFormat.format(c.getTime());
        dateView.setText(currentDate);
        timeText = timeFormat.format(c.getTime());
        timeView.setText(timeText);
        // The "pswProtect" and "setLock" values in these preferences decide the unlock path below.
        passcodePrefs = getContext().getSharedPreferences("passcode",Context.MODE_PRIVATE);
        passcodeEditor = passcodePrefs.edit();

//give opportunity to user to unlock the device
        unlockButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no "pswProtect" value saved, the screen unlocks directly. With no "setLock"
                // value, the passcode branch is taken, since only the value 2 selects the pattern
                // service.
                if (passcodePrefs.getString("pswProtect", "off").equals("off")) {
                    App.removeLockScreen();
                } else if (passcodePrefs.getInt("setLock", 1) == 2) {


                    // commit writes synchronously, so "LockOption" is already stored when the
                    // service starts.
                    passcodeEditor.putString("LockOption", "yes");
                    passcodeEditor.commit();
                    Intent pinIntent = new Intent(getContext(),
                            PswPatternService.class);
                    pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startService(pinIntent);

                    App.removeLockScreen();
                } else {


                    passcodeEditor.putString("LockOption", "no");
                    passcodeEditor.commit();
                    Intent passcodeIntent = new Intent(getContext(),
                            PswService.class);
                    passcodeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getContext().startService(passcodeIntent);


                    App.removeLockScreen();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });


//set interval time for clock change
        clockThread = new Thread(){
            @Override
            public void run(){
                try {
                    // Loops until the thread is interrupted. An interrupt during sleep throws
                    // InterruptedException, which ends run; an interrupt between sleeps ends the
                    // loop at this check.
                    while (!isInterrupted()){
                        Thread.sleep(1000);
                        // TextView updates must run on the UI thread, so each tick posts the
                        // formatting and setText there.
                        timeView.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("hi","hi");
                                Calendar c = Calendar.getInstance();
                                // timeText is written only from posted runnables, so it changes
                                // only on the UI thread.
                                timeText = timeFormat.format(c.getTime());
                                timeView.setText(timeText);
                        }
                        });
                    }
                }catch (InterruptedException e){
                }
            }
        };
        // Started from the constructor path, so each view runs one clock thread until it is
        // detached.
        clockThread.start();


        // Order matters here. Icon strings and views are bound before any weather result can
        // arrive. locationManager and both preference files are set before
        // checkLocationPermission, which may start a location request at once.
        weatherData = new WeatherData();
        weatherService = new WeatherService();
        loadIconStrings();
        bindViews();
        registerWeatherReceiver();
        connectionChecker = new NetworkChecker(getContext());
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        weatherPrefs = getContext().getSharedPreferences("weather_pref", Context.MODE_PRIVATE);
        configPrefs = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        checkLocationPermission();

    }

    /** Stops the clock once the lock screen is taken down. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clockThread.interrupt();
    }

    /**
     * Without the fine permission, only the permission request is made and no location search
     * starts here. With it, the search starts right away.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            /*requests the location permission*/
            requestLocationPermission();
        } else {
            startLocationSearch();
        }
    }

    /* checks that gps & network location is available, prepares the progressDialog
       and requests a location from the available provider*/

    private void startLocationSearch() {
        // A provider counts as available only when the device has it and it is enabled.
        boolean gpsIsAvailable = false,
                netIsAvailable = false;
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsIsAvailable = true;
        }
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            netIsAvailable = true;
        }
        // The dialog is built here with setCancelable(false), so back and outside touches do not
        // close it; its Cancel button or cancel in the listener does.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.progressDialog_gps_locate));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel drops any pending request; a SecurityException from removeUpdates is
                    // swallowed.
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            locationManager.removeUpdates(locationListener);
                        } catch (SecurityException sec) {
                            //do nothing
                        }
                    }
                });
        // The network provider is preferred, and GPS is used only when the network provider is
        // unavailable. With neither provider available, nothing is requested.
        if (netIsAvailable) {
            requestNetworkLocation();
        } else if (gpsIsAvailable){
            requestGpsLocation();
        }
    }



    /**
     * Requests one GPS fix delivered on the calling thread's looper, so this must run on a thread
     * that has one. The delayed fallback is posted in every case and runs 30000 ms later.
     */
    public void requestGpsLocation() {
        /*
        checks the permission without requesting it
         */

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //provides near-exact location if available
            Looper looper = Looper.myLooper();
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, looper);
            // after 30 sec stops the request and falls back to the last known location
            Handler handler = new Handler(looper);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Drops the pending single request before falling back.
                    locationManager.removeUpdates(locationListener);
                            /*
                            checks the permission without requesting it
                            */
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location lastKnown = locationManager.
                                getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        // With a cached GPS fix, the listener gets it at once. Otherwise,
                        // continuous GPS updates start with zero minimum time and distance, and
                        // the listener removes them on its first fix.
                        if (lastKnown != null) {
                            locationListener.onLocationChanged(lastKnown);
                        } else {
                            locationManager
                                    .requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                            0, 0, locationListener);
                        }
                    }
                }
            }, 30000);
        }
    }

    /**
     * Follows the same flow as requestGpsLocation, using the network provider.
     */
    public void requestNetworkLocation() {
        /*
        checks the permission without requesting it
         */
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //requests a single location update from the network provider
            Looper looper = Looper.myLooper();
            // A single request on the calling thread's looper; the fallback below runs 30000 ms
            // later.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, looper);
            // after 30 sec stops the request and falls back to the last known location
            Handler handler = new Handler(looper);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(locationListener);
                            /*
                            checks the permission without requesting it
                            */
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location netLastKnown = locationManager.
                                getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        Location gpsLastKnown = locationManager.
                                getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        // A cached fix is used only when exactly one provider has one. When both
                        // or neither have one, continuous network updates start.
                        if (gpsLastKnown == null
                                && netLastKnown != null) {
                            locationListener.onLocationChanged(netLastKnown);
                        } else if (gpsLastKnown != null
                                && netLastKnown == null) {
                            locationListener.onLocationChanged(gpsLastKnown);
                        } else {
                            locationManager
                                    .requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                            0, 0, locationListener);
                        }
                    }
                }
            }, 30000);
        }
    }
    /**
     * Casts the context to Activity, so the view must be created with an Activity context. The
     * result reaches that Activity's permission callback with request code 0.
     */
    private void requestLocationPermission() {
        // When the user has declined before, a Snackbar explains why, and the permissions are
        // requested only when OK is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(((Activity) getContext()).findViewById(android.R.id.content),
                    R.string.permission_location_rationale,
                    Snackbar.LENGTH_LONG)
                    .setAction(android.R.string.ok, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity) getContext(),
                                    locationPermissions,
                                    0);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(),
                    locationPermissions,
                    0);
        }
    }

    private void registerWeatherReceiver(){
        Log.d("wind","r");
        // Only builds the receiver. It acts on the "WEATHER_UPDATE_RESULT" extra: the OK value
        // refreshes the views, and the FAIL value or any other value changes nothing.
        weatherReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("wind","r1");
                switch (intent.getStringExtra("org.asdtm.goodweather.action.WEATHER_UPDATE_RESULT")) {
                    case "org.asdtm.goodweather.action.WEATHER_UPDATE_OK":
                        updateWeatherViews();
                        Log.d("wind","s");
                        break;
                    case "org.asdtm.goodweather.action.WEATHER_UPDATE_FAIL":
                        Log.d("wind","t");
                        break;
                }
            }
        };
    }

    /**
     * Runs after a successful weather update. It fills the shared weatherData, formats and shows
     * its values, then saves the reported city and country code to the "config" preferences.
     */
    void updateWeatherViews() {
        /*fills the weatherData object and shows its values*/
        WeatherUtils.fillWeatherData(getContext(), weatherData);
        String currentTemperatureValue, currentPressureValue, currentWindValue;
        configPrefs = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor appEditor = configPrefs.edit();

        windUnit = WeatherPrefs.getWindUnit(getContext());
        // Temperature is shown with no decimals, and pressure and wind with one, all in the
        // default locale. For example, 21.6 shows as "22" and 1012.46 as "1012.5".
        currentTemperatureValue = String.format(Locale.getDefault(), "%.0f",
                weatherData.temperature.getTemperature());
        currentPressureValue = String.format(Locale.getDefault(), "%.1f",
                weatherData.currentCondition.getPressure());
        currentWindValue = String.format(Locale.getDefault(), "%.1f",
                weatherData.wind.getSpeed());
        Log.d("wind",currentWindValue);
        WeatherPrefs.applySetting(getContext(),
                WeatherUtils.getUpdatedSetting(getContext()));


        // Each label comes from a format string resource. Humidity and cloudiness are followed by
        // percentSign, and pressure by pressureUnit.
        temperatureView.setText(getResources()
                .getString(R.string.temperature_with_degree,
                        currentTemperatureValue));
        humidityView.setText(getResources().getString(R.string.humidity_label,
                String.valueOf(weatherData.currentCondition.getHumidity()),
                percentSign));
        pressureView.setText(getResources().getString(R.string.pressure_label,
                currentPressureValue, pressureUnit));
        windView.setText(getResources().getString(R.string.wind_label, currentWindValue, windUnit));

        cloudinessView.setText(getResources().
                getString(R.string.cloudiness_label, String.valueOf(weatherData.clouds.getClouds()),
                        percentSign));


        // apply saves in the background, so the UI thread is not blocked.
        appEditor.putString("city", weatherData.location.getCity());
        appEditor.putString("country_code", weatherData.location.getCountryCode());
        appEditor.apply();
    }

    /**
     * Must run after the layout is inflated and the typeface is loaded in setUpViews.
     */
    private void bindViews(){
        Log.d("wind","q");
        temperatureView = findViewById(R.id.main_temperature);
        temperatureView.setTypeface(typeface);
        pressureView = findViewById(R.id.main_pressure);
        pressureView.setTypeface(typeface);
        humidityView = findViewById(R.id.main_humidity);
        humidityView.setTypeface(typeface);
        windView = findViewById(R.id.main_wind_speed);
        windView.setTypeface(typeface);
        cloudinessView = findViewById(R.id.main_cloudiness);
        cloudinessView.setTypeface(typeface);
    }

    /**
     * Reads the label strings once; both updateWeatherViews and showSavedWeather use percentSign
     * and pressureUnit.
     */
    private void loadIconStrings() {
        Log.d("wind","p");
        windIcon = getResources().getString(R.string.icon_wind);
        humidityIcon = getResources().getString(R.string.icon_humidity);
        pressureIcon = getResources().getString(R.string.icon_barometer);
        cloudinessIcon = getResources().getString(R.string.icon_cloudiness);
        percentSign = getResources().getString(R.string.percent_sign);
        pressureUnit = getResources().getString(R.string.pressure_measurement);
    }

    /* shows the current weather from saved data*/

    public void showSavedWeather() {
        String icon, description;
        int humidityValue, cloudinessValue;
        float temperatureValue, pressureValue, windValue;
        String temperatureFormatted, pressureFormatted, windFormatted;
        long sunriseLong, sunsetLong;

        // Applies the saved setting, where updateWeatherViews applies the updated one.
        windUnit = WeatherPrefs.getWindUnit(getContext());
        WeatherPrefs.applySetting(getContext(),
                WeatherUtils.getSavedSetting(getContext()));


        // Missing keys fall back to defaults. With nothing saved, temperature shows "0", humidity
        // and cloudiness show "0" plus percentSign, and pressure and wind show "0.0".
        icon = weatherPrefs.getString("icon", "01d");
        temperatureValue = weatherPrefs.getFloat("temperature", 0.0f);
        description = weatherPrefs.getString("description", "clear sky");
        humidityValue = weatherPrefs.getInt("humidity", 0);
        pressureValue = weatherPrefs.getFloat("pressure", 0f);
        windValue = weatherPrefs.getFloat("wind_speed", 0f);
        cloudinessValue = weatherPrefs.getInt("clouds", 0);
        sunriseLong = weatherPrefs.getLong("sunrise", -1);
        sunsetLong = weatherPrefs.getLong("sunset", -1);


        // Uses the same formatting as updateWeatherViews, so saved and fresh values look alike.
        temperatureFormatted = String.format(Locale.getDefault(), "%.0f",
                temperatureValue);
        pressureFormatted = String.format(Locale.getDefault(), "%.1f",
                pressureValue);
        windFormatted = String.format(Locale.getDefault(), "%.1f",
                windValue);


        temperatureView.setText(getResources().getString(R.string.temperature_with_degree,
                temperatureFormatted));
        humidityView.setText(getResources().getString(R.string.humidity_label,
                String.valueOf(humidityValue),
                percentSign));
        pressureView.setText(getResources().getString(R.string.pressure_label,
                pressureFormatted, pressureUnit));
        windView.setText(getResources().getString(R.string.wind_label,
                windFormatted, windUnit));
        cloudinessView.setText(getResources().
                getString(R.string.cloudiness_label, String.valueOf(cloudinessValue),
                        percentSign));
    }
}
