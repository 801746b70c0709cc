/*
 * Tests the broadcast receiver behind a Custom Tab's menu actions and the bookmarks screen. Each
 * test first seeds one National paper through BrowseTest.open and opens RootActivity. receive
 * builds the intent the receiver gets: the page url as data, the paper in a bundle and the page
 * title as subject. Bookmark rows are written directly by bookmark and read back by bookmarks in
 * Id order, so save order is the expected order. Results are read from toasts, the database and
 * the started-activity queue of root's shadow.
 */
package in.lorberel.News;

import static in.lorberel.fragments.BookmarkListFragment.catAdapter;
import static org.junit.Assert.*;
import static in.lorberel.News.BrowseTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.AppTest;
import in.lorberel.R;
import in.lorberel.chrome.CustomTabsBroadcastReceiver;
import in.lorberel.model.BookmarkDetails;
import in.lorberel.model.NewsDetails;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Custom Tab menu actions (bookmark, favourite, share) and the bookmarks list. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends AppTest {
    RootActivity root;
    NewsDetails paper;

    @Before
    public void openMainScreen() {
        // The stored paper name carries a number prefix and an encoded comma; the favourite toast
        // below expects it shown as Sample Daily.
        root = open(new String[]{"1", "National", "1|Sample%2C Daily", "https://daily.example/"});
        // open seeded exactly one NewsDetails row, so executeSingle returns that paper.
        paper = new Select().from(NewsDetails.class).executeSingle();
    }

    /** The broadcast a Custom Tab sends for a menu action on the page url titled title; a receiver's context is no activity. */
    void receive(String action, NewsDetails news, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("NewsDetails", news);
        // The application, not an activity, is the receiver's context. The title may be null,
        // which one test sends.
        new CustomTabsBroadcastReceiver().onReceive(root.getApplication(), new Intent(action, Uri.parse("https://daily.example/story"))
                .putExtra("bundle", bundle).putExtra(Intent.EXTRA_SUBJECT, title));
    }

    static List<BookmarkDetails> bookmarks() {
        // Ordering by Id keeps save order, which the index checks in the tests rely on.
        return new Select().from(BookmarkDetails.class).orderBy("Id").execute();
    }

    static void bookmark(String title, String time, String uuid) {
        // The link ends in uuid, so uuid 1 gives the link the open test expects the reader to
        // load. The time string is stored as given, and an empty one is allowed.
        new BookmarkDetails(1, "National", "", "en", title, "https://daily.example/" + uuid, "", "", 0, time, uuid, false).save();
    }

    @Test
    public void bookmarkActionSavesRefusesUnloadedPagesAndKeepsTheCap() {
        // The first action saves the title as mPaper, the page url as mLink1, and writes a
        // last-viewed time. The length check only proves that a time was written.
        receive("IS_BOOK_MARK", paper, "Big story");
        assertEquals("Added to bookmarks.", ShadowToast.getTextOfLatestToast());
        BookmarkDetails saved = bookmarks().get(0);
        assertEquals("Big story", saved.getmPaper());
        assertEquals("https://daily.example/story", saved.getmLink1());
        assertTrue(saved.getmLastViewedTime().length() > 5);

        // A second action titled Story is refused with the page-not-loaded toast, and the count
        // stays at 1.
        receive("IS_BOOK_MARK", paper, "Story");
        assertEquals("Wait until page is loaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookmarks().size());

        for (int i = 0; i < 200; i++) {
            // Each old page gets a distinct uuid, so a distinct link, and a time that rises with
            // i.
            bookmark("Old page " + i, "00-" + (1000 + i), "" + i);
        }
        // With 201 rows stored, one more bookmark still leaves 201. A row goes from the front,
        // index 1 still holds Old page 1, and the new row is last at index 200.
        receive("IS_BOOK_MARK", paper, "Another story");
        List<BookmarkDetails> all = bookmarks();
        assertEquals(201, all.size());
        assertEquals("Old page 1", all.get(1).getmPaper());
        assertEquals("Another story", all.get(200).getmPaper());
    }

    @Test
    public void favouriteAndShareActionsAndABroadcastWithoutPaper() {
        // Favouriting sets ismIsFav on the stored row and names the paper by its display name in
        // the toast.
        receive("IS_FAV", paper, "Big story");
        assertTrue(((NewsDetails) new Select().from(NewsDetails.class).executeSingle()).ismIsFav());
        assertEquals("Sample Daily added to favourites.", ShadowToast.getTextOfLatestToast());

        receive("IS_SHARE", paper, "Big story");
        Intent chooser = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // With no SHARE remote value, the text is the page line, a blank line, the app's share
        // string, and then a download line ending in the package name.
        assertTrue(text.startsWith("Read: https://daily.example/story\n\n" + root.getString(R.string.str_share_content)));
        assertTrue(text.endsWith("\nDownload: https://play.google.com/store/apps/details?id=" + root.getPackageName()));

        Task<Void> remote = FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("SHARE", "Get the app!"));
        // setDefaultsAsync completes asynchronously, so the main looper is run until it finishes.
        // Otherwise the next share could still read the old value.
        waitUntil(remote::isComplete);
        receive("IS_SHARE", paper, "Big story");
        chooser = shadowOf(root).getNextStartedActivity();
        // Once SHARE is set, the text is just the page line, a blank line and that value.
        assertEquals("Read: https://daily.example/story\n\nGet the app!",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // With no subject the plain share text goes out, still as text
        receive("IS_SHARE", paper, null);
        // A null title still yields a text/plain share.
        assertEquals("text/plain", shadowOf(root).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // A broadcast with no paper gives the wrong-browser toast and saves nothing.
        receive("IS_BOOK_MARK", null, "Big story");
        assertEquals(root.getString(R.string.info_wrong_browser), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts keeps the next assertion from passing on the previous toast.
        ShadowToast.reset();
        // This intent has no data, bundle or subject at all.
        new CustomTabsBroadcastReceiver().onReceive(root.getApplication(), new Intent("IS_BOOK_MARK"));
        assertEquals(root.getString(R.string.info_wrong_browser), ShadowToast.getTextOfLatestToast());
        assertTrue(bookmarks().isEmpty());
    }

    @Test
    public void bookmarksListDeleteAndOpen() {
        // The encoded comma in the title is expected to be shown as Old page.
        bookmark("Old%2C page", "01-01-2025 09:00 AM", "1");
        bookmark("Latest page", "02-01-2025 09:00 AM", "3");
        // Two rows share the title Latest page. The list shows one entry for them, with the dated
        // row's time, and deleting that entry below removes both rows.
        bookmark("Latest page", "", "4");
        RootActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        // Idling runs the fragment transaction the drawer item started before the list is read.
        idle();
        ListView list = root.findViewById(R.id.lvNews);
        // Newest time first: Latest page is row 0, then Old page.
        assertEquals(2, catAdapter.getCount());
        assertEquals("Latest page", text(0, R.id.tv_title));
        assertEquals("02-01-2025 09:00 AM", text(0, R.id.tv_date));
        assertEquals("Old page", text(1, R.id.tv_title));

        catAdapter.getView(0, null, list).findViewById(R.id.iv_del).performClick();
        assertEquals(1, catAdapter.getCount());
        // Three stored rows drop to one, because both Latest page rows are deleted together.
        assertEquals(1, bookmarks().size());

        list.performItemClick(catAdapter.getView(0, null, list), 0, 0);
        Intent started = shadowOf(root).getNextStartedActivity();
        // The reader learns it was opened from the bookmarks list through the FROM extra, which
        // holds the fragment's class name.
        assertEquals(in.lorberel.fragments.BookmarkListFragment.class.getName(), started.getStringExtra("FROM"));
        ShowNewsActivity reader = Robolectric.buildActivity(ShowNewsActivity.class, started).setup().get();
        // The remaining entry is Old page, whose uuid 1 gives the link loaded here.
        assertEquals("https://daily.example/1", shadowOf((android.webkit.WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl());

        // With no active network, a tap starts nothing and instead shows the no-internet snackbar
        // with an Enable action.
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.performItemClick(catAdapter.getView(0, null, list), 0, 0);
        idle();
        assertNull(shadowOf(root).getNextStartedActivity());
        assertEquals(root.getString(R.string.info_no_internet), shown(root, R.id.snackbar_text));
        assertEquals("Enable", shown(root, R.id.snackbar_action));

        catAdapter.getView(0, null, list).findViewById(R.id.iv_del).performClick();
        assertTrue(bookmarks().isEmpty());
        RootActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        idle();
        // Deleting the last bookmark and reopening the list shows the empty message.
        assertEquals("You don't have any bookmarks to show..!", shown(root, R.id.tv_nothing));
    }

    String text(int row, int id) {
        // This builds a fresh row view with no convertView and no parent, and reads one TextView
        // from it.
        return ((TextView) catAdapter.getView(row, null, null).findViewById(id)).getText().toString();
    }
}
