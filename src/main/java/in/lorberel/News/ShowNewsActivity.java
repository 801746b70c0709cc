/*
 * Builds the reader in one pass through onCreate: choose the extra by "FROM", take the title and
 * link from it, set up the action bar, then load the link in a WebView whose every request passes
 * through AdBlocker. The toolbar's up arrow behaves as the back key.
 */
package in.lorberel.News;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.lorberel.R;
import in.lorberel.fragments.BookmarkListFragment;
import in.lorberel.model.BookmarkDetails;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.AdBlocker;
import in.lorberel.util.Helper;

/**
 * In-app reader. "FROM" names the screen that opened it, which decides the extra that holds the
 * page: NotificationDetails, BookmarkDetails, or otherwise NewsDetails. Requests to ad hosts are
 * answered with an empty body.
 */
public class ShowNewsActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);
        Helper.registerErroHandler(this, this.getClass().toString());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        String from = getIntent().getStringExtra("FROM");
        String title;
        String link;
        // Class names are compared, so a missing or unknown "FROM" falls to the last branch, which
        // expects a NewsDetails extra.
        if (NotificationsActivity.class.getName().equals(from)) {
            NotificationDetails notification = (NotificationDetails) getIntent().getSerializableExtra(NotificationDetails.class.getName());
            title = notification.getTitle();
            link = notification.getLink();
        } else if (BookmarkListFragment.class.getName().equals(from)) {
            BookmarkDetails bookmark = (BookmarkDetails) getIntent().getSerializableExtra(BookmarkDetails.class.getName());
            // A bookmark's title is its mPaper and its page is mLink1.
            title = bookmark.getmPaper();
            link = bookmark.getmLink1();
        } else {
            NewsDetails paper = (NewsDetails) getIntent().getSerializableExtra(NewsDetails.class.getName());
            // As the paper list shows it: the name after the sort prefix, "1|Daily Post"
            String[] parts = paper.getmPaper().split("\\|");
            // "1|Daily Post" splits into two parts and gives "Daily Post"; a name with no "|"
            // gives one part and is used whole; "a|b|c" gives only "b".
            title = parts.length > 1 ? parts[1] : paper.getmPaper();
            link = paper.getmLink1();
        }
        // Drops each encoded comma "%2C" and outer spaces, so "Daily%2C Post " becomes "Daily
        // Post".
        Helper.setCustomActionBar(this, getSupportActionBar(), title.replace("%2C", "").trim());
        // After the custom bar, whose display options would clear it
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);
        // Scripts are enabled so script-driven news pages render; the client below still screens
        // their requests.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Null from super lets the WebView fetch normally; only URLs AdBlocker.isAd
                // matches get the empty resource.
                return AdBlocker.isAd(url) ? AdBlocker.createEmptyResource(url) : super.shouldInterceptRequest(view, url);
            }
        });
        // Loaded after the client is set, so the page's very first requests are screened too.
        webView.loadUrl(link);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes through back handling and returns to whichever screen opened
            // the reader.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
