/*
 * Sets up the whole process at start and holds shared state. It installs multidex and loads the
 * SQLCipher libraries. It then fills the source URL lists and the subscription product ids, opens
 * the default shared preferences, and starts Firebase, CleverTap and AdBlocker. Last it
 * initializes ActiveAndroid with three model classes. Static helpers store AppConfiguration and
 * LocationConfigFree as Gson JSON in those preferences, keyed by each class's toString(), and
 * return a new object on each read. DownloadService depends on DATA_URLS and sConfigPrefs, which
 * are set only once onCreate has run.
 */
package in.lorberel.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.util.ReflectionUtils;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.lorberel.News.RootActivity;
import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.BookmarkDetails;
import in.lorberel.model.LocationConfigFree;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class MyApplication extends Application {
    public static final String TAG = "KR_NEWS_APP";
    public static final boolean ENCRYPTED = true;
    public static final String SECONDRY_URL1 = "https://docs.google.com/spreadsheets/d/";
    public static final String SECONDRY_URL2 = "/export?format=csv";
    public static final String PRIMARY_URL1 = "https://docs.google.com/spreadsheets/d/";
    public static final String PRIMARY_URL2 = "/gviz/tq?tqx=out:csv";
    public static final String API_URL1 = "https://docs.google.com/spreadsheets/export?id=";
    public static final String API_URL2 = "&exportFormat=csv";
    public static final String KEY_SUBSCRIPTION_EXPIRY = "KEY_SUBSCRIPTION_EXPIRY";
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Placeholder size until onCreate assigns the four source URLs; DownloadService tries them in
     * this array order.
     */
    public static String[] DATA_URLS = new String[4];
    /**
     * Holds the same four URLs in a different order.
     */
    public static String[] DATA_URLS_S3 = new String[4];


    /**
     * These defaults are replaced in onCreate by a package-derived prefix plus the month count.
     */
    public static String SUBSCRIPTION_ID_MONTHLY = "1";
    public static String SUBSCRIPTION_ID_QUATERLY = "3";
    public static String SUBSCRIPTION_ID_HALF_YEARLY = "6";
    public static String SUBSCRIPTION_ID_YEARLY = "12";
    /**
     * Filled in onCreate with the ids in monthly, quarterly, half-yearly, yearly order; null
     * before that, or if the setup block throws first.
     */
    public static ArrayList<String> listOfProductIds = null;

    private static MyApplication instance;
    public static Context contextOfApplication = null;
    public static SharedPreferences sConfigPrefs;
    /**
     * A single shared editor; every save helper writes through it and commits synchronously.
     */
    public static SharedPreferences.Editor sConfigPrefsEditor;
    public static CleverTapAPI cleverTapAPI = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // Loads the SQLCipher native libraries; encrypted databases cannot be opened before this.
        SQLiteDatabase.loadLibs(this);

        // Set before the try, so getInstance and getAppContext work even if a later step fails.
        instance = this;
        try {

            contextOfApplication = getApplicationContext();
            // "replace" is substituted with the spreadsheet id when downloading
            DATA_URLS = new String[]{"https://docs.google.com/spreadsheets/d/replace/gviz/tq?tqx=out:csv",
                    "https://docs.google.com/spreadsheets/d/replace/export?format=csv",
                    "https://docs.google.com/spreadsheet/ccc?key=replace&output=csv&key=YOUR_GOOGLE_API_KEY",
                    "https://spreadsheets.google.com/feeds/download/spreadsheets/Export?key=replace&exportFormat=csv"};


            DATA_URLS_S3 = new String[]{"https://docs.google.com/spreadsheet/ccc?key=replace&output=csv&key=YOUR_GOOGLE_API_KEY",
                    "https://docs.google.com/spreadsheets/d/replace/export?format=csv",
                    "https://docs.google.com/spreadsheets/d/replace/gviz/tq?tqx=out:csv",
                    "https://spreadsheets.google.com/feeds/download/spreadsheets/Export?key=replace&exportFormat=csv"};


            // The prefix is the third dot-separated segment of the package name, lowercased; for a
            // package a.b.news.x the ids are news1, news3, news6 and news12. A package with fewer
            // than three segments throws here, and the outer catch skips the rest of the block, so
            // preferences and the SDKs stay unset.
            SUBSCRIPTION_ID_MONTHLY = getApplicationContext().getPackageName().split("\\.")[2].toLowerCase() + "1";
            SUBSCRIPTION_ID_QUATERLY =getApplicationContext().getPackageName().split("\\.")[2].toLowerCase() + "3";
            SUBSCRIPTION_ID_HALF_YEARLY =getApplicationContext().getPackageName().split("\\.")[2].toLowerCase() + "6";
            SUBSCRIPTION_ID_YEARLY =getApplicationContext().getPackageName().split("\\.")[2].toLowerCase() + "12";
            listOfProductIds = new ArrayList<String>();
            listOfProductIds.add(SUBSCRIPTION_ID_MONTHLY);
            listOfProductIds.add(SUBSCRIPTION_ID_QUATERLY);
            listOfProductIds.add(SUBSCRIPTION_ID_HALF_YEARLY);
            listOfProductIds.add(SUBSCRIPTION_ID_YEARLY);
            // The default preferences back both save helpers and the subscription expiry that
            // DownloadService reads.
            sConfigPrefs = PreferenceManager.getDefaultSharedPreferences(contextOfApplication);
            sConfigPrefsEditor = sConfigPrefs.edit();

            // Background work runs without any screen, so Firebase and the remote config defaults
            // are set up here. initializeApp returns the app the init provider made, if any.
            FirebaseApp.initializeApp(this);
            // Helper.openBrowser reads it; a push tap on a cold start opens a story before RootActivity
            RootActivity.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            RootActivity.mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            try {
                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                // CleverTap failures, including missing metadata or permissions, are printed and
                // do not stop the AdBlocker and StrictMode steps below.
                cleverTapAPI = CleverTapAPI.getInstance(getApplicationContext());
                cleverTapAPI.enableDeviceNetworkInfoReporting(true);
                cleverTapAPI.createNotificationChannelGroup(getApplicationContext(),getPackageName(),getResources().getString(R.string.app_name));
                cleverTapAPI.createNotificationChannel(getApplicationContext(),getPackageName(),getResources().getString(R.string.app_name),getResources().getString(R.string.app_name)+" Specific Channel", NotificationManager.IMPORTANCE_MAX,true);
                // Only the last of these three calls counts, so logging ends up OFF.
                CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.INFO);
                CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.DEBUG);
                CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF);


            } catch (CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            } catch (CleverTapPermissionsNotSatisfied e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdBlocker.init(this);
            // An empty builder enables no VM checks, so this replaces any earlier VM policy with
            // one that detects nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }catch (Exception e){


        }

        // Outside the try, so the database is set up even when an earlier step failed.
        initializeDB();
    }


    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }


    /**
     * Registers the news, bookmark and notification models with ActiveAndroid.
     */
    protected void initializeDB() {
        Configuration.Builder configurationBuilder = new Configuration.Builder(this);
        configurationBuilder.addModelClasses(NewsDetails.class);
        configurationBuilder.addModelClasses(BookmarkDetails.class);
        configurationBuilder.addModelClasses(NotificationDetails.class);
        ActiveAndroid.initialize(configurationBuilder.create());
    }

    /**
     * Serializes the whole object under its class key and commits at once; on any failure the
     * error is printed and the old value stays.
     */
    public static void saveLocationConfig(LocationConfigFree locationConfig) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(locationConfig);
            sConfigPrefsEditor.putString(LocationConfigFree.class.toString(), json);
            sConfigPrefsEditor.commit();
            Log.d(TAG, "LocationConfig DETAILS STORED" + locationConfig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LocationConfigFree retriveLocationConfig() {
        LocationConfigFree config = null;
        try {
            Gson gson = new Gson();
            // A missing key gives an empty string, which Gson parses to null, so a new default
            // object is returned.
            String json = sConfigPrefs.getString(LocationConfigFree.class.toString(), "");
            config = gson.fromJson(json, LocationConfigFree.class);
            if (config == null) {
                config = new LocationConfigFree();
            }
        } catch (JsonSyntaxException e) {
            // Corrupt JSON also falls back to a default; other exceptions reach the caller.
            e.printStackTrace();
            config = new LocationConfigFree();
        }
        return config;
    }

    public void deleteDb(String databaseName) {

        // The ActiveAndroid connection is closed before the file is deleted and reopened after it.
        ActiveAndroid.dispose();
        // The manifest's AA_DB_NAME meta-data wins; databaseName plus ".db" is used only when it
        // is absent.
        String dbName = ReflectionUtils.getMetaData(contextOfApplication, "AA_DB_NAME");
        if (dbName == null) {
            dbName = databaseName + ".db";
        }
        this.deleteDatabase(dbName);
        // Reinitializes ActiveAndroid from the context so models can be used again after the
        // delete.
        ActiveAndroid.initialize(contextOfApplication);

    }

    /**
     * Replaces the stored configuration as a whole; DownloadService calls it at header rows 19 and
     * 23.
     */
    public static void saveConfig(AppConfiguration config) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(config);
            sConfigPrefsEditor.putString(AppConfiguration.class.toString(), json);
            sConfigPrefsEditor.commit();
            Log.d(TAG, "AppConfiguration DETAILS STORED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new object on each call, so changes persist only after saveConfig; a missing or
     * corrupt entry gives a default AppConfiguration.
     */
    public static AppConfiguration retriveConfig() {
        AppConfiguration config = null;
        try {
            Gson gson = new Gson();
            String json = sConfigPrefs.getString(AppConfiguration.class.toString(), "");
            config = gson.fromJson(json, AppConfiguration.class);
            if (config == null) {
                config = new AppConfiguration();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            config = new AppConfiguration();
        }
        return config;
    }


}
