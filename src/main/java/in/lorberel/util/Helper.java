/*
 * Static helpers used across the app: resource lookups, dialogs, snackbars and toasts, keyboard
 * and font handling over view trees, device and network facts, date and URL parsing, background
 * sync scheduling, push notifications, and opening news items. Most methods stand alone, take a
 * Context, and catch their own exceptions, printing them instead of throwing. The methods that
 * return a Runnable produce settings-screen actions that can be handed to showSnackBar or
 * showAlert as the button action. openBrowser is the main entry point with shared state: it writes
 * the two static fields below and increments RootActivity.sAdCount on every call.
 */
package in.lorberel.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.News.RootActivity;
import in.lorberel.News.ShowNewsActivity;
import in.lorberel.News.SplashActivity;
import in.lorberel.Notifications.NewsSyncJob;
import in.lorberel.Notifications.NewsSyncJobStart;
import in.lorberel.R;
import in.lorberel.chrome.CustomTabsBroadcastReceiver;
import in.lorberel.chrome.CustomTabsHelper;
import in.lorberel.chrome.KeepAliveService;
import in.lorberel.model.NewsDetails;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class Helper {

    /**
     * Reset to false at the start of each openBrowser call and set to true only when a browser
     * package was chosen; it is read nowhere else.
     */
    private static boolean browserPackageFound;
    /**
     * Rebuilt from scratch on every openBrowser call, so it always holds the intent for the most
     * recently opened item.
     */
    private static CustomTabsIntent customTabsIntent;
    /**
     * Installs HandleCrashes as the default handler for every thread that has no handler of its
     * own, so an uncaught exception anywhere reaches it. The arguments are a prompt made from a
     * resource string, two recipient addresses, a subject built from the app name, and a body
     * naming the given link. A later call replaces the earlier handler.
     */
    public static void registerErroHandler(Context context, String link) {

        Thread.setDefaultUncaughtExceptionHandler(new HandleCrashes(context, Helper.getString(R.string.info_wrong_msg, context) + " Send crash report via", "crashes@reports.example", "support@team.example", Helper.getString(R.string.app_name, context) + " App Crash Report", "Crashing at " + link));
    }

    /**
     * Replaces the action bar title with a one-line marquee TextView. Any failure, such as a null
     * action bar, is caught and only printed.
     */
    public static void setCustomActionBar(Context context, ActionBar mActionBar, String company_name) {
        try {
            TextView textviewTitle = new TextView(context);
            textviewTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textviewTitle.setText(company_name);
            textviewTitle.setSingleLine();
            textviewTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textviewTitle.setHorizontallyScrolling(true);
            textviewTitle.setFocusableInTouchMode(true);
            // A marquee only scrolls while the view is selected, and single-line ellipsize MARQUEE
            // also needs horizontal scrolling enabled.
            textviewTitle.setSelected(true);
            textviewTitle.setTextColor(Helper.getColor(R.color.icons, context));
            textviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // setDisplayOptions with a single flag replaces all display options, so the default
            // title and home affordance are hidden and only the custom view shows.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(textviewTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the exact densityDpi to one of three bucket names. Low and medium give MDPI, high gives
     * HDPI, and TV, xhigh, xxhigh and xxxhigh give XHDPI. Any other value falls through to MDPI,
     * for example an in-between density such as 420.
     */
    public static String getDensityBucket(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                return "MDPI";
            case DisplayMetrics.DENSITY_HIGH:
                return "HDPI";
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "XHDPI";
        }
        return "MDPI";
    }

    /**
     * Builds a plain-text block of device, firmware and app version details, each section headed
     * by a starred line. If the package lookup fails, the version name and code stay empty
     * strings. Any other exception appends its message instead, so the method still returns
     * whatever was built.
     */
    public static String getDevivceAndAppInfo(Context context) {
        StringBuilder str = new StringBuilder();
        try {
            String appVersionName = "";
            String appVersionCode = "";

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersionName = pInfo.versionName;
                appVersionCode = pInfo.versionCode + "";
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            str.append("\n************ DEVICE INFO ************\n");
            str.append("Brand: ").append(Build.BRAND).append("\n");
            str.append("Device: ").append(Build.DEVICE).append("\n");
            str.append("Model: ").append(Build.MODEL).append("\n");
            str.append("Id: ").append(Build.ID).append("\n");
            str.append("Product: ").append(Build.PRODUCT).append("\n");
            str.append("\n************ FIRMWARE ************\n");
            str.append("SDK: ").append(Build.VERSION.SDK).append("\n");
            str.append("Release: ").append(Build.VERSION.RELEASE).append("\n");
            str.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\n");
            str.append("\n************ APP INFO ************\n");
            str.append("Version Name: ").append(appVersionName).append("\n");
            str.append("Version Code: ").append(appVersionCode).append("\n");
        } catch (Exception e) {
            e.printStackTrace();
            str.append("" + e.getMessage());
        }
        return str.toString();
    }

    /**
     * The snackbar is anchored to the activity's content root and always uses LENGTH_LONG. With an
     * action, the button shows actionText and runs the Runnable when tapped. Without an action, no
     * button is added.
     */
    public static void showSnackBar(Activity pActivity, String message, final Runnable action, final String actionText, long duration) {
        if (action != null) {
            Snackbar.make(pActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (action != null)
                        action.run();
                }
            }).setActionTextColor(Color.parseColor("#fa7857")).show();
        } else {
            Snackbar.make(pActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
        }
    }

    /**
     * Returns the shown Toast so the caller can cancel it early.
     */
    public static Toast showToast(Context pContext, String pMessage, int pDuration) {
        Toast toast = Toast.makeText(pContext, pMessage, pDuration);
        toast.show();
        return toast;
    }

    /**
     * The getters from here down are thin wrappers over Resources and throw
     * Resources.NotFoundException for an unknown id.
     */
    public static String getString(int pResId, Context pContext) {
        return pContext.getResources().getString(pResId);
    }

    public static Drawable getDrawable(int pResId, Context pContext) {
        return pContext.getResources().getDrawable(pResId);
    }

    public static int getColor(int pResId, Context pContext) {
        return pContext.getResources().getColor(pResId);
    }

    public static float getDimensions(int pResId, Context pContext) {
        return pContext.getResources().getDimension(pResId);
    }

    public static boolean getBools(int pResId, Context pContext) {
        return pContext.getResources().getBoolean(pResId);
    }

    public static int getInteger(int pResId, Context pContext) {
        return pContext.getResources().getInteger(pResId);
    }

    /**
     * Walks the view tree depth first. Every view that is not an EditText, including the
     * containers themselves, gets a touch listener that hides the keyboard. Returning false from
     * onTouch leaves the event unconsumed, so the view still handles the touch normally. Any touch
     * listener already set on those views is replaced.
     */
    public static void setupKeyPad(View view, final Context context) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    dismisKeypad(context);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupKeyPad(innerView, context);
            }
        }
    }

    /**
     * Works only when the context is an Activity that has a focused view. Otherwise the cast or
     * null focus throws, and the exception is caught and printed.
     */
    public static void dismisKeypad(Context pContext) {
        try {
            InputMethodManager inputManager = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(((Activity) pContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Unlike dismisKeypad, this needs no focused view, because it takes the window token from the
     * given EditText. Its exceptions are not caught.
     */
    public static void hideSoftKeypad(EditText pEt, Context pContext) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pEt.getWindowToken(), 0);
    }

    /**
     * setAnimation only attaches the animation; it runs on the view's next draw, not immediately.
     */
    public static void playAnimation(View pView, int pAnimationID, Context pContext) {
        pView.setAnimation(AnimationUtils.loadAnimation(pContext, pAnimationID));
    }


    /**
     * Returns true while a network is only connecting as well as when it is connected. It says
     * nothing about whether the internet can actually be reached over that network.
     */
    public static boolean isConnectedToInternet(Context pContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Returns a deferred action instead of opening the settings screen at once, so it can serve as
     * the button action for showSnackBar or showAlert.
     */
    public static Runnable switchToWirelessSettings(final Context pContext) {

        return new Runnable() {
            @Override
            public void run() {
                pContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        };
    }

    /**
     * Checks the hardware feature only, not whether NFC is turned on.
     */
    public static boolean isNfcCompatible(Context pContext) {
        return pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * Unlike isGpsCompatible, this checks whether the GPS provider is switched on right now.
     */
    public static boolean isGpsEnabled(Context pContext) {
        LocationManager lm = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    public static boolean isGpsCompatible(Context pContext) {
        return pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * Same deferred pattern as switchToWirelessSettings, opening the location source settings
     * instead.
     */
    public static Runnable switchToGpsSettings(final Context pContext) {

        return new Runnable() {
            @Override
            public void run() {
                pContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        };

    }

    /**
     * Recurses through containers and sets the typeface loaded from the asset path on each text
     * view found. A fresh Typeface is created from assets for every view. A bad path or any other
     * failure is logged along with the view and the walk stops at that point.
     */
    public static void applyFont(final Context context, final View v, final String fontPath) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyFont(context, child, fontPath);
                }
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
            } else if (v instanceof ListView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
            } else if (v instanceof TabHost) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
            }
        } catch (Exception e) {
            Log.e("ProjectName", String.format("Error occured when trying to apply %s font for %s view", fontPath, v));
            e.printStackTrace();
        }
    }

    /**
     * Clears the text of the direct children only; nested containers are not descended into.
     * EditText is itself a TextView, so both branches end up with the same empty text.
     */
    public static void makeFieldsEmpty(final Context context, final View layout) {
        if (layout instanceof ViewGroup) {
            int count = ((ViewGroup) layout).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup) layout).getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setText("");
                } else if (child instanceof TextView) {
                    ((TextView) child).setText("");
                }
            }
        }
    }

    /**
     * Each mode adds its own flag and clears the opposite one, so the window never carries both
     * FULLSCREEN and FORCE_NOT_FULLSCREEN at once.
     */
    public static void setScreenMode(Activity pView, boolean pFullscreen) {

        try {
            if (pFullscreen) {
                pView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                pView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                pView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                pView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog with the title and message and a single "Okay" button. Tapping
     * the button runs the action if one is given, otherwise it cancels the dialog. A positive
     * button closes the dialog either way, and the back key cannot close it.
     */
    public static void showAlert(Context pContext, String pTitle, String pMsg, final Runnable action) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(pTitle);
        builder.setCancelable(false);
        TextView txtMsg = new TextView(pContext);
        txtMsg.setTextColor(Color.BLACK);

        txtMsg.setPadding(10, 10, 10, 10);

        txtMsg.setText(pMsg);
        txtMsg.setGravity(Gravity.CENTER);

        builder.setMessage(pMsg);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (action != null) {
                    action.run();
                } else {
                    dialog.cancel();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Two-button variant of showAlert with caller-supplied labels. The negative button only
     * cancels, and the positive button runs the action if one is given. The shown dialog is
     * returned so the caller can dismiss it.
     */
    public static AlertDialog showAlertWithInput(Context pContext, String pTitle, String pMsg, final Runnable action, String pPositiveButtonText, String pNegativeButtonText) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(pTitle);
        builder.setCancelable(false);
        TextView txtMsg = new TextView(pContext);
        txtMsg.setTextColor(Color.BLACK);

        txtMsg.setPadding(10, 10, 10, 10);

        txtMsg.setText(Html.fromHtml(pMsg));
        txtMsg.setGravity(Gravity.CENTER);

        builder.setMessage(pMsg);
        builder.setNegativeButton(pNegativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(pPositiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (action != null) {
                    action.run();
                } else {
                    dialog.cancel();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Formats the current time with AppConfig.DISPLAY_DATE_FORMAT2 and also prints the raw time to
     * stdout.
     */
    public static String getDate() {

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        return AppConfig.DISPLAY_DATE_FORMAT2.format(c.getTime());
    }

    /**
     * Parses with one SimpleDateFormat pattern and reformats with another, both in the default
     * locale. For example, pFromFormat "yyyy-MM-dd" and pToFormat "dd/MM/yyyy" swap the field
     * order. If parsing fails, the input string comes back unchanged, so callers cannot tell a
     * failure from a value that was already in the target form.
     */
    public static String convertDateFormat(String pDate, String pFromFormat, String pToFormat) {
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat(pFromFormat);
            SimpleDateFormat targetFormat = new SimpleDateFormat(pToFormat);
            Date date = originalFormat.parse(pDate);
            pDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return pDate;
    }

    /**
     * Keeps the first occurrence of each element in its original order, using equals and hashCode
     * through the HashSet. For example, [a, b, a, c] becomes [a, b, c]. The given list is modified
     * in place and the same instance is returned, so it must support clear and addAll.
     */
    public static List removeDuplicates(List list) {

        // Elements seen so far
        Set seen = new HashSet();
        // Create a new ArrayList
        List result = new ArrayList();

        // Traverse through the first list
        for (Object element : list) {

            // If this element has not been seen yet
            // then add it
            if (seen.add(element)) {

                result.add(element);
            }
        }

        // refill the given list with the unique elements
        list.clear();
        list.addAll(result);
        return list;
    }

    /**
     * Appends data plus a line separator to a .txt file named pFileName in the root of external
     * storage. createNewFile does nothing when the file already exists, and the FileWriter opens
     * in append mode, so earlier lines are kept. IO failures are printed and ignored.
     */
    public static void writeLog(String pFileName, String data) {
        try {
            File myFile = new File(Environment.getExternalStorageDirectory() + "/" + pFileName + ".txt");
            myFile.createNewFile();
            FileWriter fOut = new FileWriter(myFile, true);
            BufferedWriter myOutWriter = new BufferedWriter(fOut);
            myOutWriter.write(data);
            myOutWriter.newLine();
            myOutWriter.flush();
            myOutWriter.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats the current time with the given pattern in the default locale. A malformed pattern
     * throws IllegalArgumentException, which is not caught here.
     */
    public static String getDateTime(String pDateFormat) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(pDateFormat);
        Calendar c = Calendar.getInstance();
        System.out.println(dateFormat.format(c.getTime()));

        return dateFormat.format(c.getTime());
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    // convert from byte array to bitmap
    public static Bitmap getPhoto(byte[] image) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Returns "Version " followed by the version name. If the app's own package cannot be found,
     * it throws a RuntimeException instead of returning a fallback.
     */
    public static String getAppVersion(Context pContext) {
        try {
            return "Version " + pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Coludnt get package name: ");
        }
    }

    /**
     * Queries the package info twice, once for the name and once for the code. The result looks
     * like "Version <name>  |  Build <code>".
     */
    public static String getAppVersionAndBuild(Context pContext) {
        try {
            return "Version " + pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName + "  |  " + "Build " +
                    pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Coludnt get package name: ");
        }
    }

    /**
     * Returns the first non-loopback address of any interface, which may be IPv6, in enumeration
     * order. It returns the empty string when none is found or on any exception.
     */
    public static String getMobileIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Schedules the periodic NewsSyncJob using an interval in minutes taken from the remote config
     * key BG_RECEIVE_NOTI_UPDATES_IN_MIN, and only while a network is connected. REPLACE swaps out
     * any earlier schedule registered under NewsSyncJob.TAG, so calling this again just
     * reschedules. The one-time NewsSyncJobStart request is not unique and has no network
     * constraint, so each call enqueues another one.
     */
    public static void enableNewsUpdates(Context context) {
        try {
            PeriodicWorkRequest.Builder periodicRequestBuilder = new PeriodicWorkRequest.Builder(NewsSyncJob.class, (int) FirebaseRemoteConfig.getInstance().getLong("BG_RECEIVE_NOTI_UPDATES_IN_MIN"),
                    TimeUnit.MINUTES);
            //SETTING CONSTRAINT TO FETCH WORK ONLY WHEN THERE IS INTERNET CONNECTION
            periodicRequestBuilder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
            PeriodicWorkRequest periodicRequest = periodicRequestBuilder.build();
            WorkManager.getInstance().enqueueUniquePeriodicWork(NewsSyncJob.TAG, ExistingPeriodicWorkPolicy.REPLACE, periodicRequest);

            OneTimeWorkRequest startRequest = new OneTimeWorkRequest.Builder(NewsSyncJobStart.class).addTag(NewsSyncJobStart.TAG).build();
            WorkManager.getInstance().enqueue(startRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLocalIpAddress(Context pContext) {

        try {
            WifiManager wm = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
            String ip = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            }

            if (ip.length() > 4 && !ip.equals("0.0.0.0")) {
                return ip;
            }


            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                        Log.i("IP Address", "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }

    public static String extractImage(String contentString) {
        String img_url = "";
        try {
            org.jsoup.nodes.Document document = Jsoup.parse(contentString);
            Element imageInfo = document.select("img").first();
            imageInfo.absUrl("img src");
            img_url = imageInfo.attr("src");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (img_url.equals("")) {
            return "";
        } else {
            return img_url.replaceFirst("^" + Pattern.quote("//"), "https://");
        }
    }

    public static String extractGoogleImageUrls(final String str) {
        String url = str.replace("src=", "url=http:").replace("http:\"", "http:");
        Pattern urlPattern = Pattern.compile(
                "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                Pattern.CASE_INSENSITIVE);
        Matcher m = urlPattern.matcher(url);
        while (m.find()) {
            if (url.substring(m.start(0), m.end(0)).contains("gstatic.com"))
                return url.substring(m.start(0), m.end(0));
        }
        return "";
    }

    /**
     * Parses only the "HH:mm" time of day. For example, "09:30" yields a Date carrying that time
     * with the date fields left at the formatter's defaults. Text that cannot be parsed returns
     * new Date(0) instead of null, so callers must treat the epoch as "no time".
     */
    public static Date parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
        try {

            return inputFormat.parse(date);

        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /**
     * Math.random() * 9E9 floors to 0 through 8999999999, and adding 1000000000 gives 1000000000
     * through 9999999999, so the result always has ten digits. Values are random, not guaranteed
     * unique.
     */
    public static long generateUidLong() {
        return (long) Math.floor(Math.random() * 9E9) + 1000000000L;
    }

    /**
     * Same ten-digit range as generateUidLong, returned as its decimal string.
     */
    public static String generateUid() {
        long x = (long) Math.floor(Math.random() * 9E9) + 1000000000L;

        return String.valueOf(x);
    }

    /**
     * Collects every match in input order, keeping duplicates. A URL must start with one of the
     * listed schemes followed by slashes or backslashes.
     */
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();

        final Pattern urlPattern2 = Pattern.compile(
                "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                Pattern.CASE_INSENSITIVE);
        final Matcher matcher = urlPattern2.matcher(input);


        while (matcher.find()) {
            result.add(input.substring(matcher.start(0), matcher.end(0)));
        }

        return result;
    }

    /**
     * Posts a notification built from the FCM message's notification part. Tapping it opens
     * SplashActivity with pBundle as extras. Only NumberFormatException and
     * Resources.NotFoundException are caught, so any other exception reaches the caller.
     */
    public static void showRemoteNotification(Context context, Bundle pBundle, RemoteMessage remoteMessage) {
        try {

            // The cast keeps only the low 32 bits of the clock, so the value may be negative. It
            // serves as both the PendingIntent request code and the notification id, so each call
            // gets its own entry instead of replacing the last one.
            int m = (int) System.currentTimeMillis();
            Intent resultIntent = new Intent(context, SplashActivity.class);
            if (pBundle != null)
                resultIntent.putExtras(pBundle);

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m, resultIntent, 0);

            Resources res = context.getResources();
            int smallIcon = R.mipmap.ic_launcher;
            Bitmap largeIcon = BitmapFactory.decodeResource(res,
                    R.mipmap.ic_launcher);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O on, a channel is required. Its id and name are both the package name,
            // and recreating an existing channel does not reset settings the user has changed.
            // Because the channel's own settings govern there, the null channel sound wins over
            // the builder's setSound on those versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;//Set the importance level
                NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), context.getPackageName(), importance);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // The title falls back to the app name when empty, and the body falls back to "". The
            // same body also fills the expanded big-text style.
            NotificationCompat.Builder nBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                                    R.mipmap.ic_stat_ic_launcher : smallIcon)


                            .setContentTitle(TextUtils.isEmpty(remoteMessage.getNotification().getTitle()) ?
                                    context.getResources().getString(R.string.app_name) :
                                    remoteMessage.getNotification().getTitle())
                            .setContentText(TextUtils.isEmpty(remoteMessage.getNotification().getBody()) ? ""
                                    : remoteMessage.getNotification().getBody())
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent)
                            .setLargeIcon(largeIcon)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody() != null ?
                                    (remoteMessage.getNotification().getBody()) : ""));


            mNotificationManager.notify(m, nBuilder.build());
        } catch (NumberFormatException pE) {
            pE.printStackTrace();
        } catch (Resources.NotFoundException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Opens a news item either in a Custom Tab or in ShowNewsActivity, and increments
     * RootActivity.sAdCount first on every call.
     */
    public static void openBrowser(Context context, NewsDetails item) {
        RootActivity.sAdCount++;
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bookmark);
        int requestCode = 0;
        Intent intent = new Intent(context, CustomTabsBroadcastReceiver.class);
        Bundle pBundle = new Bundle();
        pBundle.putSerializable("NewsDetails", item);
        intent.putExtra("bundle", pBundle);
        intent.setAction("IS_BOOK_MARK");
        // Both PendingIntents target the same receiver with request code 0. They stay distinct
        // because their actions differ. FLAG_CANCEL_CURRENT cancels the earlier intent for the
        // same action, so only the newest item's bookmark and share actions stay live.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
// Share...
        Intent shareIntent = new Intent(context, CustomTabsBroadcastReceiver.class);
        Bundle shareBundle = new Bundle();
        shareBundle.putSerializable("NewsDetails", item);
        shareIntent.putExtra("bundle", shareBundle);
        shareIntent.setAction("IS_SHARE");
        PendingIntent sharePendingIntent = PendingIntent.getBroadcast(context, requestCode, shareIntent, PendingIntent.FLAG_CANCEL_CURRENT);

// Pick a Custom Tabs capable browser, falling back to Chrome if it is installed

        String packageName = CustomTabsHelper.getPackageNameToUse(context);

        // When the helper finds no Custom Tabs browser, the com.android.chrome package is used
        // only if it is installed and enabled; otherwise packageName stays null.
        if (packageName == null) {
            try {
                if (isPackageInstalled("com.android.chrome", context.getPackageManager())) {
                    packageName = "com.android.chrome";
                } else {
                    packageName = null;
                }
            } catch (Exception pE) {
                pE.printStackTrace();
                packageName = null;

            }
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        builder.addMenuItem("Share...", sharePendingIntent);
        builder.enableUrlBarHiding();
        builder.setInstantAppsEnabled(true);
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.primary));
        builder.setActionButton(iconBitmap, "Share", pendingIntent, true);
        customTabsIntent = builder.build();
        // The browser binds KeepAliveService to keep this app alive while the tab is open.
        customTabsIntent.intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", new Intent(context, KeepAliveService.class));
        browserPackageFound = false;
        // Pinning the package ties the tab to the chosen browser; with no package the intent stays
        // unpinned and browserPackageFound stays false.
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
            browserPackageFound = true;
        }
        // The tab opens only when all three conditions hold: a browser package was found, link1 is
        // a valid URL, and the remote config value BROWSWER_TYPE is exactly 1. Every other case
        // opens ShowNewsActivity. Only that in-app path stamps the last-viewed time, saves the
        // item, and logs the click event.
        if (browserPackageFound && URLUtil.isValidUrl(item.getmLink1()) && RootActivity.mFirebaseRemoteConfig.getDouble("BROWSWER_TYPE") == 1) {
            customTabsIntent.launchUrl(context, Uri.parse(item.getmLink1()));
        } else {
            Intent newsIntent = new Intent(context, ShowNewsActivity.class);
            newsIntent.putExtra("FROM", RootActivity.class.getName());
            newsIntent.putExtra(NewsDetails.class.getName(), item);
            context.startActivity(newsIntent);
            item.setmLastViewedTime("" + System.currentTimeMillis());
            item.save();
            Analytics.itemClickedEvent(item, "");
        }
    }

    /**
     * Returns false both when the package is absent and when it is installed but disabled.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packagename, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
