/*
 * Handles Firebase Cloud Messaging events. Each data payload is copied into a Bundle and handed to
 * CleverTap when CleverTap recognizes it as its own; any other payload goes to
 * Helper.showRemoteNotification. A refreshed token is saved in the app configuration and then
 * registered with CleverTap.
 */
package in.lorberel.Notifications;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.lorberel.model.AppConfiguration;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set again on every incoming message before it is passed to Helper.
     */
    private Context serviceContext;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every failure is printed and dropped, so one bad message does not stop the service.
        try {
            serviceContext = this;
            Bundle extras = new Bundle();

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
                Map<String, String> stringMap = remoteMessage.getData();
                //For Firebase
                JSONObject json = new JSONObject(stringMap);
                //For CleverTap
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Each pair goes into the bundle as a string extra, which is the form
                    // CleverTap's notification check reads.
                    extras.putString(key, value);
                }

                // CleverTap decides from the extras whether it sent the message.
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    CleverTapAPI.createNotification(getApplicationContext(), extras);
                } else {
                    // not from CleverTap handle notification as you would
                    // for other push notifications
                    Helper.showRemoteNotification(serviceContext, extras, remoteMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a new FCM token is generated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        updateFcmToken(token);
    }

    private void updateFcmToken(String token) {
        // The token is saved in the local configuration before it is sent to CleverTap.
        AppConfiguration configuration = MyApplication.retriveConfig();
        configuration.setFcmToken(token);
        MyApplication.saveConfig(configuration);
        MyApplication.cleverTapAPI.data.pushGcmRegistrationId(token, true);
    }
}
