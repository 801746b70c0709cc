/*
 * Lets a WebView suppress ad requests. init fills the shared AD_HOSTS set from the raw adservers
 * resource on a background AsyncTask, isAd reduces a URL to its host and tests that host and its
 * parent domains against the set, and createEmptyResource supplies an empty response to return in
 * place of a blocked request. Checks made before loading finishes see only the hosts added so far.
 */
package in.lorberel.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import in.lorberel.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

import okio.BufferedSource;
import okio.Okio;

public class AdBlocker {

    /**
     * Synchronized because it is filled on the AsyncTask thread while isAd may read it from
     * another thread.
     */
    public static final Set<String> AD_HOSTS = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Returns at once; the set fills in the background, so until that finishes lookups can miss
     * hosts.
     */
    public static void init(final Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... nothing) {
                loadAdServers(context);
                return null;
            }
        }.execute();
    }

    public static boolean isAd(String url) {
        // A full URL may be passed here; only its host is checked
        HttpUrl httpURL = HttpUrl.parse(url);
        // An unparsable URL yields an empty host, which matchesAdHost treats as not an ad.
        String host = httpURL != null?httpURL.host():"";

        return matchesAdHost(host);
    }

    public static WebResourceResponse createEmptyResource(String url) {
        // The body is zero bytes; the MIME type may be null when the extension is unknown.
        return new WebResourceResponse(getMimeType(url), "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    /**
     * Resolves a MIME type based on the file extension of the passed
     * URL argument.

     * @param url
     *            a URL.
     * @return a MIME type String that can be passed into a
     *         WebResourceResponse constructor, or null if none is known.
     */

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            // Script and font types are mapped here before falling back to the system MimeTypeMap.
            if (extension.equals("js")) {
                return "text/javascript";
            }
            else if (extension.equals("woff")) {
                return "application/font-woff";
            }
            else if (extension.equals("woff2")) {
                return "application/font-woff2";
            }
            else if (extension.equals("ttf")) {
                return "application/x-font-ttf";
            }
            else if (extension.equals("eot")) {
                return "application/vnd.ms-fontobject";
            }
            else if (extension.equals("svg")) {
                return "image/svg+xml";
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getMimeTypeFromExtension(extension);
        }
        return null;

    }

    @WorkerThread
    private static Void loadAdServers(Context context) {
        try {
            // Each line of the resource becomes one trimmed entry; any exception is printed and
            // leaves the set with the lines read so far.
            InputStream stream = context.getResources().openRawResource(R.raw.adservers);
            BufferedSource src = Okio.buffer(Okio.source(stream));
            String line;
            while ((line = src.readUtf8Line()) != null) {
                AD_HOSTS.add(line.trim());
            }

            src.close();
            stream.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    // Checks the host and each of its parent domains against the ad host list
    private static boolean matchesAdHost(String host) {

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        int index = host.indexOf(".");
        return index >= 0 && (AD_HOSTS.contains(host.replace("http://","").replace("www.","").replace("https://","")) || index + 1 < host.length() && matchesAdHost(host.substring(index + 1)));
    }
}
