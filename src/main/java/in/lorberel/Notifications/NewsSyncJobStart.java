/*
 * WorkManager worker that queues NewsUpdatesService without a location request whenever the
 * ENABLE_AUTO_NEWS_ALERTS remote-config flag and the user's notification setting are both on.
 * Unlike NewsSyncJob, it applies no time-of-day window.
 */
package in.lorberel.Notifications;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.activeandroid.Cache;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.util.MyApplication;

public class NewsSyncJobStart extends Worker {

    public static final String TAG = "NewsSyncJobStart";

    public NewsSyncJobStart(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Both settings must be on; otherwise the job finishes without queuing anything.
            if(FirebaseRemoteConfig.getInstance().getBoolean("ENABLE_AUTO_NEWS_ALERTS") && MyApplication.retriveConfig().isNotifications_enabled()){
                Intent intent = new Intent(Cache.getContext(), NewsUpdatesService.class);
                intent.putExtra("REQUEST_LOCATION", false);
                NewsUpdatesService.enqueueWork(Cache.getContext(), intent);
            }
            // Success is reported even when nothing was queued, and any throwable becomes a
            // failure result.
            return Result.success();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Result.failure();
        } catch (Throwable throwable) {
            Log.e(TAG, "Error increasing day", throwable);
            return Result.failure();
        }
    }
}
