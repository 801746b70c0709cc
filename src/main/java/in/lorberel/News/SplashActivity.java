package in.lorberel.News;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import in.lorberel.R;
import in.lorberel.util.DownloadService;
import in.lorberel.util.Helper;

import java.util.Date;

/**
 * Launcher screen. It starts DownloadService and waits for its "message_progress" broadcast, then
 * opens the main screen. Opened from a push notification, it hands the message's data on to
 * NotificationsActivity instead.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set by SubscriptionActivity when a subscription is bought.
     */
    public static Date subscrptionEnding;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Helper.registerErroHandler(this, this.getClass().toString());
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("message_progress"));
        startService(new Intent(this, DownloadService.class));
    }

    private void openNextScreen() {
        Intent intent = new Intent(this, RootActivity.class);
        if (getIntent().getExtras() != null) {
            intent = new Intent(this, NotificationsActivity.class);
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
