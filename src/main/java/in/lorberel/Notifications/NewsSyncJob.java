/*
 * WorkManager worker that queues NewsUpdatesService, without location, only when the current time
 * of day falls inside the "start,end" window from the ALERT_BETWEEN remote-config value and both
 * alert settings are on. doWork reports success whether or not work was queued, and failure on any
 * exception. createNotification builds a fixed notification that opens NotificationsActivity.
 */
package in.lorberel.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.activeandroid.Cache;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.News.NotificationsActivity;
import in.lorberel.R;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsSyncJob extends Worker {

    public static final String TAG = "NewsSyncJob";

    public NewsSyncJob(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {

            // Only the first two comma-separated entries are used. A value with fewer than two
            // entries throws, and the job reports failure.
            List<String> timeRange = Arrays.asList(FirebaseRemoteConfig.getInstance().getString("ALERT_BETWEEN").split(","));

            Calendar c = Calendar.getInstance();
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);
            // Only the hour and minute go into the current time, so the comparison below uses the
            // time of day alone.
            Date curTime = Helper.parseDate(currentHour + ":" + currentMinute);
            Date possibleStartTime = Helper.parseDate(timeRange.get(0).trim());
            Date possibleEndTime = Helper.parseDate(timeRange.get(1).trim());

            // Both bounds are exclusive. A window whose start is later than its end can never hold
            // the current time, so it never queues work.
            if (possibleStartTime.before(curTime) && possibleEndTime.after(curTime)
                    && FirebaseRemoteConfig.getInstance().getBoolean("ENABLE_AUTO_NEWS_ALERTS")
                    && MyApplication.retriveConfig().isNotifications_enabled()) {
                // The service is queued with ActiveAndroid's cached context rather than the
                // worker's own context.
                Intent intent = new Intent(Cache.getContext(), NewsUpdatesService.class);
                intent.putExtra("REQUEST_LOCATION", false);
                NewsUpdatesService.enqueueWork(Cache.getContext(), intent);
            }
            // Returns success even when nothing was queued, so WorkManager does not rerun the job
            // because of the time window.
            return Result.success();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Result.failure();
        } catch (Throwable throwable) {
            Log.e(TAG, "Error increasing day", throwable);
            return Result.failure();
        }
    }

    public void createNotification(Context context) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        // The request code comes from the current milliseconds cut down to an int, so each call
        // usually gets a different code.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);

        Notification n = new Notification.Builder(context)
                .setContentTitle("New mail from " + "user@mail.example")
                .setContentText("Subject")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pIntent)
                .build();


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Auto-cancel removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // Uses notification id 0, so a new notification replaces the previous one posted with that
        // id.
        notificationManager.notify(0, n);
    }
}
