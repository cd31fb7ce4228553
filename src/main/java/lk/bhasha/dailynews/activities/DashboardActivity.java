/*
 * Shows the main news screen: a tab strip over a swipeable pager of news categories, and a side
 * drawer listing the same categories above a settings footer. onCreate wires the views and reads
 * the category list held by the application controller, falling back to the local database. It
 * then builds the drawer and the pager from that list and starts a background download. The
 * download replaces the stored categories with getLatestItem's entry followed by the server's
 * list. When it finishes, the controller, drawer and tabs are all reloaded from the database, so
 * drawer row i and pager page i keep naming the same category.
 */
package lk.bhasha.dailynews.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.adapters.DashBoardAdapter;
import lk.bhasha.dailynews.adapters.SideNavigationListViewAdapter;
import lk.bhasha.dailynews.adapters.ViewPagerAdapter;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.model.NewsCategorie;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.AppHandler;
import lk.bhasha.dailynews.utill.DatabaseHandler;
import lk.bhasha.dailynews.utill.DownloadData;
import lk.bhasha.sdk.AuthManager;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Only one flow reaches the network: downloadCategory at the end of onCreate. Everything else
 * works on the category list that the application controller holds.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Public and static, so any class can read or replace it. Nothing in this activity touches it
     * or playerStatus.
     */
    public static MediaPlayer mediaPlayer;

    public static boolean playerStatus = true;

    private static final int PAGE_NUMBER = 1;
    private static final int PAGE_LENGTH = 3;
    private static final int REQUEST_CODE = 1001;
    public static final String EXTRA_SELECTED_CATEGORY = "selected_category";

    private static final String SIGN_IN = "Sign in";
    private static final String TAG = DashboardActivity.class.getSimpleName();
    private static final String EMPTY_STRING = "";

    public static String[] month = {"ජනවාරි",
            "පෙබරවාරි",
            "මාර්තු",
            "අප්\u200dරේල්",
            "මැයි",
            "ජුනි",
            "ජුලි",
            "අගෝස්තු",
            "සැප්තැම්බර්",
            "ඔක්තෝබර්",
            "නොවැම්බර්",
            "දෙසැම්බර්"};

    /**
     * Grows by one ",id" per category in getCategoryString. Because it is an instance field, a
     * retried call keeps building on the same string.
     */
    private String catList = "";
    private boolean isClicked = false;
    private Toolbar toolbar;
    private static int WHAT = 0;
    /**
     * Drawer row currently painted as selected, or -1 before any row has been clicked.
     */
    int highlightedRow = -1;
    private View footer;

    /**
     * Static so the DownloadNewsSource task reaches it as DashboardActivity.db. It is set in
     * onCreate, before downloadCategory starts that task.
     */
    private static DatabaseHandler db;

    //imege load stuff
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration imageConfig;

    private static Handler mHandler;
    private PuvathController aController;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    private SideNavigationListViewAdapter mMenuAdapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private View listHeader, header;

    private DashBoardAdapter adapter;
    private ListView listDashboard;
    private SettRenderingEngine renderingEngine;
    private SharedPreferences sharedPreferenec;
    private TextViewPlus txtUserName, footertext;
    private TextView txtLogedInSource;
    private ProgressBar progressBar;

    private NewsObject newsObject;

    private static int SPLASH_TIME_OUT = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // init must run first: it sets aController, viewPager, footer and renderingEngine, which
        // getCategoryString, sideNavagationBar and setAdapterToViewPager all read.
        init();
        setUpActionBar();
        getCategoryString();
        db = DatabaseHandler.getInstance(this);
        Log.d(DashboardActivity.class.getSimpleName(), "OnCreate Called");

        sideNavagationBar();

        setAdapterToViewPager();


        // Started last because onPostExecute updates mMenuAdapter and pagerAdapter, which the two
        // calls above create.
        downloadCategory();

    }


    /**
     * Builds the drawer from the controller's category list. The twelve icons are handed over in
     * order beside that list, so icon k goes with category k as far as the adapter pairs them.
     */
    private void sideNavagationBar() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.START);

        mMenuAdapter = new SideNavigationListViewAdapter(DashboardActivity.this, R.id.listview_drawer, aController.getCategories(), new int[]{R.drawable.latest, R.drawable.video_show, R.drawable.local, R.drawable.icon_editorial,
                R.drawable.forign, R.drawable.sport, R.drawable.business, R.drawable.political, R.drawable.feathur, R.drawable.law, R.drawable.entertainment, R.drawable.icon_letters});
        // The footer is added before setAdapter. Older Android releases reject a footer added
        // after the adapter is set.
        mDrawerList.addFooterView(footer);

        String lang = AppHandler.getSelelctedLanguage(this);

        // "si" and "ta" text goes through renderingEngine.getSettString before display, while "en"
        // is shown as stored. Any other language code leaves the footer text as the layout set it.
        switch (lang) {
            case "en":
                footertext.setText(getResources().getString(R.string.preferenceNameEn));
                break;
            case "si":

                footertext.setText(renderingEngine.getSettString(getResources().getString(R.string.preferenceNameSi)));
                break;
            case "ta":
                footertext.setText(renderingEngine.getSettString(getResources().getString(R.string.preferenceNameTa)));
                break;
        }

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                // The dashboard finishes here, so leaving settings does not return to this
                // instance.
                finish();
            }
        });


        mDrawerList.setAdapter(mMenuAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {

                // isClicked stays true until setClicked(false). Other code can read it through
                // isClicked() to tell that a page change came from the drawer.
                isClicked = true;
                // Drawer row i opens pager page i. Both come from the same category list, and the
                // download refreshes both from the same database rows.
                viewPager.setCurrentItem(i);
                mDrawerLayout.closeDrawer(mDrawerList);
                // The footer is reset to black on every row click, even when no other row was
                // highlighted.
                footer.setBackgroundColor(Color.parseColor("#000000"));
                // Children are the visible rows only, so a position is counted from the first one
                adapterView.getChildAt(i - adapterView.getFirstVisiblePosition()).setBackgroundColor(Color.parseColor("#9b0b00"));

                // -1 means no row was highlighted yet. Clicking the same row twice keeps its
                // highlight; a row scrolled out of sight has no view.
                View highlighted = adapterView.getChildAt(highlightedRow - adapterView.getFirstVisiblePosition());
                if ((highlightedRow != -1) && (highlightedRow != i) && highlighted != null) {
                    highlighted.setBackgroundColor(Color.parseColor("#000000"));
                }
                highlightedRow = i;


            }

        });

        // Passing the toolbar makes the toggle draw its drawer indicator there. The two overrides
        // only forward to the base class.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {

                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }
        };


        mDrawerLayout.setDrawerListener(mDrawerToggle);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with whether the drawer was left open, once the
        // restored state has been applied.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds a comma-separated id list, e.g. ids 5005, 3, 7 give ",5005,3,7", which becomes
     * "5005,3,7" after substring(1). An empty or null category list throws, so the list is
     * reloaded from the database and the method retried, unless the database holds none either.
     */
    private void getCategoryString() {

        try {
            for (NewsCategorie.Categorie categorie : aController.getCategories()) {
                catList = catList + "," + categorie.getId();
            }
            catList = catList.substring(1);
        } catch (Exception e) {

            aController.setCategories(DatabaseHandler.getInstance(this).getAllNewsCategories());
            if (!aController.getCategories().isEmpty()) {
                getCategoryString();
            }
        }
    }

    /**
     * Tab titles keep category order, with HTML stripped; e.g. "Local &amp; Foreign" becomes
     * "Local & Foreign".
     */
    private String[] getNewsCatagoryArray() {

        // The array has one slot per controller category, so tab i names the same category as page
        // i.
        String[] catagoryArray = new String[aController.getCategories().size()];
        for (int i = 0; i < aController.getCategories().size(); i++) {

            catagoryArray[i] = Html.fromHtml(aController.getCategories().get(i).getName()).toString();
        }

        return catagoryArray;
    }


    private void init() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_activity_dashboard);
        viewPager = (ViewPager) findViewById(R.id.viewpager_activity_dashboard);
        // Keeps one category page on each side of the visible one alive while swiping.
        viewPager.setOffscreenPageLimit(PAGE_NUMBER);
        AuthManager authManager = new AuthManager();
        authManager.init(this);

        AppHandler.sendFirebaseAnalytics(this, TAG, "View");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The application object doubles as a shared store: categories, screenshots and the detail
        // screen's headers are all held on it.
        aController = (PuvathController) getApplication();

        imageLoader = ImageLoader.getInstance();

        // Images that fail to load show the launcher icon. They are cached in memory and on disk
        // at full size, with no scaling.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();


        header = getLayoutInflater().inflate(
                R.layout.component_navigation_list_header, null);

        footer = getLayoutInflater().inflate(R.layout.component_side_navigation_footer, null);

        footertext = (TextViewPlus) footer.findViewById(R.id.txt_footer_text);

        sharedPreferenec = getSharedPreferences("Dinamina", MODE_PRIVATE);

        renderingEngine = new SettRenderingEngine(this);

        // ImageLoader is a process-wide singleton. The guard configures it only once, even when
        // this activity is created again.
        if (!imageLoader.isInited()) {
            imageConfig = new ImageLoaderConfiguration.Builder(this)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();

            imageLoader.init(imageConfig);
        }
        progressBar = (ProgressBar) findViewById(R.id.prg_dashboard);
        // Hidden from the start. Nothing in this activity shows it again, not even during the
        // download.
        progressBar.setVisibility(View.GONE);


    }

    private void setAdapterToViewPager() {

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getNewsCatagoryArray(), this);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes the tabs from the adapter's titles, so setCustomTab has to run
        // afterwards to swap in the custom views.
        tabLayout.setupWithViewPager(viewPager);

        setCustomTab();
    }

    /**
     * Gives every tab the adapter's view for its index. onPostExecute calls it again after the
     * titles change.
     */
    private void setCustomTab() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) tab.setCustomView(pagerAdapter.getTabView(i));
        }
    }


    private void setUpActionBar() {
        if (toolbar != null) {
            // The title is blanked so that only the header logo shows in the toolbar.
            toolbar.setTitle("");
            toolbar.setTitleTextColor(Color.WHITE);
            Drawable icon = getResources().getDrawable(R.drawable.dailynews_header);
            toolbar.setLogo(icon);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:

                // Below Honeycomb (API 11) a separate low-API settings screen opens. Either way
                // the dashboard finishes itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Intent intent = new Intent(getApplicationContext(),SettingsActivityLowApi.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(),SettingsActivity.class);
                    startActivity(intent);
                    finish();

                }
                break;

            case R.id.action_about:

                //Share Screenshot
                Bitmap bmp = AppHandler.takeScreenshot(DashboardActivity.this);
                // The screenshot goes to the application controller, not into an extra, and is
                // stored before AboutActivity starts.
                aController.setScreenShot(bmp);
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Every handled item returns true. Unknown items fall through to the base class.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result for REQUEST_CODE (1001) refreshes the sign-in labels, and the result code
        // and data are ignored.
        if (requestCode == REQUEST_CODE) {

            String logSource = "";
            // A stored userName is shown through renderingEngine. The logedIn value picks the
            // label: "facebook" gives "via Facebook", "googlePluse" gives "via Google+",
            // "anonymous" gives "via Anonymous", and anything else gives an empty label.
            if (!sharedPreferenec.getString("userName", "").equals("")) {
                txtUserName.setText(renderingEngine.getSettString(sharedPreferenec.getString("userName", "")));

                if (sharedPreferenec.getString("logedIn", "").equals("facebook")) {
                    logSource = "via Facebook";
                } else if (sharedPreferenec.getString("logedIn", "").equals("googlePluse")) {
                    logSource = "via Google+";
                } else if (sharedPreferenec.getString("logedIn", "").equals("anonymous")) {
                    logSource = "via Anonymous";
                }

                txtLogedInSource.setText(logSource);


            } else {
                // With no stored user name, the name label falls back to the sign-in prompt.
                txtUserName.setText(SIGN_IN);
                txtLogedInSource.setText(EMPTY_STRING);
            }
        }
    }

    private void downloadCategory() {

        String url = "http://api.portal.example/v1/categories";

        DownloadNewsSource downloadData = new DownloadNewsSource();
        downloadData.execute(url);

    }


    private class DownloadNewsSource extends AsyncTask<String, String, String> {

        /**
         * With no network the task returns the empty string and leaves the database untouched.
         */
        @Override
        protected String doInBackground(String... url) {

            String data = EMPTY_STRING;
            try {

                if (DownloadData.isNetworkAvailable(DashboardActivity.this)) {
                    data = DownloadData.downloadDataOnJS(url[0]);
                    Gson gson = new GsonBuilder().create();
                    NewsCategorie newsCategorie = gson.fromJson(data, NewsCategorie.class);
                    // An empty answer, or one without categories, leaves the stored ones as they
                    // are
                    if (newsCategorie == null || newsCategorie.getCategories() == null) {
                        return data;
                    }

                    // Stored categories are cleared before the new ones are written. The entry
                    // from getLatestItem goes in first, so it becomes drawer row 0 and page 0, and
                    // the server's categories follow in their received order.
                    if (DashboardActivity.db.getHasData()) {
                        DashboardActivity.db.deleteAll();

                    }
                    DashboardActivity.db.addNewsCategory(getLatestItem());
                    for (NewsCategorie.Categorie categorie : newsCategorie.getCategories()) {
                        DashboardActivity.db.addNewsCategory(categorie);
                    }
                }
            } catch (Exception e) {

                // A failure in mid-write is only logged. The rows written so far stay in the
                // database.
                Log.e(DashboardActivity.class.getSimpleName(), e.toString());
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread whatever the background step did. It reloads from the
            // database, so after a failed download the screens show what was already stored.
            super.onPostExecute(result);

            ((PuvathController) getApplication()).setCategories(db.getAllNewsCategories());

            mMenuAdapter.setCategories(db.getAllNewsCategories());
            pagerAdapter.setTabTitles(getNewsCatagoryArray());
            pagerAdapter.notifyDataSetChanged();
            mMenuAdapter.notifyDataSetChanged();
            // Tab titles have just been replaced, so the custom tab views are set again.
            setCustomTab();

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }
    }


    /**
     * Builds the fixed first category with id 5005 and the English "latest" text from resources.
     * Categorie is an inner class, so it needs a NewsCategorie instance to be created.
     */
    private NewsCategorie.Categorie getLatestItem() {
        String latest = getResources().getString(R.string.text_latest_english);

        NewsCategorie newsCategorie = new NewsCategorie();
        NewsCategorie.Categorie category = newsCategorie.new Categorie();
        category.setName(latest);
        category.setId(5005);

        return category;
    }

    /**
     * Reports whether a drawer row has been clicked since the flag was last cleared.
     */
    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        this.isClicked = clicked;
    }


    /**
     * Holds whatever NewsObject another class stores here. This activity never reads or writes it
     * itself.
     */
    public NewsObject getNewsObject() {
        return newsObject;
    }

    public void setNewsObject(NewsObject newsObject) {
        this.newsObject = newsObject;
    }

    public void setaController(PuvathController aController) {
        this.aController = aController;
    }

    public PuvathController getaController() {
        return aController;
    }

}
