/*
 * Holds the weather values that the lock screen shows, in five nested holders, one per topic.
 * Their fields are package-private, so WeatherUtils in the same package writes them directly, and
 * other code reads them through the getters. A new instance holds zeros and null strings until it
 * is filled.
 */
package unnamed;

/**
 * The weather that the lock screen shows, filled by WeatherUtils.fillWeatherData.
 */
public class WeatherData {
    /**
     * The holders are final, so filling the same instance again overwrites values in place and
     * never replaces the holder objects.
     */
    public final Temperature temperature = new Temperature();
    public final CurrentCondition currentCondition = new CurrentCondition();
    public final Wind wind = new Wind();
    public final Clouds clouds = new Clouds();
    public final Location location = new Location();

    public static class Temperature {
        float temperature;

        public float getTemperature() {
            return temperature;
        }
    }

    public static class CurrentCondition {
        float pressure;
        int humidity;

        public float getPressure() {
            return pressure;
        }

        public int getHumidity() {
            return humidity;
        }
    }

    public static class Wind {
        float speed;

        public float getSpeed() {
            return speed;
        }
    }

    public static class Clouds {
        int clouds;

        public int getClouds() {
            return clouds;
        }
    }

    public static class Location {
        String city;
        String countryCode;

        public String getCity() {
            return city;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
