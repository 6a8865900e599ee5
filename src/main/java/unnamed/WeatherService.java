package unnamed;

/**
 * The weather service instance that LockScreenView keeps; the fetching itself is done by
 * CurrentWeatherService, and nothing calls a member of this class.
 */
public class WeatherService {
}
