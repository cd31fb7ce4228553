/*
 * Keeps the reader's place in static fields that outlive any one instance. getDataUsingExtras
 * fills them from each intent, setupUI builds a new pager at the stored position, and
 * doShareUpdate reads them to choose the link for the share button. onCreate and onNewIntent both
 * read the intent before calling setupUI. On the push path, DownloadPostById fetches the post off
 * the UI thread, and its onPostExecute runs setupUI and doShareUpdate again once the controller's
 * list holds the post.
 */
package lk.bhasha.dailynews.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.fragments.RecentFragment;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.AlertMessages;
import lk.bhasha.dailynews.utill.AppHandler;
import lk.bhasha.dailynews.utill.DatabaseHandler;
import lk.bhasha.dailynews.utill.DownloadData;
import lk.bhasha.sdk.BhashaActivity;
import lk.bhasha.sdk.SettRenderingEngine;

/**
 * Shows news details in a pager. It opens either from a list, with a page position, or from a push
 * message carrying a post id, in which case that post is downloaded and the pager built again over
 * it.
 */
public class DetailNewsActivity extends BhashaActivity {

    /**
     * Used as the log tag and as the screen name sent with analytics.
     */
    private static final String TAG = DetailNewsActivity.class.getSimpleName();

    public static final String EXTRA_NAVIGATE = "navigate";
    /**
     * Key for the page index: read as an int from list intents, but parsed from a string on the
     * push path.
     */
    public static final String EXTRA_POSSITION = "possition";
    public static final String EXTRA_POST_ID = "postid";
    /**
     * Read as a string into fromNotification, which stays null when the key is missing.
     */
    public static final String EXTRA_ISNOTIFICATION = "isNotification";

    /**
     * The current page index, shared by every instance. It is set from the extras, updated on each
     * page selection, and used by doShareUpdate to pick the link.
     */
    public static int possition;
    public static boolean navigateToBottem = false;
    public static String fromNotification = "0";

    /**
     * True when a push intent opened the screen; onBackPressed then starts the dashboard before
     * closing.
     */
    public static boolean isNotification = false;
    /**
     * Both flags are set once the downloaded post has been parsed; isPush is cleared again on back
     * and on up.
     */
    public static  boolean isPushNotificAsyncCalled = false;
    public static boolean isPush = false;
    /**
     * Tells the next doShareUpdate to take its link from the first item of the controller's list.
     * That call clears the flag, so later calls go by the page position.
     */
    public static boolean fromPush = false;

    private NewsDetailFragmentAdapter adapter;
    private ViewPager viewPager;
    private PuvathController aController;
    private Toolbar toolbar;
    private ShareActionProvider provider;
    private String postid;
    private static final String SHARE_PARAMS = "&ref=share&os=android";
    private SettRenderingEngine sett;
    private static final String SHARELINK_TYPE = "text/plain";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView, because a
        // feature cannot be added once the content exists.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_news);
        // The application object is the PuvathController that holds the shared news list and the
        // categories.
        aController = (PuvathController) getApplication();
        sett = new SettRenderingEngine(this);

        AppHandler.sendFirebaseAnalytics(this,TAG,"detail_news");

        // The extras are read before setupUI because the pager opens at the position they set.
        getDataUsingExtras(getIntent());

