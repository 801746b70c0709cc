/*
 * Runs as a queued background job that, when a remote-config flag and the stored user setting both
 * allow it, fetches a news RSS feed, saves its items as NotificationDetails rows and posts
 * notifications for saved rows not yet shown. Every HTTP call goes through runHere, so the chain
 * runs synchronously on the job's worker thread, with an optional IP location lookup leading into
 * the feed fetch. onHandleWork must set context and remoteConfig first, since the fetch and
 * NotificationTask read them. The var1 column marks a row as unshown ("0") or shown ("1").
 */
package in.lorberel.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.News.NotificationsActivity;
import in.lorberel.R;
import in.lorberel.model.LocationConfigFree;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.AppConfig;
import in.lorberel.util.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsUpdatesService extends JobIntentService {
    private RetroInterface retrofitService;
    /**
     * Set to this service in onHandleWork; NotificationTask uses it for resources, intents and the
     * notification manager.
     */
    private Context context;
    /**
     * Replaced by a new list at each feed fetch; NewsParser appends the parsed items to it.
     */
    private ArrayList<NotificationDetails> newsItems=null;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Region of the device's first locale, which is an empty string when that locale carries no
     * region.
     */
    String countryCode="";

    /**
     * JobIntentService needs this id to schedule work for the class, and it must stay the same
     * across calls.
     */
    public static final int JOB_ID = 1;
    /**
     * Each intent queued here is later handed to onHandleWork on a background thread, one at a
     * time.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NewsUpdatesService.class, JOB_ID, work);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing unless the ENABLE_AUTO_NEWS_ALERTS remote value and the stored notifications
     * setting are both true; a key missing from remote config reads as false. Any exception that
     * escapes the chain is caught below and only logged, so the job still finishes normally.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            Log.d("Alex","NewsUpdatesService Fired");
            if (FirebaseRemoteConfig.getInstance().getBoolean("ENABLE_AUTO_NEWS_ALERTS")) {
                if (MyApplication.retriveConfig().isNotifications_enabled()){
                    // Both fields must be set here, before either fetch path starts, because the
                    // callbacks and NotificationTask read them.
                    context = this;
                    remoteConfig = FirebaseRemoteConfig.getInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        countryCode=context.getResources().getConfiguration().getLocales().get(0).getCountry();
                    } else {
                        countryCode=context.getResources().getConfiguration().locale.getCountry();
                    }
                    // With REQUEST_LOCATION the location is looked up first; its answer then starts
                    // the news fetch.
                    if (intent.getBooleanExtra("REQUEST_LOCATION", false)) {
                        inItLocationService();
                    } else {
                        initNotifiactionService(countryCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Geo Location configs using ip-api.com
    public void inItLocationService() {
        // The request carries no query, so the service answers for the caller's own IP address.
        // The response is saved as the location config, but the feed fetch still receives
        // countryCode from the device locale, not from that response.
        retrofitService = AppConfig.getFreeLocationService("http://ip-api.com");
        Call<LocationConfigFree> call = retrofitService.fetchLocationFree();

        runHere(call, new Callback<LocationConfigFree>() {
            @Override
            public void onResponse(Call<LocationConfigFree> call, Response<LocationConfigFree> response) {
                try {
                    if (response != null && response.body() != null) {
                        MyApplication.saveLocationConfig(response.body());
                        Log.d("LOCATION", response.body().toString());
                        // The feed fetch runs only when a language code is stored; with an empty
                        // one this path neither fetches nor notifies.
                        if (!MyApplication.retriveConfig().getLanguageCode().equals(""))
                            initNotifiactionService(countryCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LocationConfigFree> call, Throwable t) {
                // A failed lookup only logs, so unlike a failed feed fetch it posts nothing for
                // rows stored earlier.
                Log.d("REQUEST_IP", t.toString());
            }
        });

    }

    /**
     * Runs the call on this thread, not enqueued: the job ends, and its wake lock is released,
     * when onHandleWork returns.
     */
    private static <T> void runHere(Call<T> call, Callback<T> callback) {
        try {
            // execute blocks until the reply arrives; a non-2xx reply still reaches onResponse
            // with a null body, and only an IOException goes to onFailure.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }

    //Initializing Notification updater Service
    public void  initNotifiactionService(String country) {
        newsItems = new ArrayList<NotificationDetails>();
        retrofitService = AppConfig.getNewsService("https://news.google.com");

        // With language code "en" and country "IN" this selects the four-argument getPrefNews and
        // sends hl=en-IN, gl=IN, ceid=IN:en and output=rss; an empty country gives hl=en- and
        // ceid=:en.
        Call<ResponseBody> call = retrofitService.getPrefNews(MyApplication.retriveConfig().getLanguageCode()+"-"+country,country,country+":"+MyApplication.retriveConfig().getLanguageCode(),
                "rss");

        runHere(call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null) {
                    try {
                        // A null body, as for a non-2xx reply, skips parsing but still falls
                        // through to the notification step for rows saved before.
                        if (response.body() != null) {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            // NewsParser reads localName, which only a namespace-aware parser fills
                            spf.setNamespaceAware(true);
                            SAXParser sp = spf.newSAXParser();
                            XMLReader xr = sp.getXMLReader();
                            // The feed is plain RSS; external entities are never needed
                            try {
                                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException e) {
                                e.printStackTrace();
                            }

                            NewsParser handler = new NewsParser(newsItems);
                            xr.setContentHandler(handler);
                            InputSource inputSource = new InputSource();
                            // string() reads the whole body into memory and closes it.
                            inputSource.setCharacterStream(new StringReader(response.body().string()));
                            xr.parse(inputSource);

                            if (newsItems.size() > 0) {
                                for (NotificationDetails news : newsItems) {
                                    try {
                                        // Pruning runs before each save: with
                                        // BG_NOTIFICATION_STORAGE_SIZE at 50 and 51 rows stored,
                                        // the oldest is deleted and the new one saved, back to 51,
                                        // so the count settles one above the limit. The delete
                                        // matches by title, so every row sharing the oldest row's
                                        // title goes too. A non-numeric limit throws
                                        // NumberFormatException, which skips only this item.
                                        List<NotificationDetails> storedNotifications = new Select().from(NotificationDetails.class).execute();
                                        if (storedNotifications.size() > Integer.parseInt(remoteConfig.getString("BG_NOTIFICATION_STORAGE_SIZE"))) {
                                            NotificationDetails oldestNotification = new Select().from(NotificationDetails.class).orderBy("inserted_time ASC").executeSingle();
                                            new Delete().from(NotificationDetails.class).where("title = ?", oldestNotification.getTitle()).execute();
                                        }

                                        // Epoch milliseconds as text; pruning orders by it and
                                        // showNotifications turns it into notification ids.
                                        news.setInserted_time(System.currentTimeMillis()+"");
                                        // "0" marks the row as not yet shown, which is what
                                        // NotificationTask selects.
                                        news.setVar1("0");
                                        news.setOpened(false);
                                        news.setAppLink(false);

                                        // Items whose title contains "deprecated" get the fields
                                        // above but are never stored.
                                        if(!news.getTitle().contains("deprecated"))
                                            news.save();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // A parse failure throws past this block into the catches below, so then
                        // no notifications are posted at all.
                        try {
                            if (MyApplication.retriveConfig().isNotifications_enabled()) {
                                // The task is built here, so its database query runs on this
                                // thread; get() then blocks until its image loading finishes,
                                // keeping the job alive for it.
                                new NotificationTask().execute(new Void[0]).get();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (ParserConfigurationException e2) {
                        e2.printStackTrace();
                    } catch (SAXException e2) {
                        e2.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (MyApplication.retriveConfig().isNotifications_enabled()) {
                    try {
                        if (MyApplication.retriveConfig().isNotifications_enabled())
                            new NotificationTask().execute(new Void[0]).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Field initializers run when the task is constructed, selecting up to ALERTS_PER_REQUEST rows
     * with var1 = 0, newest first. bigPictures and largeIcons get one entry per row, so index i
     * names the same row in all three lists.
     */
    class NotificationTask extends AsyncTask
    {
        List<NotificationDetails> notifications = new Select().from(NotificationDetails.class).where("var1 = ?",0).orderBy("inserted_time DESC").
                limit(remoteConfig.getString("ALERTS_PER_REQUEST")).execute();
        ArrayList<Bitmap> bigPictures = new ArrayList<>();
        ArrayList<Bitmap> largeIcons = new ArrayList<>();

        /**
         * Runs on a background thread; the cast needs the argument array to be a Void[], which
         * both callers pass.
         */
        @Override
        protected Object doInBackground(Object[] params)
        {
            loadImages((Void[]) params);
            return null;
        }

        /**
         * Runs on the main thread after doInBackground; res is always null.
         */
        @Override
        protected void onPostExecute(Object res) {
            showNotifications((Void) res);
        }

        /**
         * Downloads and decodes each row's image, using the launcher icon when decoding yields
         * null or the download fails, and adds null for rows without a URL. Each row is then
         * marked shown, in the database and in memory, before any notification is posted. An
         * exception other than IOException stops the loop early, leaving the lists shorter than
         * notifications, so showNotifications posts nothing.
         */
        protected Void loadImages (Void... params)
        {

            try {
                for (NotificationDetails notification : notifications) {
                    if (notification.getImageURL()!=null && !notification.getImageURL().isEmpty()) {
                        Bitmap bitmap=null;
                        try {
                            URL imageURL = new URL(notification.getImageURL());
                            InputStream imageStream = imageURL.openConnection().getInputStream();
                            bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            if(bitmap==null)
                                bitmap=BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            bitmap=BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        }
                        bigPictures.add(bitmap);
                        largeIcons.add(bitmap);
                    }
                    else {
                        bigPictures.add(null);
                        largeIcons.add(null);
                    }
                    // Matches on title and link, so every stored row with that pair is marked, not
                    // only this one.
                    new Update(NotificationDetails.class).set("var1 = ?","1").where("title = ? AND link = ?",notification.getTitle(),notification
                            .getLink()).execute();
                    notification.setVar1("1");
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }
        /**
         * Posts one notification per row, but only when every row has a bitmap slot; a size
         * mismatch posts none.
         */
        protected void showNotifications(Void param)
        {
            super.onPostExecute(param);
            try {
                if(notifications.size() == bigPictures.size()) {

                    for (int i = 0; i < notifications.size(); i++) {
                        NotificationDetails notification = notifications.get(i);

                        Intent notifyIntent = new Intent(context, NotificationsActivity.class);
                        // Clock-based fallback id, used only when inserted_time is empty.
                        int notificationId = (int) System.currentTimeMillis();
                        notifyIntent.putExtra("ID", i);
                        notifyIntent.putExtra("FROM", NotificationsActivity.class.getName());
                        notifyIntent.putExtra(NotificationDetails.class.getName(),(Serializable) notification);

                        // Casting a long to int keeps its low 32 bits: 4294967297 becomes 1. The
                        // list is newest first, so subtracting i keeps items saved in the same
                        // millisecond apart and FLAG_UPDATE_CURRENT does not overwrite their extras.
                        PendingIntent contentIntent =
                                PendingIntent.getActivity(context, (notification.getInserted_time().equals("") ? notificationId : (int) Long.parseLong(notification.getInserted_time()) - i),
                                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationManager notificationManager =
                                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                        // Channel id and name are both the package name; creating it again on
                        // later runs reuses that channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), context.getPackageName(), importance);

                            // From API 26 the channel's sound and importance take the place of the
                            // builder's setSound and setPriority.
                            notificationChannel.setSound(null,null);
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.RED);
                            notificationChannel.setShowBadge(true);
                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        Notification notifyDetails = null;
                        NotificationCompat.Style notificationStyle;
                        // A row with a bitmap gets the big-picture style; otherwise the expanded
                        // text is the row's date.
                        notificationStyle = bigPictures.get(i) != null?
                                new NotificationCompat.BigPictureStyle().bigPicture(bigPictures.get(i)).bigLargeIcon(largeIcons.get(i)):
                                new NotificationCompat.BigTextStyle().bigText(notification.getDate().isEmpty() ? "" : notification.getDate());

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                                .setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.mipmap.ic_stat_ic_launcher : R.mipmap.ic_launcher)
                                .setContentTitle(notification.getTitle().isEmpty() ? context.getResources().getString(R.string.app_name) : notification.getTitle())
                                .setContentText(notification.getDate().isEmpty() ? "" : notification.getDate())
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setPriority(Notification.PRIORITY_MAX)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(largeIcons.get(i))
                                .setStyle(notificationStyle);
                        notifyDetails = builder.build();
                        // Same value as the PendingIntent request code above: inserted_time
                        // "4294967301" at i = 2 casts to 5 and gives 3.
                        notificationId = notification.getInserted_time().equals("") ? notificationId : (int) Long.parseLong(notification.getInserted_time()) - i;
                        notificationManager.notify(notificationId, notifyDetails);
                    }
                }
            }
            catch (NumberFormatException ex){
                ex.printStackTrace();
            }
            catch (Resources.NotFoundException ex){
                ex.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }


    }
}
