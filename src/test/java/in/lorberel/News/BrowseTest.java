/*
 * Tests browsing the stored papers on RootActivity's main screen. open is also used by
 * BookmarksTest through a static import. It stores a language, saves one NewsDetails row per given
 * array, clears the static catAdapter, builds RootActivity and idles the main looper. title reads
 * a row through the adapter currently in catAdapter, and stored looks a paper up by its exact
 * stored name. Setup seeds two National papers around a My Links page whose category id is 2016.
 */
package in.lorberel.News;

import static in.lorberel.fragments.NewsPaperListFragment.catAdapter;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import in.lorberel.AppTest;
import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.AdBlocker;
import in.lorberel.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing the stored papers, opening one, favourites, search and the user's own links. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {
    /**
     * The main screen opened before each test; its shadow records the activities it starts.
     */
    RootActivity root;

    /** Seeds papers (the category of the first row comes first) and opens the main screen. */
    static RootActivity open(String[]... papers) {
        AppConfiguration config = MyApplication.retriveConfig();
        config.setLanguageCode("en");
        // With a language already stored, the first-run language dialog does not open.
        // LanguageAndAdsTest relies on this too.
        MyApplication.saveConfig(config);
        for (String[] p : papers) {
            // Each array holds category id, category name, paper name and link. The id must parse
            // as an int, and the paper name is also passed again as the eleventh argument.
            new NewsDetails(Integer.parseInt(p[0]), p[1], "", "en", p[2], p[3], "", "", 0, "", p[2], false).save();
        }
        // catAdapter is a static field that the screen refills. Nulling it keeps an adapter from
        // an earlier test from answering title.
        catAdapter = null;
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Idling runs work posted during setup, such as fragment commits, before any rows are
        // read.
        idle();
        return root;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String title(int i) {
        // This builds row i afresh with no convertView and no parent.
        return ((TextView) catAdapter.getView(i, null, null).findViewById(R.id.tv_title)).getText().toString();
    }

    static NewsDetails stored(String paper) {
        // The lookup is an exact match on the stored name, prefix and trailing space included, and
        // gives null when nothing matches.
        return new Select().from(NewsDetails.class).where("mPaper = ?", paper).executeSingle();
    }

    @Before
    public void openMainScreen() {
        // National is the first row's category, so it becomes the first tab. The first name has a
        // number prefix, an encoded comma and a trailing space, all of which are expected to be
        // gone on screen.
        root = open(new String[]{"1", "National", "1|Sample%2C Daily ", "https://daily.example/"},
                new String[]{"2016", "My Links", "My Page", "http://mine.example/"},
                new String[]{"1", "National", "2|Morning Edition", "https://morning.example/"});
    }

    @Test
    public void tabsPerCategoryRowsPerPaperAndMyLinksDelete() {
        TabLayout tabs = root.findViewById(R.id.tabs);
        // One tab per category, in order of first appearance. The National tab lists only its two
        // papers, in save order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("National", tabs.getTabAt(0).getText().toString());
        assertEquals("My Links", tabs.getTabAt(1).getText().toString());
        assertEquals(2, catAdapter.getCount());
        assertEquals("Sample Daily", title(0));
        assertEquals("Morning Edition", title(1));
        // Papers outside My Links show no delete button.
        assertEquals(View.GONE, catAdapter.getView(0, null, null).findViewById(R.id.iv_del).getVisibility());

        tabs.getTabAt(1).select();
        idle();
        assertEquals("My Page", title(0));
        View delete = catAdapter.getView(0, null, null).findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // On the My Links tab, delete removes the row from both the adapter and the database; the
        // National rows stay.
        delete.performClick();
        assertEquals(0, catAdapter.getCount());
        assertNull(stored("My Page"));
        assertNotNull(stored("2|Morning Edition"));
    }

    @Test
    public void tapOpensReaderOrCustomTab() {
        // The ad-host list fills asynchronously, so the test waits for it before the reader's
        // request check relies on it.
        waitUntil(() -> !AdBlocker.AD_HOSTS.isEmpty());
        ListView list = root.findViewById(R.id.lvNews);
        // Position 1 with a null view is Morning Edition. A tap starts ShowNewsActivity and stamps
        // the paper's last-viewed time.
        list.performItemClick(null, 1, 0);
        Intent started = shadowOf(root).getNextStartedActivity();
        assertEquals(ShowNewsActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(stored("2|Morning Edition").getmLastViewedTime().isEmpty());

        ShowNewsActivity reader = Robolectric.buildActivity(ShowNewsActivity.class, started).setup().get();
        WebView web = reader.findViewById(R.id.webView);
        assertEquals("https://morning.example/", shadowOf(web).getLastLoadedUrl());
        // The reader's WebViewClient returns a response for a listed ad host, and null, so a
        // normal load, for the paper's own script.
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://ads.doubleclick.net/x.js"));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://morning.example/a.js"));

        // A browser offering Custom Tabs is installed
        installBrowser(root.getPackageManager(), "org.browser", true);
        // With a Custom Tabs browser installed, a tap becomes a VIEW intent aimed at that
        // browser's package, with the paper link as data.
        list.performItemClick(null, 0, 0);
        started = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("org.browser", started.getPackage());
        assertEquals("https://daily.example/", started.getDataString());
    }

    @Test
    public void readerShowsThePaperNameAndAnUpArrowThatClosesIt() {
        ((ListView) root.findViewById(R.id.lvNews)).performItemClick(null, 1, 0);
        ShowNewsActivity reader = Robolectric.buildActivity(ShowNewsActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // The reader's action bar shows the display name through a custom TextView.
        assertEquals("Morning Edition", ((TextView) reader.getSupportActionBar().getCustomView()).getText().toString());
        assertNotNull(((Toolbar) reader.findViewById(R.id.toolbar)).getNavigationIcon());
        // The home item, the up arrow, finishes the reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void favouriteOnOffAndFavouritesList() {
        // Checking the box stores the favourite flag at once; the snackbar appears only after
        // idling.
        catAdapter.getView(0, null, null).findViewById(R.id.cb_fav).performClick();
        assertTrue(stored("1|Sample%2C Daily ").ismIsFav());
        idle();
        assertEquals("Sample Daily added to favourites.", shown(root, R.id.snackbar_text));

        NewsDetails mine = stored("My Page");
        mine.setmIsFav(true);
        mine.save();
        RootActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        idle();
        // The favourites list holds both favourite rows, whatever their category, with Sample
        // Daily first.
        assertEquals(2, catAdapter.getCount());
        assertEquals("Sample Daily", title(0));
        // The list reuses My Page's row, with its delete button, for Sample Daily: the button goes
        View reused = catAdapter.getView(1, null, null);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_del).getVisibility());
        // Given My Page's row as convertView, the adapter hides that row's delete button again for
        // Sample Daily.
        assertEquals(View.GONE, catAdapter.getView(0, reused, null).findViewById(R.id.iv_del).getVisibility());
        catAdapter.getView(0, null, null).findViewById(R.id.cb_fav).performClick();
        // Unchecking in the favourites list drops the row from the list and clears the stored
        // flag. The last removal shows the empty text.
        assertEquals(1, catAdapter.getCount());
        assertFalse(stored("1|Sample%2C Daily ").ismIsFav());
        catAdapter.getView(0, null, null).findViewById(R.id.cb_fav).performClick();
        assertEquals(0, catAdapter.getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_nothing).getVisibility());
    }

    @Test
    public void addLinkChecksInOrderSavesUnderItsCategoryAndCancelReturns() {
        RootActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_add_links, 0);
        idle();
        EditText category = root.findViewById(R.id.et_category), name = root.findViewById(R.id.et_paper_name), link = root.findViewById(R.id.et_link);
        View save = root.findViewById(R.id.btn_save);
        // Checks run in this order: category first, as a snackbar, then name, then link. Each
        // error appears only once the earlier fields pass.
        save.performClick();
        idle();
        assertEquals("Please choose category", shown(root, R.id.snackbar_text));

        category.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The category dialog lists the categories of the seeded rows, with My Links second.
        assertEquals(2, choices.getCount());
        assertEquals("My Links", choices.getItemAtPosition(1));
        choices.performItemClick(null, 0, 0);
        assertEquals("National", category.getText().toString());
        save.performClick();
        assertEquals("This field is required", name.getError().toString());
        assertNull(link.getError());
        name.setText("Evening Post");
        save.performClick();
        assertEquals("This field is required", link.getError().toString());
        link.setText("not a link");
        save.performClick();
        assertEquals("Invalid link", link.getError().toString());
        link.setText("Evening.example/today");
        save.performClick();
        NewsDetails saved = stored("Evening Post");
        assertEquals("http://evening.example/today", saved.getmLink1());
        assertEquals(1, saved.getmCategeoryId());
        // After a save all three fields are cleared, so the joined text is empty.
        assertEquals("", name.getText().toString() + link.getText() + category.getText());

        root.findViewById(R.id.btn_cancel).performClick();
        idle();
        // Cancel returns to the National list, where the new paper is the third and last row.
        assertEquals(3, catAdapter.getCount());
        assertEquals("Evening Post", title(2));
    }

    @Test
    public void searchFiltersTheShownList() {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Matching ignores case. Filtering runs asynchronously, hence the waits for the count.
        search.setQuery("MORNING", false);
        waitUntil(() -> catAdapter.getCount() == 1);
        assertEquals("Morning Edition", title(0));
        search.setQuery("", false);
        // An empty query restores both National rows.
        waitUntil(() -> catAdapter.getCount() == 2);
    }
}
