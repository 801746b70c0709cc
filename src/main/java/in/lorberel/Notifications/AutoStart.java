/*
 * Re-enables scheduled news updates when the app receives a broadcast, but only if the
 * remote-config flag ENABLE_AUTO_NEWS_ALERTS and the user's notification setting are both on;
 * getDate is a formatting helper kept alongside it.
 */
package in.lorberel.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AutoStart extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{
            // Any exception is printed and dropped, so the receiver never fails the broadcast.
            if(FirebaseRemoteConfig.getInstance().getBoolean("ENABLE_AUTO_NEWS_ALERTS") && MyApplication.retriveConfig().isNotifications_enabled())
                Helper.enableNewsUpdates(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the text as epoch milliseconds and formats it in the local time zone with the given
     * pattern. Text that is not a number throws NumberFormatException.
     */
    public static String getDate(String milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(milliSeconds));
        return formatter.format(calendar.getTime());
    }
}
