/*
 * Shows the notifications stored in the local ActiveAndroid table, newest first, and lets the user
 * open or delete them. Tapping a row marks it opened, saves it and starts ShowNewsActivity with
 * the row attached. A long press deletes the row from the database and then from the list through
 * removeRow. When launched with a NotificationDetails extra, the activity marks it opened and
 * forwards it straight to ShowNewsActivity; otherwise it scans the launch extras for a URL and
 * opens the first one in the browser. Banner and interstitial ads come from one of three providers
 * chosen by the configuration's add type, and the interstitial is offered on back navigation.
 */
package in.lorberel.News;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import in.lorberel.R;
import in.lorberel.adapters.NotificationsListAdapter;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.Analytics;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.io.Serializable;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Set to this activity in onCreate and read by the list listeners, which need an outer Context
     * and Activity.
     */
    static Context context;
    static TextView emptyView;
    /**
     * Static so the shared adapter stays reachable; removeRow and both listeners act on it after
     * onCreate builds it.
     */
    public static NotificationsListAdapter mAdapter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Loaded once in onCreate; the launch-extra path marks rows in this list so the adapter shows
     * them as opened.
     */
    private List<NotificationDetails> notifications;
    /**
     * Only the fields for the configured provider are set: adMobInterstitial for "g",
     * fbInterstitial and fbBannerView for "f", none for "s".
     */
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private AdView fbBannerView;

    ListView listView;
    /**
     * Replaced by the stored configuration in onCreate; onBackPressed and onDestroy read this
     * field, not a fresh copy.
     */
    AppConfiguration config = new AppConfiguration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // Any exception during setup is printed and skipped, and control falls through to the
        // analytics event at the end of onCreate.
        try {
            context = this;

            // Retrieving the configuration details
            config = MyApplication.retriveConfig();

            // Register Error Handler for catching UncaughtExceptions
            Helper.registerErroHandler(context, this.getClass().toString());

            // Setting up Toolbar as ActionBar
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Customize the Action Bar Title here
            actionBar = getSupportActionBar();
            Helper.setCustomActionBar(context, actionBar, "Notifications");

            // Enabling the default action bar home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            listView = (ListView) findViewById(R.id.lv_notifications);
            emptyView = (TextView) findViewById(R.id.tv_nothing);

            // Fetch all notifications from the DB, newest first
            notifications = new Select().from(NotificationDetails.class).orderBy("inserted_time DESC").execute();

            // Setup adapter based on available notifications
            mAdapter = new NotificationsListAdapter(context, R.layout.row_notification, notifications);
            // With no rows, the list is hidden and tv_nothing is shown instead, and no adapter is
            // attached.
            if (notifications.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                listView.setAdapter(mAdapter);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                listView.setAdapter(null);
            }

            // Loading the ads
            setupAds(config);

            // Each row keeps its NotificationDetails as the tag of its tv_open view. The item is
            // saved as opened before the launch so the list shows it as read on return.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.rl_news_item);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.tv_open);
                    NotificationDetails item = (NotificationDetails) textView.getTag();

                    item.setOpened(true);
                    item.save();

                    // Update the adapter
                    mAdapter.notifyDataSetChanged();
                    try {
                        Intent intent = new Intent(context, ShowNewsActivity.class);
                        // "FROM" tells ShowNewsActivity which screen opened it.
                        intent.putExtra("FROM", NotificationsActivity.class.getName());
                        intent.putExtra(NotificationDetails.class.getName(), (Serializable) item);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Rows are matched in the database by inserted_time, so every stored row sharing that
            // timestamp is deleted, while only the pressed row leaves the list.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.rl_news_item);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.tv_open);
                    final NotificationDetails item = (NotificationDetails) textView.getTag();

                    // Delete the record from the database on long click of that row
                    new Delete().from(NotificationDetails.class)
                            .where("inserted_time = ?", item.getInserted_time())
                            .execute();

                    // Show Snackbar
                    Helper.showSnackBar((Activity)context, "Removed", null, "", 0L);
                    removeRow(position);
                    // Returning true consumes the long press, so the tap handler does not also
                    // open the deleted item.
                    return true;
                }
            });

            // Handling the intent coming from notification Activity
            NotificationDetails notificationExtra = (NotificationDetails) getIntent().getSerializableExtra(NotificationDetails.class.getName());
            // A NotificationDetails extra takes priority; the URL scan below runs only when it is
            // absent.
            if (notificationExtra != null) {
                notificationExtra.setOpened(true);
                notificationExtra.save();
                // The extra is a copy: the list's own row is marked too, so it shows as opened
                for (NotificationDetails row : notifications)
                    if (notificationExtra.getTitle().equals(row.getTitle())) row.setOpened(true);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(context, ShowNewsActivity.class);
                intent.putExtra("FROM", NotificationsActivity.class.getName());
                intent.putExtra(NotificationDetails.class.getName(), (Serializable) notificationExtra);
                startActivity(intent);
            } else {
                //Get data via the key
                if (getIntent().getExtras() != null) {
                    // Each extra value is turned into a string and searched for URLs. The first
                    // value that holds any URL decides the result: its first URL opens and the
                    // loop stops. A null value throws at toString and lands in the outer catch.
                    for (String key : getIntent().getExtras().keySet()) {
                        Object value = getIntent().getExtras().get(key);
                        Log.d("FROM NOTIFICATION", "Key: " + key + " Value: " + value);
                        List<String> urlString = Helper.extractUrls(value.toString());
                        if (urlString.size() > 0) {
                            // Change UID to differentiate b/w the Notifcations
                            NewsDetails details = new NewsDetails(2019, "Notification", "", "Notification", "", urlString.get(0), "", "", 0, "", Helper.generateUid(), false);
                            Helper.openBrowser(context, details);
                            // Returning here skips the analytics event below, so that event is
                            // logged only when no extra URL was opened.
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached after normal setup and after any caught exception.
        Analytics.viewNotificationsEvent(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The configuration is read again here, so the switch shows the stored setting at the
            // moment the menu is built.
            AppConfiguration configuration = MyApplication.retriveConfig();
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_notifications, menu);

            MenuItem menuItem = menu.findItem(R.id.menu_switch);
            SwitchCompat tbSwitch = (SwitchCompat) menuItem.getActionView().findViewById(R.id.sw_notifications);
            tbSwitch.setChecked(configuration.isNotifications_enabled());
            tbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the flag change is passed on; the switch itself is not reset if
                    // enabling fails.
                    RootActivity.enableNotification(isChecked);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning true keeps the menu shown even when building the switch threw.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up button goes through onBackPressed so the interstitial logic also runs
        // for it.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Interstitials are considered only when enableInterstitial equals "t", ignoring case.
        // Whichever branch runs, super.onBackPressed follows, so the activity always closes.
        if (config.getEnableInterstitial().toLowerCase().equals("t")) {
            if (config.getAddType().equalsIgnoreCase("g")) {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }
            } else if (config.getAddType().equalsIgnoreCase("f")) {
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    // Once shown, a Facebook interstitial is used up, so a new one is loaded right
                    // away for the next back press.
                    fbInterstitial.show();
                    loadFbInterstitial(config);
                } else {
                    // When nothing is loaded yet, a new load starts instead of showing anything.
                    loadFbInterstitial(config);
                }
            } else  if(config.getAddType().equalsIgnoreCase("s")) {
                // StartApp handles its own back-press ad.
                StartAppAd.onBackPressed(context);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroy Facebook Banner
        if (config.getAddType().toLowerCase().equals("f")) {
            fbBannerView.destroy();
            if (fbInterstitial != null) {
                fbInterstitial.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Called once at setup and again from onAdClosed, so a shown AdMob interstitial is replaced
     * for the next back press.
     */
    private void loadAdMobInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new Facebook interstitial on each call, with this activity as its listener, so
     * onInterstitialDismissed can start the next load.
     */
    private void loadFbInterstitial(final AppConfiguration configuration) {
        try {
            fbInterstitial = new com.facebook.ads.InterstitialAd(this, configuration.getfInterstitialId());
            fbInterstitial.setAdListener(this);
            fbInterstitial.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupAds(final AppConfiguration configuration) {
        // All three providers add their banner into this one container from the activity layout.
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_container);
        try {
            if (configuration.getAddType().equalsIgnoreCase("g")) {
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdUnitId(configuration.getgBannerId());
                try {
                    // SMART_BANNER is tried first. If setting it up throws, a new view is tried
                    // with the fixed BANNER size, as a view's size can be set only once.
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adContainer.addView(adView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    adView = new com.google.android.gms.ads.AdView(this);
                    adView.setAdUnitId(configuration.getgBannerId());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adContainer.addView(adView);
                }

                // The onAdClosed listener is set before the first load, so every closed
                // interstitial triggers a new request.
                adMobInterstitial = new InterstitialAd(this);
                adMobInterstitial.setAdUnitId(configuration.getgInterstitialId());
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                    }
                });
                loadAdMobInterstitial();
            } else if (configuration.getAddType().equalsIgnoreCase("f")) {
                // The Facebook banner is added to the container before its load starts.
                fbBannerView = new AdView(this, configuration.getfBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adContainer.addView(fbBannerView);
                fbBannerView.loadAd();
                fbBannerView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("onError", "");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("onAdLoaded", "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.e("onAdClicked", "");
                    }
                });
                loadFbInterstitial(configuration);
            }  else if(configuration.getAddType().equalsIgnoreCase("s")) {
                Banner banner;
                // StartApp is set up with the configured app id before its banner is created.
                StartAppSDK.init(this, configuration.getsAppID(), true);
                banner = new Banner(context);
                adContainer.addView(banner);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Facebook InterstitialAdListener
    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        Log.e("onInterstitialDisplayed", "");
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        // Reloads after dismissal, using the config field set in onCreate.
        loadFbInterstitial(config);
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        Log.e("onInterstitialDisplayed", "");
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        Log.e("onInterstitialDisplayed", "");
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        Log.e("onInterstitialDisplayed", "");
    }

    // removing the row from listview
    public void removeRow(int index) {
        try {
            NotificationDetails note =  mAdapter.getItem(index);
            mAdapter.remove(note);
            mAdapter.notifyDataSetChanged();

            if (mAdapter.getCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
