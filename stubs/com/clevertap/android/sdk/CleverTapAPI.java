// Stand-in for the CleverTap SDK (an analytics and push service that can't be had here): events and tokens are only logged (tag "CleverTap"); pushes become plain notifications.
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import java.util.Map;

/**
 * Hands out one shared instance whose event and data handlers only write to the Android log, while
 * the static helpers call the system NotificationManager directly and create channels and groups
 * only on API 26 and up.
 */
public class CleverTapAPI {
    private static final String TAG = "CleverTap";
    private static CleverTapAPI instance;

    public enum LogLevel { OFF, INFO, DEBUG }

    public static class EventHandler {
        public void push(String eventName, Map<String, Object> props) {
            // Only logs the event, unlike CleverTap, which sends it to its service.
            Log.i(TAG, "event: " + eventName + " " + props);
        }
    }

    public static class DataHandler {
        public void pushGcmRegistrationId(String token, boolean register) {
            Log.i(TAG, "token: " + token + " register=" + register);
        }
    }

    public static class NotificationInfo {
        public final boolean fromCleverTap;

        NotificationInfo(boolean fromCleverTap) {
            this.fromCleverTap = fromCleverTap;
        }
    }

    public final EventHandler event = new EventHandler();
    public final DataHandler data = new DataHandler();

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public void enableDeviceNetworkInfoReporting(boolean enabled) {
    }

    public static void setDebugLevel(LogLevel level) {
    }

    public static void createNotificationChannelGroup(Context context, String groupId, String groupName) {
        if (Build.VERSION.SDK_INT >= 26) {
            manager(context).createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
        }
    }

    public static void createNotificationChannel(Context context, String channelId, CharSequence name,
            String description, int importance, boolean showBadge) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setShowBadge(showBadge);
            manager(context).createNotificationChannel(channel);
        }
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    public static void createNotification(Context context, Bundle extras) {
        String channelId = context.getPackageName();
        if (Build.VERSION.SDK_INT >= 26 && manager(context).getNotificationChannel(channelId) == null) {
            createNotificationChannel(context, channelId, channelId, "", NotificationManager.IMPORTANCE_DEFAULT, true);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(extras.getString("nt"))
                .setContentText(extras.getString("nm"))
                .setAutoCancel(true);
        manager(context).notify((int) System.currentTimeMillis(), builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
