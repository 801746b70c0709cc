package in.lorberel.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

import in.lorberel.Notifications.RetroInterface;
import in.lorberel.Notifications.RetrofitClient;

/**
 * App-wide constants and the Retrofit services.
 */
public class AppConfig {

    /**
     * Shared instance: SimpleDateFormat is not thread-safe, so use it from one thread at a time.
     */
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT2 = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);

    /**
     * News languages shown to the user. languageCodes holds the ISO 639-1 code at the same index.
     */
    public static final String[] languageNames = {
            "English", "Hindi", "Bengali", "Telugu", "Marathi", "Tamil", "Gujarati", "Kannada",
            "Malayalam", "Punjabi", "Urdu", "French", "German", "Spanish", "Portuguese", "Arabic",
            "Chinese", "Japanese", "Russian", "Italian"
    };

    public static final String[] languageCodes = {
            "en", "hi", "bn", "te", "mr", "ta", "gu", "kn",
            "ml", "pa", "ur", "fr", "de", "es", "pt", "ar",
            "zh", "ja", "ru", "it"
    };

    /**
     * Callers pass the real host. The system property news.base.url, when set, replaces it, so
     * runs and tests can point the app at a local server. Note that RetrofitClient adds the Gson
     * converter to any URL other than the news.google.com ones, which the raw news calls ignore.
     */
    public static RetroInterface getNewsService(String baseUrl) {
        String url = System.getProperty("news.base.url", baseUrl);
        return RetrofitClient.getClient(url).create(RetroInterface.class);
    }

    /**
     * Same rule as getNewsService, with the system property location.base.url.
     */
    public static RetroInterface getFreeLocationService(String baseUrl) {
        String url = System.getProperty("location.base.url", baseUrl);
        return RetrofitClient.getClient(url).create(RetroInterface.class);
    }
}
