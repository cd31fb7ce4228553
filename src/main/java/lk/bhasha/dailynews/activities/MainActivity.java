/*
 * Shows a list of news posts for the selected category, with a side drawer of categories,
 * pull-to-refresh, a retry button and a banner ad. onCreate loads the categories from the local
 * database into the shared application object, then builds the views, the toolbar, the first fetch
 * and the drawer. Every fetch sends the same six query parameters, resets a stored "page" counter
 * to 1 and runs DataDownloadTask. That task downloads and parses JSON off the main thread, stores
 * the posts in the application object and increments the counter. Its onPostExecute binds the
 * posts to the list only while the task's title still equals the static title, and tapping a post
 * passes the shared post list and the tapped index to the detail screen.
 */
package lk.bhasha.dailynews.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.adapters.EndlessListViewAdapeter;
import lk.bhasha.dailynews.adapters.MainNewsViewRowAdapter;
import lk.bhasha.dailynews.adapters.SideNavigationListViewAdapter;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.fragments.RecentFragment;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.AppHandler;
import lk.bhasha.dailynews.utill.DatabaseHandler;
import lk.bhasha.dailynews.utill.DownloadData;
import lk.bhasha.dailynews.utill.SetPageViewCount;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds public static fields (mainActivity, isEnable, title) that are reachable without an
 * instance; title also decides whether a finished download may update the screen.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private ListView listView;
    private View header;
    private View footer;

    // used as top level menu
    private SideNavigationListViewAdapter mMenuAdapter;
    private EndlessListViewAdapeter adapter;
    private int PENDING_RESULT = 1;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout connectionAlerts;

    /**
     * onActivityResult refreshes the signed-in name only for results returned with this request
     * code.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * The page every request from this screen asks for, and the value the stored page counter is
     * reset to before each fetch.
     */
    private static final int PAGE_NUMBER = 1;

    private static final String EMPTY_STRING = "";

    public static MainActivity mainActivity;
    private PuvathController aController;
    private SharedPreferences sharedPreferenec;

    /**
     * Set to true in init; nothing in this class sets it back to false.
     */
    public static boolean isEnable = false;

    private Button btnTryAgain;
    /**
     * Static, so it survives across instances; init overwrites it only when the launching intent
     * carries selected_category.
     */
    public static String title;

    private Context context;

    private Toolbar toolbar;

    private Menu main_menu;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration imageConfig;

    private SwipeRefreshLayout swipeLayout;

    private DatabaseHandler db;

    private TextViewPlus txtUserName;
    private TextView txtLogedInSource;
    private static final String SIGN_IN = "Sign in";

    /**
     * Preference key of the page counter; DataDownloadTask and RefreshNewsTask increment it after
     * each download attempt.
     */
    private static final String PageCount = "page";
    private SettRenderingEngine renderingEngine;
    private TextViewPlus footertext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Shared database handler; the categories read through it feed the drawer.
        db = DatabaseHandler.getInstance(this);

        aController = (PuvathController) getApplication();
        // Must come before init and sideNavagationBar, because the drawer adapter and the drawer
        // click handler both read this category list.
        aController.setCategories(db.getAllNewsCategories());

        // Order matters: init sets context, preferences and views that runFisrt uses, and
        // setUpActionBar installs the toolbar that the drawer toggle is built on.
        init();
        setUpActionBar();
        runFisrt();
        sideNavagationBar();
        loadGoogleAd();
    }

    /***
     * To load the Google ad
     */
    private void loadGoogleAd() {
        // The ad view comes from the layout and is loaded with a default request that has no extra
        // targeting.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /***
     * To initiate intial values
     */
    private void init() {
        // Publishes this instance through the static field so it can be reached without passing a
        // reference.
        mainActivity = this;
        isEnable = true;
        aController = (PuvathController) getApplication();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnTryAgain = (Button) findViewById(R.id.btn_retry);
        connectionAlerts = (RelativeLayout) findViewById(R.id.connectionalerts);
        listView = (ListView) findViewById(R.id.list);
        // Inflated with no parent, so their layout params are resolved only when the drawer
        // ListView adds them as header and footer.
        header = getLayoutInflater().inflate(R.layout.component_navigation_list_header, null);
        footer = getLayoutInflater().inflate(R.layout.component_side_navigation_footer, null);
        footertext = (TextViewPlus) footer.findViewById(R.id.txt_footer_text);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        context = this;
        // The "Dinamina" preferences hold the page counter and the login fields read in
        // onActivityResult.
        sharedPreferenec = getSharedPreferences("Dinamina", Context.MODE_PRIVATE);

        // A category name passed in the intent becomes both the toolbar text and the static title
        // that downloads are matched against.
        if (getIntent().hasExtra("selected_category")) {
            title = getIntent().getExtras().getString("selected_category");
            TextViewPlus toolbar_title = (TextViewPlus) findViewById(R.id.toolbar_title);
            toolbar_title.setText(title);
        }

        renderingEngine = new SettRenderingEngine(MainActivity.this);

        // Retry reruns the first load only when a network is present; otherwise the tap does
        // nothing and the alert stays visible.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadData.isNetworkAvailable(MainActivity.this)) {
                    runFisrt();
                }
            }
        });

        imageLoader = ImageLoader.getInstance();
        // Failed images show ic_broken, and images are cached in memory and on disk, kept unscaled
        // and decoded as ARGB_8888, which uses four bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_broken)
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

        // ImageLoader is a process-wide singleton, so it is configured only once, by whichever
        // screen gets here first: a weak memory cache, ten loader threads and one cached size per
        // image.
        if (!imageLoader.isInited()) {
            imageConfig = new ImageLoaderConfiguration.Builder(this)
                    .memoryCache(new WeakMemoryCache()).threadPoolSize(10).denyCacheImageMultipleSizesInMemory().build();
            imageLoader.init(imageConfig);
        }

        // With no network the spinner is stopped at once; otherwise refreshNews starts a download
        // and onPostExecute stops the spinner when the titles match.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DownloadData.isNetworkAvailable(MainActivity.this)) {
                    refreshNews();
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });

        swipeLayout.setColorSchemeResources(R.color.primary_material_dark,
                R.color.primary_dark_material_light, R.color.primary_dark_material_dark);
    }

    /***
     * To integrate Action bar into tool bar
     */
    private void setUpActionBar() {
        // The built-in title is blanked because the category name is shown in the separate
        // toolbar_title view.
        if (toolbar != null) {
            try {
                toolbar.setTitle("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The navigation icon closes this screen instead of opening the drawer.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /***
     * To set the side navigation bar
     */
    private void sideNavagationBar() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Eleven drawable ids are passed with the category list; the adapter decides how they pair
        // with categories.
        mMenuAdapter = new SideNavigationListViewAdapter(this, R.id.listview_drawer, aController.getCategories(),
                new int[]{R.drawable.latest, R.drawable.local, R.drawable.political, R.drawable.feathur,
                        R.drawable.news, R.drawable.business, R.drawable.forign, R.drawable.sport, R.drawable.law, R.drawable.cartoon, R.drawable.gossip});

        sideNavigationHeader();
        // The header takes drawer position 0, so each category sits at its list index plus one,
        // which is why the click handler subtracts 1.
        mDrawerList.addHeaderView(header);
        mDrawerList.addFooterView(footer);

        // The footer label depends on the stored language code; "si" and "ta" text goes through
        // the rendering engine, and any other code leaves the inflated text unchanged.
        String lang = AppHandler.getSelelctedLanguage(this);
        if (lang.equals("en")) {
            footertext.setText(getResources().getString(R.string.preferenceNameEn));
        } else if (lang.equals("si")) {
            footertext.setText(renderingEngine.getSettString(getResources().getString(R.string.preferenceNameSi)));
        } else if (lang.equals("ta")) {
            footertext.setText(renderingEngine.getSettString(getResources().getString(R.string.preferenceNameTa)));
        }

        // The footer opens settings and finishes this screen, so going back does not return here.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settingsIntent);
                finish();
            }
        });

        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the list header, which opens no category
                if (position == 0) {
                    return;
                }
                // Tapping drawer position 3 selects categories.get(2). The selection is stored
                // before the network check, so it changes even when the device is offline.
                aController.setSelectedCategorie(aController.getCategories().get(position - 1).getId());

                if (DownloadData.isNetworkAvailable(context)) {

                    // Resets the page counter so a new category starts again from page 1.
                    if (sharedPreferenec.getInt(PageCount, 1) != 1) {
                        SharedPreferences.Editor prefEditor = sharedPreferenec.edit();
                        prefEditor.putInt(PageCount, PAGE_NUMBER);
                        prefEditor.commit();
                    }

                    // The retained adapter is assigned but not checked on this path; a download
                    // always starts.
                    adapter = (EndlessListViewAdapeter) getLastNonConfigurationInstance();

                    int catList = aController.getSelectedCategorie();

                    List<NameValuePair> getPostByCategoryNameValuePairs = new ArrayList<NameValuePair>();
                    // Sends page 1, 20 posts, JSON format, language "si", the chosen category id
                    // and platform "android", the same set that runFisrt and refreshNews build.
                    getPostByCategoryNameValuePairs.add(new BasicNameValuePair("page",
                            String.valueOf(PAGE_NUMBER)));
                    getPostByCategoryNameValuePairs.add(new BasicNameValuePair("length",
                            String.valueOf(20)));
                    getPostByCategoryNameValuePairs.add(new BasicNameValuePair("format",
                            "json"));
                    getPostByCategoryNameValuePairs.add(new BasicNameValuePair("language",
                            "si"));
                    getPostByCategoryNameValuePairs.add(new BasicNameValuePair("category",
                            String.valueOf(catList)));
                    getPostByCategoryNameValuePairs.add(new BasicNameValuePair("platform",
                            "android"));

                    // Records an analytics event labelled "Side Navigation" with the category id.
                    AppHandler.GoogleAnalyticSendAction((PuvathController) getApplication(),
                            TAG, "Side Navigation", String.valueOf(catList));

                    // The list stays hidden until onPostExecute shows it. Passing true skips
                    // clearing the shared list before the new posts are stored.
                    listView.setVisibility(View.GONE);
                    new DataDownloadTask(true, title).execute(getPostByCategoryNameValuePairs);

                } else {
                    // Offline, the alert replaces the list, although the selected category has
                    // already changed above.
                    connectionAlerts.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // The drawer closes whether or not a download started.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });


        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                toolbar,
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        ) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With the drawer indicator off, the toolbar shows its up arrow, and that arrow finishes
        // the screen instead of opening the drawer.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // Lets the toggle receive open and close events from the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // No header view is added to the main list, but rows after the ad row are
                    // shifted by one. Any failure here, such as a missing item, abandons the
                    // navigation quietly.
                    position = MainNewsViewRowAdapter.getItemPosition(context, position);
                    // Reports a page view for the tapped post's nid in the background.
                    new SetPageViewCount(aController.getNewsObjects().get(position).getNid(), MainActivity.this).execute();

                    // A screenshot of this screen is stored on the application object before the
                    // detail screen opens.
                    aController.setScreenShot(AppHandler.takeScreenshot(MainActivity.this));

                    AppHandler.GoogleAnalyticSendAction((PuvathController) getApplication(),
                            TAG, "News Selected", aController.getNewsObjects().get(position).getChannel());

                    // The reader shares the link of its story from this list
                    RecentFragment.postsNewsList = aController.getNewsObjects();
                    // The extra key "possition" must match what DetailNewsActivity reads;
                    // isNotification is passed as the string "0", not as a boolean.
                    Intent intent = new Intent(context, DetailNewsActivity.class);
                    intent.putExtra("possition", position);
                    intent.putExtra("navigate", false);
                    intent.putExtra("isNotification", "0");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * Side navigation list view header setup; currently does nothing
     */
    private void sideNavigationHeader() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            // A non-empty stored userName counts as signed in; otherwise the "Sign in" text is
            // shown and the source label is cleared.
            if (!sharedPreferenec.getString("userName", "").equals("")) {
                txtUserName.setText(renderingEngine.getSettString(sharedPreferenec.getString("userName", "")));
                String logSource = "";
                // The stored logedIn value chooses the source label; any unknown value leaves the
                // label empty.
                if (sharedPreferenec.getString("logedIn", "").equals("facebook")) {
                    logSource = "via Facebook";
                } else if (sharedPreferenec.getString("logedIn", "").equals("googlePluse")) {
                    logSource = "via Google+";
                } else if (sharedPreferenec.getString("logedIn", "").equals("anonymous")) {
                    logSource = "via Anonymous";
                }
                txtLogedInSource.setText(logSource);
            } else {
                txtUserName.setText(SIGN_IN);
                txtLogedInSource.setText(EMPTY_STRING);
            }
        }
    }

    /***
     * To hide the connection alert and the list view
     */
    public void setVisibility() {
        // Callers hide both views first, then show the one that fits the outcome.
        connectionAlerts.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /***
     * To fill list view
     */
    public void runFisrt() {
        // Both views stay hidden until the download result or the offline check decides which one
        // to show.
        setVisibility();

        // Cleared in place before fetching so posts from an earlier load are not shown again.
        if (aController.getNewsObjects() != null) {
            aController.getNewsObjects().clear();
        }

        if (DownloadData.isNetworkAvailable(context)) {

            // Resets the page counter to 1 before the first page is requested.
            int pageNumber = sharedPreferenec.getInt(PageCount, 1);

            if (pageNumber != 1) {
                SharedPreferences.Editor prefEditor = sharedPreferenec.edit();
                prefEditor.putInt(PageCount, PAGE_NUMBER);
                prefEditor.commit();
            }

            // A retained adapter is reattached with no download; only when none exists is page 1
            // fetched.
            adapter = (EndlessListViewAdapeter) getLastNonConfigurationInstance();

            if (adapter == null) {

                int catList = aController.getSelectedCategorie();

                List<NameValuePair> getPostByCategoryNameValuePairs = new ArrayList<NameValuePair>();
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("page",
                        String.valueOf(PAGE_NUMBER)));
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("length",
                        String.valueOf(20)));
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("format",
                        "json"));
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("language",
                        "si"));
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("category",
                        String.valueOf(catList)));
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("platform",
                        "android"));

                // The one-argument constructor leaves isRefresh false, so doInBackground clears
                // the shared list before storing new posts.
                new DataDownloadTask(title).execute(getPostByCategoryNameValuePairs);
            } else {
                listView.setAdapter(adapter);
            }
        } else {
            // The alert shows when there is no list to show, null or cleared above.
            if (aController.getNewsObjects() == null || aController.getNewsObjects().isEmpty()) {
                connectionAlerts.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The hardware menu key opens the "more" item of the menu saved in onCreateOptionsMenu;
        // the key still goes on to the default handling.
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                main_menu.performIdentifierAction(R.id.more, 0);
                break;

        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated menu is kept in main_menu for the menu-key handler in onKeyDown.
        getMenuInflater().inflate(R.menu.main, menu);

        main_menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Below API 11 the low-API settings screen opens; both branches finish this
                // screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Intent lowApiSettingsIntent = new Intent(getApplicationContext(), SettingsActivityLowApi.class);
                    startActivity(lowApiSettingsIntent);
                    finish();
                } else {
                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivity(settingsIntent);
                    finish();
                }
                break;

            case R.id.action_about:
                // Takes a screenshot before opening About; unlike settings, this screen stays open
                // underneath.
                aController.setScreenShot(AppHandler.takeScreenshot(this));
                Intent aboutIntent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(aboutIntent);
                break;

            // Home finishes the screen and returns false, unlike the other handled items.
            case android.R.id.home:
                finish();
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached by settings and about; reports the item as handled.
        return true;
    }

    /**
     * Downloads one page of posts for the parameter list given as its first argument and always
     * returns null. isRefresh decides whether the shared list is cleared first, and title records
     * which screen state started the task.
     */
    private class DataDownloadTask extends AsyncTask<List<NameValuePair>, Integer, String> {

        private boolean isRefresh = false;
        /**
         * Keeps the empty default only when the no-argument constructor is used.
         */
        String title = EMPTY_STRING;

        public DataDownloadTask() {
        }

        public DataDownloadTask(String title) {
            this.title = title;
        }

        public DataDownloadTask(boolean isRefresh, String title) {
            this.isRefresh = isRefresh;
            this.title = title;
        }

        @Override
        protected String doInBackground(List<NameValuePair>... url) {

            // Reads the counter before the download so it can be stored plus one afterwards.
            int pageNumber = sharedPreferenec.getInt(PageCount, 1);

            try {
                // The network is checked again on the worker thread; if it is gone, nothing is
                // stored and onPostExecute still runs.
                if (DownloadData.isNetworkAvailable(MainActivity.this)) {

                    String data = DownloadData.postDataOnGet("http://api.headlines.example/v1/posts-by-category/",
                            url[0], MainActivity.this);

                    // Increments the counter even though every request asks for page 1: after a
                    // reset to 1 a fetch stores 2.
                    pageNumber = pageNumber + 1;
                    SharedPreferences.Editor prefEditor = sharedPreferenec.edit();
                    prefEditor.putInt(PageCount, pageNumber);
                    prefEditor.commit();

                    Gson gson = new GsonBuilder().create();
                    // Any parse or download failure is caught below and only logged; by then the
                    // counter has already been incremented.
                    NewsObject newsObject = gson.fromJson(data, NewsObject.class);

                    // Only non-refresh loads clear the shared list before the new posts are
                    // stored.
                    if (!isRefresh) {
                        if (aController.getNewsObjects() != null) {
                            aController.getNewsObjects().clear();
                        }
                    }

                    // The posts go into the application object, which onPostExecute reads back on
                    // the main thread.
                    aController.setNewsObjects(newsObject.getPosts());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // only update the screen if the category has not changed meanwhile
            if (title.equals(MainActivity.title)) {
                // Stops any pull-to-refresh spinner and shows the list whatever the result.
                swipeLayout.setRefreshing(false);
                listView.setVisibility(View.VISIBLE);

                if (aController.getNewsObjects() != null) {
                    // An empty post list shows a toast, yet the adapter below is still set, so the
                    // list appears empty.
                    if (aController.getNewsObjects().isEmpty()) {
                        Toast.makeText(context, context
                                .getResources().getString(R.string.unableToFetch), Toast.LENGTH_LONG).show();
                    }
                }

                // If the posts are null, the list becomes visible but keeps its previous adapter.
                if (aController.getNewsObjects() != null) {
                    listView.setAdapter(new MainNewsViewRowAdapter(context, R.layout.component_mainview_row,
                            aController.getNewsObjects()));
                }
            } else {
                // If the title changed while the task ran and no retained adapter exists, the
                // stored posts are dropped to null.
                if (adapter == null) {
                    aController.setNewsObjects(null);
                }
            }
        }
    }

    private void refreshNews() {

        // Offline, refreshing only shows a toast; the refresh listener has already stopped the
        // spinner.
        if (DownloadData.isNetworkAvailable(context)) {

            int pageNumber = sharedPreferenec.getInt(PageCount, 1);

            if (pageNumber != 1) {
                SharedPreferences.Editor prefEditor = sharedPreferenec.edit();
                prefEditor.putInt(PageCount, PAGE_NUMBER);
                prefEditor.commit();
            }

            // Assigned, but unlike in runFisrt a retained adapter does not skip the download.
            adapter = (EndlessListViewAdapeter) getLastNonConfigurationInstance();

            int catList = aController.getSelectedCategorie();

            List<NameValuePair> getPostByCategoryNameValuePairs = new ArrayList<NameValuePair>();
            getPostByCategoryNameValuePairs.add(new BasicNameValuePair("page",
                    String.valueOf(PAGE_NUMBER)));
            getPostByCategoryNameValuePairs.add(new BasicNameValuePair("length",
                    String.valueOf(20)));
            getPostByCategoryNameValuePairs.add(new BasicNameValuePair("format",
                    "json"));
            getPostByCategoryNameValuePairs.add(new BasicNameValuePair("language",
                    "si"));
            getPostByCategoryNameValuePairs.add(new BasicNameValuePair("category",
                    String.valueOf(catList)));
            getPostByCategoryNameValuePairs.add(new BasicNameValuePair("platform",
                    "android"));

            // Runs as a refresh, so the shared list is not cleared before the new posts are
            // stored.
            new DataDownloadTask(true, title).execute(getPostByCategoryNameValuePairs);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_data_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches posts from a URL string through downloadDataOnJS, increments the page counter,
     * stores the parsed posts on the application object and returns the raw text.
     */
    private class RefreshNewsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = EMPTY_STRING;

            int pageNumber = sharedPreferenec.getInt(PageCount, 1);

            Calendar currentDate = Calendar.getInstance();

            try {

                // If this throws, the counter and the stored posts stay unchanged and data keeps
                // its empty default.
                data = DownloadData.downloadDataOnJS(url[0]);

                pageNumber = pageNumber + 1;
                SharedPreferences.Editor prefEditor = sharedPreferenec.edit();
                prefEditor.putInt(PageCount, pageNumber);
                prefEditor.commit();


                Gson gson = new GsonBuilder().create();
                NewsObject newsObject = gson.fromJson(data, NewsObject.class);
                aController.setNewsObjects(newsObject.getPosts());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the raw response; onPostExecute below does nothing with it beyond the
            // superclass call.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