        setupUI();
        // Runs after setupUI because setupUI is what looks up the toolbar; before that, toolbar is
        // null and the action bar setup is skipped.
        setUpActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running screen reads the extras again and rebuilds the pager, but
        // leaves the action bar as onCreate set it up.
        getDataUsingExtras(intent);
        setupUI();
    }

    private void getDataUsingExtras(Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras != null) {
            fromNotification = extras.getString(EXTRA_ISNOTIFICATION);

            // Intents without a post id come from the list and carry typed extras; those with a
            // post id come from a push and carry all values as strings.
            if (!extras.containsKey(EXTRA_POST_ID)) {
                // When the key is missing this gives 0, the first page.
                possition = extras.getInt(EXTRA_POSSITION);
                navigateToBottem = extras.getBoolean(EXTRA_NAVIGATE);
                isNotification = false;

            }else {
                // Set before the download starts, so the share update that follows it uses the
                // downloaded post.
                fromPush = true;
                //user came from push notification
                try {
                    postid = extras.getString(EXTRA_POST_ID);
                    Log.d(TAG, "Push News Post Id:" + postid);
                    DownloadPostById downloadPostById = new DownloadPostById();
                    // The download runs in the background, and its end builds the pager again over
                    // the downloaded post. A failure to start it opens the dashboard and finishes.
                    downloadPostById.execute("http://api.dailynews.lk/v1/post/" + postid);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                    finish();
                }

                if (extras.containsKey(EXTRA_POSSITION)) {
                    // Integer.valueOf parses the text, so "3" opens page 3.
                    possition = Integer.valueOf(extras.getString(EXTRA_POSSITION));
                }

                if (extras.containsKey(EXTRA_NAVIGATE)) {
                    // Boolean.valueOf gives true only for "true" (ignoring case); any other text,
                    // and null, gives false.
                    navigateToBottem = Boolean.valueOf(extras.getString(EXTRA_NAVIGATE));
                }
                isNotification = true;
            }
        }

    }

    /**
     * Fetches one post by id, passes its title and content through SettRenderingEngine, and
     * replaces the shared news list with the result once done. Returns false after starting the
     * dashboard if anything throws.
     */
    private class DownloadPostById extends AsyncTask<String, Void, Boolean> {

        /**
         * Written on the worker thread and read in onPostExecute; it stays null when there is no
         * network.
         */
        private List<NewsObject.Post> posts;

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                String url = params[0];
                String data;
                // With no network nothing is parsed and posts stays null, but the task still
                // returns true, so onPostExecute rebuilds the pager over the old list.
                if (DownloadData.isNetworkAvailable(getApplicationContext())) {
                    data = DownloadData.downloadDataOnJS(url);

                    Gson gson = new GsonBuilder().create();
                    NewsObject newsObject = gson.fromJson(data, NewsObject.class);
                    // Reading the first post also makes an empty posts array throw, which sends
                    // the task to the catch.
                    Log.d(TAG,"Post Id Get News Objec:"+newsObject.getPosts().get(0).getNid());
                    for(NewsObject.Post post: newsObject.getPosts()){
                        post.setTitle(sett.getSettString(post.getTitle()));
                        post.setContent(sett.getSettString(post.getContent()));
                    }
                    isPushNotificAsyncCalled = true;
                    isPush = true;
                    Log.d("TAG_IN_ASYNC_2","notific_ok" + newsObject.getPosts().get(0).getTitle());
                    posts = newsObject.getPosts();

                } else {
                    // The alert is posted to the UI thread because doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertMessages.showNoInternetSI(DetailNewsActivity.this);
                        }
                    });
                }
            }catch(Exception ex){
                ex.printStackTrace();
                // The dashboard is started here, but this screen is only closed later, in
                // onPostExecute.
                startActivity(new Intent(DetailNewsActivity.this, DashboardActivity.class));
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The downloaded post replaces the shared list here, on the UI thread that the pager
            // reads it on, and the pager and the share are built again over it; after a failure
            // the dashboard is open and this screen closes.
            if(aBoolean){
                if (posts != null) {
                    if(aController.getNewsObjects() !=null){
                        // This empties the old list object itself, so any other holder of that
                        // same list also sees it empty.
                        aController.getNewsObjects().clear();
                    }
                    aController.setNewsObjects(posts);
                    // After its first share the reader shares from this list
                    RecentFragment.postsNewsList = posts;
                }
                setupUI();
                doShareUpdate();
            } else {
                finish();
            }
        }
    }

    private void loadGoogleAd() {

        // Loads a banner into the layout's adView with a default request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setUpActionBar() {

        // toolbar is assigned only in setupUI.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setLogo(getResources().getDrawable(R.drawable.dailynews_header));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void setupUI() {
        // Each call gives the pager a new adapter, so a rebuild drops the fragments of the
        // previous one.
        adapter = new NewsDetailFragmentAdapter(getSupportFragmentManager(), DetailNewsActivity.this, 2);
        viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        viewPager.setAdapter(adapter);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking over the touch, so horizontal swipes reach the
                // pager. Returning false lets the pager handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Set after the adapter is attached, so the index can be matched against its pages.
        viewPager.setCurrentItem(possition);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Repeats the same request while a swipe is in progress, so a parent cannot
                // intercept mid-scroll.
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int position) {

                if (possition != position) {
                    // Storing the page means doShareUpdate and any later rebuild use the page the
                    // reader moved to.
                    possition = position;
                }
                doShareUpdate();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);

        MenuItem item = menu.findItem(R.id.menu_item_share);
        item.setVisible(true);
        // The provider exists only once the menu is built. Earlier calls to doShareUpdate find it
        // null and skip it, and the call below gives it the current link.
        provider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The share targets the user picks are ranked by a history kept in this file.
        provider.setShareHistoryFileName("share_history.xml");
        doShareUpdate();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                Intent i2;
                // Devices below Honeycomb get a separate settings screen. In both cases this
                // screen closes after starting it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    i2 = new Intent(getApplicationContext(), SettingsActivityLowApi.class);
                    startActivity(i2);
                    finish();
                } else {
                    i2 = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivity(i2);
                    finish();
                }
                return true;
            case R.id.action_about:
                // The screenshot is taken before the about screen starts, so it captures this
                // screen, and it is stored in the controller.
                aController.setScreenShot(AppHandler.takeScreenshot(this));
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
                return true;
            case android.R.id.home:
                // If this screen is the only one in its task, the dashboard is started so that up
                // still leads into the app.
                if (isTaskRoot()) {
                    startActivity(new Intent(this, DashboardActivity.class));
                }
                ActivityCompat.finishAfterTransition(this);
                isPush = false;
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void doShareUpdate() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(SHARELINK_TYPE);
            String shareLink;
            if(fromPush){
                // from push notification
                shareLink = aController.getNewsObjects().get(0).getLink();
                fromPush = false;
            }else {
                // when swipe in details view
                shareLink = RecentFragment.postsNewsList.get(possition).getLink();
            }

            intent.putExtra(Intent.EXTRA_TEXT, shareLink);

            // Null until onCreateOptionsMenu has run.
            if (provider != null) {
                provider.setShareIntent(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity by default; the lines after it still run in this same call.
        super.onBackPressed();
        isPush =false;
        // Reloads the categories from the database when the controller holds none.
        if(aController.getCategories() == null){
            DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
            ((PuvathController)getApplication()).setCategories(db.getAllNewsCategories());
        }
        // A screen opened from a push starts the dashboard, so back leads into the app instead of
        // out of it.
        if(isNotification){
            startActivity(new Intent(this,DashboardActivity.class));
            finish();
        }else {
            finish();
        }
    }
}
