/*
 * Reports user actions to three services at once: CleverTap through MyApplication.cleverTapAPI,
 * Firebase Analytics through MyApplication.mFirebaseAnalytics, and the Crashlytics log. Every
 * event method builds a HashMap of its own keys plus app name, package name and the current Date,
 * pushes it to CleverTap, and converts it with mapToBundle for Firebase, where event names use
 * underscores. Both static MyApplication fields must be set before these methods run; any
 * exception, including a null one, is caught and printed, so a failure never reaches the caller
 * but drops the remaining steps of that event.
 */
package in.lorberel.util;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import in.lorberel.R;
import in.lorberel.model.NewsDetails;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Site name and URL come from the entry's paper name and first link; a null entry throws
     * inside the try, so no service receives the event.
     */
    public static void itemClickedEvent(NewsDetails newsDetails, String browser) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Site Name", newsDetails.getmPaper());
            prodViewedAction.put("Site URL", newsDetails.getmLink1());
            prodViewedAction.put("Browser", browser);
            // App name comes from the app_name string resource and package name from the
            // application context, the same two keys every event here adds.
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            // The Date object itself goes to CleverTap; Firebase gets its toString text under
            // Date.
            prodViewedAction.put("Date", new Date());
            // CleverTap is called first, so if it throws, the Firebase and Crashlytics steps below
            // are skipped for this event.
            MyApplication.cleverTapAPI.event.push("Item Clicked", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Item_Clicked", mapToBundle(prodViewedAction));
            // Unlike the other Crashlytics messages here, this one includes the paper name.
            Crashlytics.log(newsDetails.getmPaper()+" Item Clicked ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the category under the key Categeory, spelled as it stands; viewMoreEvent uses the
     * same key.
     */
    public static void addFavouriteEvent(NewsDetails newsDetails, String selectedCategory) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Site Name", newsDetails.getmPaper());
            prodViewedAction.put("Site URL", newsDetails.getmLink1());
            prodViewedAction.put("Categeory", selectedCategory);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Added To Favourites", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Added_To_Favourites", mapToBundle(prodViewedAction));
            // This Crashlytics message carries no site details, only the event name.
            Crashlytics.log("Added To Favourites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here the category value is stored under the key Removed From Favourites, the same text as
     * the event name.
     */
    public static void removeFavouriteEvent(NewsDetails newsDetails, String selectedCategory) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Site Name", newsDetails.getmPaper());
            prodViewedAction.put("Site URL", newsDetails.getmLink1());
            prodViewedAction.put("Removed From Favourites", selectedCategory);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Removed From Favourites", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Removed_From_Favourites", mapToBundle(prodViewedAction));
            Crashlytics.log("Removed From Favourites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the site fields and the common keys, with no category or browser.
     */
    public static void createShortcutEvent(NewsDetails newsDetails) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Site Name", newsDetails.getmPaper());
            prodViewedAction.put("Site URL", newsDetails.getmLink1());
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Shortcut Created", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Shortcut_Created", mapToBundle(prodViewedAction));
            Crashlytics.log("Shortcut Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id argument is reported under the key URL.
     */
    public static void navigationEvent(String title, String id) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Title", title);
            prodViewedAction.put("URL", id);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Navigation Menu Clicked", prodViewedAction);
            // In this method Crashlytics logs before Firebase, so a Crashlytics failure also skips
            // the Firebase event.
            Crashlytics.log("Navigation Menu Clicked");
            MyApplication.mFirebaseAnalytics.logEvent("Navigation_Menu_Clicked", mapToBundle(prodViewedAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as navigationEvent, but the one name DEV_PROMO_CLICKED is used for all
     * three services.
     */
    public static void devPromoEvent(String title, String id) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Title", title);
            prodViewedAction.put("URL", id);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("DEV_PROMO_CLICKED", prodViewedAction);
            Crashlytics.log("DEV_PROMO_CLICKED");
            MyApplication.mFirebaseAnalytics.logEvent("DEV_PROMO_CLICKED", mapToBundle(prodViewedAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search text is sent as given; a null value becomes a null string in the Firebase bundle.
     */
    public static void searchEvent(String searchedFor) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Searched For", searchedFor);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Search Clicked", prodViewedAction);
            Crashlytics.log("Search Clicked");
            MyApplication.mFirebaseAnalytics.logEvent("Search_Clicked", mapToBundle(prodViewedAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rateEvent(boolean isRated) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            // A Boolean is not among the types mapToBundle copies with their own type, so Firebase
            // receives it only as the string true or false.
            prodViewedAction.put("Rated", isRated);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Rated App", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Rated_App", mapToBundle(prodViewedAction));
            Crashlytics.log("Rated App");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareEvent(boolean isShared) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            // Like rateEvent, the Boolean reaches Firebase only as text.
            prodViewedAction.put("Shared", isShared);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("App Shared", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("App_Shared", mapToBundle(prodViewedAction));
            Crashlytics.log("App Shared");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends needSupport as a Boolean under Need Support; Firebase receives it as text.
     */
    public static void supportEvent(boolean needSupport) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Need Support", needSupport);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Support Clicked", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Support_Clicked", mapToBundle(prodViewedAction));
            Crashlytics.log("Support Clicked");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void viewFavouritesEvent(boolean haveFavourites) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            // Records a constant true under Favourites Accessed.
            prodViewedAction.put("Favourites Accessed", true);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Favourites Opened", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Favourites_Opened", mapToBundle(prodViewedAction));
            Crashlytics.log("Favourites Opened");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void viewNotificationsEvent(boolean b) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            // Like viewFavouritesEvent, records a constant true under its access key.
            prodViewedAction.put("NotificationsScreen Accessed", true);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            MyApplication.cleverTapAPI.event.push("Notifications Screen Opened", prodViewedAction);
            // The Firebase event name here is NotificationsScreen_Opened, while CleverTap gets
            // Notifications Screen Opened.
            MyApplication.mFirebaseAnalytics.logEvent("NotificationsScreen_Opened", mapToBundle(prodViewedAction));
            Crashlytics.log("NotificationsScreen Opened");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void viewMoreEvent(String selectedCategory) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            prodViewedAction.put("Categeory", selectedCategory);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            // The More screen event carries the category under Categeory and no site fields.
            MyApplication.cleverTapAPI.event.push("More Screen Opened", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("More_Screen_Opened", mapToBundle(prodViewedAction));
            Crashlytics.log("More Screen Opened");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deeplinkEvent(String deepLinkURL,String extractedURL) {
        try {
            HashMap<String, Object> prodViewedAction = new HashMap<>();
            // Keys here already contain underscores, so mapToBundle writes each of them once
            // rather than under two names.
            prodViewedAction.put("Extracted_URL", extractedURL);
            prodViewedAction.put("Deeplink_URL", deepLinkURL);
            prodViewedAction.put("App Name", Helper.getString(R.string.app_name, MyApplication.getAppContext()));
            prodViewedAction.put("Package Name", MyApplication.getAppContext().getPackageName());
            prodViewedAction.put("Date", new Date());
            // CleverTap and Firebase both receive the name Deeplink_Opened unchanged.
            MyApplication.cleverTapAPI.event.push("Deeplink_Opened", prodViewedAction);
            MyApplication.mFirebaseAnalytics.logEvent("Deeplink_Opened", mapToBundle(prodViewedAction));
            Crashlytics.log("Deeplink_Opened");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Firebase parameter bundle from an event map. Every entry is first stored as a
     * string under the key with spaces turned into underscores, then, for String, Double, Integer
     * and Float values, again under the original key with its own type. Example: {Site Name=X,
     * Date=d} gives Site_Name=X and Site Name=X as strings plus Date=d.toString(); Date has no
     * space, so only one entry results for it.
     */
    public static Bundle mapToBundle(Map<String, Object> map) {
            Bundle bundle = new Bundle();
            try {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    // A null value is stored as a null string under the underscored key and
                    // matches none of the type checks below.
                    bundle.putString( entry.getKey().replace(" ","_") , value != null ? value.toString() : null);
                    // When the key has no space, the typed put replaces the string put above under
                    // the same key, so an Integer under such a key ends up stored as an int.
                    if (entry.getValue() instanceof String) {
                        bundle.putString(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Double) {
                        bundle.putDouble(entry.getKey(), (Double) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        bundle.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        bundle.putFloat(entry.getKey(), (Float) entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bundle;
    }
}
