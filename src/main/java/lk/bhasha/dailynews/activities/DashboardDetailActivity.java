/*
 * Shows news stories one per page in a swipeable pager, starting at a position passed in the
 * launching intent, with a banner ad and a share button. The starting position and the
 * navigate-to-bottom flag arrive either as typed extras or as strings, depending on the
 * isNotification extra. They are kept in public static fields that other classes can read. Each
 * time the page changes, the share intent is rebuilt from the application controller's header list
 * at that index.
 */
package lk.bhasha.dailynews.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.model.HeaderCategoryItem;
import lk.bhasha.dailynews.utill.AppHandler;

public class DashboardDetailActivity extends AppCompatActivity {
    public static final String EXTRA_POSSITION = "possition";
    public static final String EXTRA_NAVIGATE = "navigate";
    public static final String EXTRA_ISNOTIFICATION = "isNotification";
    private static final String SHARE_PARAMS = "&ref=share&os=android";
    private static final String SHARELINK_TYPE = "text/plain";
    private static final String TAG = DashboardDetailActivity.class.getSimpleName();
    private ViewPager viewPager;

    private NewsDetailFragmentAdapter adapter;
    /**
     * Static and public, so its value is shared by every instance and survives between launches
     * until it is overwritten. onPageSelected keeps it on the visible page.
     */
    public static int possition = 0;
    private Toolbar toolbar;
    public static boolean navigateToBottem = false;
    private ShareActionProvider provider;
    public static String fromNotification = "0";
    /**
     * Only ever set to true in this class.
     */
    public static boolean isNotification = false;

    private PuvathController aController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_detail);
        aController = (PuvathController) getApplication();
        AppHandler.sendFirebaseAnalytics(this, TAG, "View");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the isNotification extra is "0", position and navigate are read as an int and a
            // boolean. Any other value reads both as strings, e.g. "4" and "true" give possition 4
            // and navigateToBottem true. Boolean.valueOf gives false for anything but "true" in
            // any case, and Integer.valueOf throws on non-numeric text.
            fromNotification = extras.getString(EXTRA_ISNOTIFICATION);
            if (fromNotification.equals("0")) {
                possition = extras.getInt(EXTRA_POSSITION);
                navigateToBottem = extras.getBoolean(EXTRA_NAVIGATE);
            } else {
                possition = Integer.valueOf(extras.getString(EXTRA_POSSITION));
                navigateToBottem = Boolean.valueOf(extras.getString(EXTRA_NAVIGATE));
                isNotification = true;
            }
        }
        // setupUI assigns toolbar, so it must run before setUpActionBar. That method does nothing
        // while toolbar is null.
        setupUI();
        setUpActionBar();
        loadGoogleAd();

    }

    private void loadGoogleAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setUpActionBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setTitleTextColor(Color.WHITE);
            Drawable icon = getResources().getDrawable(R.drawable.ic_header);
            toolbar.setLogo(icon);
            // The navigation icon closes this screen directly.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardDetailActivity.this.finish();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void setupUI() {

        adapter = new NewsDetailFragmentAdapter(getSupportFragmentManager(), this, 1);
        viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
        // The start page is set before the listener is attached, so this first jump fires no
        // onPageSelected. The first share intent comes from onCreateOptionsMenu instead.
        viewPager.setCurrentItem(possition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared possition on the visible page; doShareUpdate reads it to share
                // that page's story.
                if (possition != position) {
                    possition = position;
                }
                // Runs on every selection, so the share button always points at the visible story.
                doShareUpdate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.share, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        item.setVisible(true);
        // provider stays null until the menu exists. doShareUpdate checks for that, so page
        // changes before this point do not fail.
        provider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        provider.setShareHistoryFileName("share_history.xml");
        // Sets the share intent for the starting page at once.
        doShareUpdate();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Plays any exit transition before finishing, where the platform supports
                // transitions.
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.action_settings:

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
                Bitmap bmp = AppHandler.takeScreenshot(DashboardDetailActivity.this);
                aController.setScreenShot(bmp);
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

	/* Method to handle the updating and setting of the share intent.
	 * The link of the current news item is set as the content of the intent.
     */

    private void doShareUpdate() {
        Intent shareIntent;


        // Header index i is read as the story on page i. For example, with possition 2 and a
        // HeaderCategoryItem at index 2, that item's news link becomes the shared text. An entry
        // of another type leaves the previous share intent in place.
        if ((aController.getHeaders() != null && aController.getHeaders().size() > 0) && aController.getHeaders().get(possition) instanceof HeaderCategoryItem) {
            HeaderCategoryItem item = (HeaderCategoryItem) aController.getHeaders().get(possition);

            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType(SHARELINK_TYPE);

            String text = item.getNewsObject().getLink();

            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            if (provider != null) {
                provider.setShareIntent(shareIntent);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

}
