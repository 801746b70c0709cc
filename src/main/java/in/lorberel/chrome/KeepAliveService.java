/*
 * Bound service that returns the same static Binder from every onBind call and does no other work,
 * so callers have a service they can bind to.
 */
package in.lorberel.chrome;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {

    private static final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
