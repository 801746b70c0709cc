/*
 * Fills the local news store and the app configuration from remote CSV sheets, as background work.
 * For each intent it builds a Retrofit download client and reloads the stored configuration. It
 * then tries the source URLs from MyApplication in order until one yields enough lines. Each
 * response is parsed in one pass: fixed header rows update an AppConfiguration that is saved to
 * shared preferences, and later rows become stored news records. After a read that reaches its
 * end, a bundled CSV asset is imported until it is marked loaded. Failures collect in errorLog,
 * which is sent as a local broadcast when the intent asks for it.
 */
package in.lorberel.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

/**
 * Runs each intent on the IntentService worker thread, so the synchronous network call in
 * downloadFromSources does not block the UI.
 */
public class DownloadService extends IntentService {


    /**
     * Gets one entry per failed source during a run; an empty string means no failure was
     * recorded.
     */
    String errorLog = "";
    /**
     * Working configuration that is filled row by row in parseResponse and saved at fixed header
     * rows.
     */
    AppConfiguration config = new AppConfiguration();
    FileDownloadService downloadService = null;
    private Context serviceContext;

    public DownloadService() {
        // The name passed here names the worker thread.
        super(DownloadService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        serviceContext = this;
        downloadService = ServiceGenerator.createService(FileDownloadService.class);
        config = MyApplication.retriveConfig();
        Log.d("DownloadService", "Service Started!");
        downloadFromSources();
        // The extra defaults to true, so a caller that omits UPDATE still gets the broadcast; only
        // an explicit false suppresses it.
        if (intent.getBooleanExtra("UPDATE", true)) {
            broadcastResponse(errorLog);
        }
        Log.d("DownloadService", "Service Stopping!");
        stopSelf();
    }

    private void downloadFromSources() {
        // Sources are tried in array order; for example, if the first URL throws, its URL is added
        // to errorLog and the second is tried.
        for (String url : MyApplication.DATA_URLS) {
            try {
                // The literal "replace" in each URL is swapped for the app_id string before the
                // synchronous execute(). A non-successful HTTP response has a null body, which
                // parseResponse catches as a general failure, returning 0.
                int linesParsed = parseResponse(downloadService.downloadFileWithDynamicUrlSync(url.replace("replace", Helper.getString(R.string.app_id, serviceContext))).execute().body(), url);
                // Six or more lines, header rows included, count as done; a 30-line sheet returns
                // 30 and ends the loop, while a 4-line reply lets the next URL be tried.
                if (linesParsed > 5) {
                    break;
                }
            } catch (IOException e) {
                // Network errors from execute() land here; the URL is logged and the loop moves on
                // to the next source.
                e.printStackTrace();
                errorLog += "Source URL: " + url + "\n";
                if (url.equals(MyApplication.DATA_URLS[(MyApplication.DATA_URLS.length - 1)])) {

                }
                continue;
            } catch (Exception e) {
                // Any other failure during the call is recorded the same way.
                e.printStackTrace();
                errorLog += "Source URL: " + url + "\n";
                if (url.equals(MyApplication.DATA_URLS[(MyApplication.DATA_URLS.length - 1)])) {

                }
                continue;
            }
        }
    }


    private void broadcastResponse(String message) {
        // Receivers register for the "message_progress" action with LocalBroadcastManager; the
        // text is under the RESPONSE extra and is empty when no failure was recorded.
        Intent intent = new Intent("message_progress");
        intent.putExtra("RESPONSE", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Returns how many lines were read, counting header and blank lines; if an exception stops the
     * read, it returns the lines read up to that point.
     */
    private int parseResponse(ResponseBody responseBody, String url) {
        int count = 0;
        try {
            InputStream inputStream = responseBody.byteStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String line;
            // Reloaded so sheet values are layered over whatever configuration was last saved.
            config = MyApplication.retriveConfig();
            while ((line = r.readLine()) != null) {
                // Quotes are removed before splitting, so a comma inside a quoted field still
                // splits it into two columns.
                line = line.replaceAll("\"", "");
                count++;
                // The first 25 lines hold configuration rows; the rest are news records
                if (count < 26) {
                    // Only header rows 3, 7, 11, 15, 19 and 23 are read; columns are zero-based,
                    // so v[2] is the third value.
                    if (count == 3) {
                        // Each header row has its own try, so a short row stops at its first
                        // missing column, keeps the setters already applied and leaves other rows
                        // unaffected. String.split drops trailing empty fields, so blank trailing
                        // cells shorten the array too.
                        try {
                            String v[] = line.split(",");
                            config.setAddType(v[2]);
                            config.setLiveSupportNumber(v[3]);
                            config.setEnableFBBanner(v[5]);
                            config.setEnableInterstitial(v[6]);
                            // A stored subscription expiry at or after now forces ad type "n" over
                            // the sheet value; with no stored expiry, the default 0 is always in
                            // the past.
                            if (System.currentTimeMillis() <= MyApplication.sConfigPrefs.getLong(MyApplication.KEY_SUBSCRIPTION_EXPIRY, 0)) {
                                config.setAddType("n");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (count == 7) {
                        try {
                            String v[] = line.split(",");
                            config.setgBannerId(v[2]);
                            config.setgInterstitialId(v[3]);
                            config.setsAppID(v[7]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (count == 11) {
                        try {
                            String v[] = line.split(",");
                            config.setfBannerId(v[2]);
                            config.setfInterstitialId(v[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (count == 15) {
                        try {
                            String v[] = line.split(",");
                            config.setShowNotification(v[2]);
                            config.setNotificationTitile(v[3]);
                            config.setNotificationMessage(v[5]);
                            config.setNotificationButtonText(v[6]);
                            config.setNotificationActionURL(v[7]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (count == 19) {
                        try {
                            String v[] = line.split(",");
                            config.setNewAppPackage(v[2]);
                            // A raw comma would split the message into another column, so commas
                            // are written as %2C in the sheet and decoded here.
                            config.setMigrationMessage(v[3].replace("%2C", ","));
                            // First save point: configuration changes reach storage only once row
                            // 19 is read, so a reply shorter than that leaves them unsaved.
                            MyApplication.saveConfig(config);
                            Log.e("CONFIG", config.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (count == 23) {
                        try {
                            line.split(",");
                            // Second save point, reached even when row 19's try failed before it
                            // could save.
                            MyApplication.saveConfig(config);
                            Log.e("CONFIG", config.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyApplication.saveConfig(config);
                        }
                    }
                    // Header rows never become news records, including the ones that are not read.
                    continue;
                }
                String[] record = line.split(",");
                Log.d("NEWS RECORD", line);
                try {
                    // Rows with an empty first column, such as blank lines that split to a single
                    // empty field, are skipped.
                    if (record[0].equals("") || record[0].length() == 0)
                        continue;
                    // Column 0 is an integer id, columns 1 to 7 are strings and column 8 is an
                    // integer; an empty string and a random ten-digit id fill the next arguments.
                    // A row with fewer than nine columns or a non-numeric number falls into the
                    // catches below and is skipped.
                    NewsDetails newsDetails = new NewsDetails(Integer.parseInt(record[0]), record[1], record[2], record[3], record[4], record[5], record[6], record[7], Integer.parseInt(record[8]), "", generateRandomId(), false);
                    Log.d("NEWS RECORD", newsDetails.toString());
                    newsDetails.save();
                } catch (NumberFormatException e) {
                    // The logged count is the 1-based line number of the rejected row.
                    Log.e("www.newsportal.example", "Failed At Number Format " + count);
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e("www.newsportal.example", "Failed At Index Out " + count);
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("www.newsportal.example", "Failed At Other " + count);
                    e.printStackTrace();
                }
            }
            r.close();
            // Reads the stored flag rather than the working config, so the bundled CSV is imported
            // after each read that reaches its end until loadAssetsCsv marks it done.
            if (!MyApplication.retriveConfig().isAssetsLoaded()) {
                try {
                    loadAssetsCsv();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            // The lines already read are still returned, so a read that fails after six lines
            // still ends the source loop.
            errorLog += "Source URL: " + url + "\n";
            errorLog += "Parse Response: " + e.getMessage() + "\n";
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index error here is only printed and is not added to errorLog.
            e.printStackTrace();
        } catch (Exception e) {
            errorLog += "Source URL: " + url + "\n";
            errorLog += "Parse Response: " + e.getMessage() + "\n";
            e.printStackTrace();
        }

        if (errorLog.length() > 0) {
        }
        return count;
    }

    private String generateRandomId() {
        // Yields 1,000,000,000 to 9,999,999,999, always ten digits; for example, Math.random() of
        // 0.5 gives 4,500,000,000 + 1,000,000,000 = 5,500,000,000.
        return String.valueOf((long) (Math.floor(Math.random() * 9000000000L) + 1000000000L));
    }


    /**
     * Imports every line of the bundled assets CSV as a news record, with the same column layout
     * as parseResponse but no header rows, and returns the number of lines read.
     */
    private int loadAssetsCsv() throws UnsupportedEncodingException {
        String line = "";
        int count = 0;
        AssetManager am = this.getAssets();
        InputStream inputStream = null;
        try {
            // If the asset cannot be opened, inputStream stays null, the reader setup below fails
            // into the general catch, and 0 is returned without setting the flag.
            inputStream = am.open("fonts/Assets.csv");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            while ((line = r.readLine()) != null) {
                line = line.replaceAll("\"", "");
                count++;
                String[] record = line.split(",");
                Log.d("NEWS RECORD", line);
                try {
                    if (record[0].equals("") || record[0].length() == 0)
                        continue;
                    NewsDetails newsDetails = new NewsDetails(Integer.parseInt(record[0]), record[1], record[2], record[3], record[4], record[5], record[6], record[7], Integer.parseInt(record[8]), "", generateRandomId(), false);
                    Log.d("FROM ASSETS", newsDetails.toString());
                    newsDetails.save();
                } catch (NumberFormatException e) {
                    Log.e("www.newsportal.example", "Failed At Number Format " + count);
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e("www.newsportal.example", "Failed At Index Out " + count);
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("www.newsportal.example", "Failed At Other " + count);
                    e.printStackTrace();
                }
            }
            r.close();
            // The loaded flag is set only after more than 50 lines, so a short or interrupted read
            // leaves it false and the import runs again after the next parse.
            if (count > 50) {
                // Reloaded from storage so the flag is set on the saved configuration, not the
                // working copy.
                config = MyApplication.retriveConfig();
                config.setAssetsLoaded(true);
                MyApplication.saveConfig(config);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }


}
