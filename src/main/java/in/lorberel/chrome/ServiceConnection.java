/*
 * Forwards Custom Tabs connect and disconnect events to a ServiceConnectionCallback held through a
 * weak reference, so this connection does not keep the callback's owner alive. Once that owner has
 * been collected, events are dropped silently.
 */
package in.lorberel.chrome;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class ServiceConnection extends CustomTabsServiceConnection {

    private WeakReference<ServiceConnectionCallback> callbackRef;

    public ServiceConnection(ServiceConnectionCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        ServiceConnectionCallback callback = callbackRef.get();
        if (callback != null) callback.onServiceConnected(customTabsClient);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ServiceConnectionCallback callback = callbackRef.get();
        if (callback != null) callback.onServiceDisconnected();
    }

}
