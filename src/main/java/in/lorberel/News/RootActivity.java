/*
 * Builds the main screen's toolbar and drawer, then sends each drawer choice either to a fragment
 * swapped into R.id.container or to a separate screen, and keeps sSelectedMenu on the last
 * list-showing choice. onCreate selects the home item through the menu, which runs
 * onNavigationItemSelected, so the categories appear without a tap. Search text filters whatever
 * list NewsPaperListFragment.catAdapter points at when it arrives. A Custom Tabs connection is
 * bound in onCreate only when a supporting browser exists, warmed up once connected, and unbound
 * in onDestroy.
 */
package in.lorberel.News;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsClient;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.R;
import in.lorberel.chrome.CustomTabsHelper;
import in.lorberel.chrome.ServiceConnection;
import in.lorberel.chrome.ServiceConnectionCallback;
import in.lorberel.fragments.AddLinksFragment;
import in.lorberel.fragments.BookmarkListFragment;
import in.lorberel.fragments.CategeoriesFragment;
import in.lorberel.fragments.LanguagesFragment;
import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.AppConfiguration;
import in.lorberel.util.Analytics;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

/**
 * Main screen: a drawer whose items show the categories, favourites, bookmarks and the add-links
 * form, or open the notifications, language and remove-ads screens. It warms up the Custom Tabs
 * browser while it lives.
 */
public class RootActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AddLinksFragment.OnFragmentInteractionListener, BookmarkListFragment.OnFragmentInteractionListener,
        ServiceConnectionCallback {

    /**
     * Counts paper opens (Helper.openBrowser).
     */
    public static int sAdCount = 0;
    /**
     * Set by MyApplication.onCreate, before any screen or push tap opens a story.
     */
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Assigned in each onCreate, so it refers to the drawer of the most recently created
     * RootActivity.
     */
    public static NavigationView navigationView;
    /**
     * The last drawer item that showed a list; AddLinksFragment's cancel returns to it.
     */
    public static int sSelectedMenu = R.id.nav_home;

    private DrawerLayout drawer;
    /**
     * Stays null when no installed browser supports Custom Tabs, which is why onDestroy checks it
     * before unbinding.
     */
    private ServiceConnection customTabsConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        Helper.registerErroHandler(this, this.getClass().toString());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both accessibility strings are app_name; syncState after adding the listener makes the
        // toolbar icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // setCheckedItem only highlights the row; performIdentifierAction dispatches to the
        // listener, so the home fragment is placed. This runs on every onCreate, recreations
        // included.
        navigationView.setCheckedItem(R.id.nav_home);
        navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);

        // A first run has no news language yet
        if (MyApplication.retriveConfig().getLanguageCode().equals("")) {
            new LanguagesFragment().show(getSupportFragmentManager(), "languages");
        }

        // Returns null when no browser offers the Custom Tabs service; then nothing is bound and
        // no warmup happens.
        String browser = CustomTabsHelper.getPackageNameToUse(this);
        if (browser != null) {
            customTabsConnection = new ServiceConnection(this);
            CustomTabsClient.bindCustomTabsService(this, browser, customTabsConnection);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The numeric item id is sent as a string next to the visible title.
        Analytics.navigationEvent(item.getTitle().toString(), "" + id);
        Fragment fragment = null;
        if (id == R.id.nav_home) {
            fragment = new CategeoriesFragment();
        } else if (id == R.id.nav_favourites) {
            // listType 1 selects the favourites query; position is not read in that mode.
            fragment = new NewsPaperListFragment(1, 0);
            Analytics.viewFavouritesEvent(true);
        } else if (id == R.id.nav_bookmarks) {
            fragment = new BookmarkListFragment();
        } else if (id == R.id.nav_add_links) {
            fragment = AddLinksFragment.newInstance("", "");
        } else if (id == R.id.nav_notifications) {
            // Notifications, language and remove-ads leave fragment null, so the container keeps
            // its current content and false is returned, leaving the drawer's checked row
            // unchanged.
            startActivity(new Intent(this, NotificationsActivity.class));
        } else if (id == R.id.nav_language) {
            new LanguagesFragment().show(getSupportFragmentManager(), "languages");
        } else if (id == R.id.nav_remove_ads) {
            startActivity(new Intent(this, SubscriptionActivity.class));
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            // Add-links is kept out so its cancel can return to the last list shown.
            if (id != R.id.nav_add_links) {
                sSelectedMenu = id;
            }
        }
        // The drawer closes on every selection, including ones that open another screen or the
        // language dialog.
        drawer.closeDrawer(GravityCompat.START);
        return fragment != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_root, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Analytics.searchEvent(query);
                // Returning false leaves the submit to SearchView's default handling after the
                // event is logged.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Filters the paper list on screen; other screens have none to filter
                if (NewsPaperListFragment.catAdapter != null) {
                    NewsPaperListFragment.catAdapter.getFilter().filter(text);
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Stores the user's alert setting; turning it on schedules the news updates again.
     */
    public static void enableNotification(boolean enabled) {
        // The whole config is read, changed and written back, so other settings keep their stored
        // values.
        AppConfiguration configuration = MyApplication.retriveConfig();
        configuration.setNotifications_enabled(enabled);
        MyApplication.saveConfig(configuration);
        // Turning alerts off only stores the flag; this method schedules nothing in that case.
        if (enabled) {
            Helper.enableNewsUpdates(MyApplication.getAppContext());
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        // Asks the browser to start its process ahead of the first tab; flags are 0 and the
        // boolean result is not used.
        client.warmup(0L);
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    protected void onDestroy() {
        if (customTabsConnection != null) {
            // Unbinds before super.onDestroy while the activity is still a valid context.
            unbindService(customTabsConnection);
        }
        super.onDestroy();
    }
}
