/*
 * Binds a list of news posts to list rows, choosing for each position between a large-image
 * headline layout, a compact thumbnail layout and a banner ad slot. getCount, getItemViewType and
 * getItemPosition agree on one layout: online with more than five posts, position 5 becomes the ad
 * row and later positions read the post one index back. getView then reuses or inflates a row
 * whose tag holds the matching view holder and loads the thumbnail through the Universal Image
 * Loader singleton, which it configures on the first bind. It also shows the time elapsed since
 * publication and slides a row in the first time its item index is reached. The animation
 * threshold is a static field, so it is shared across adapter instances.
 */
package lk.bhasha.dailynews.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.AppHandler;
import lk.bhasha.dailynews.utill.DownloadData;
import lk.bhasha.dailynews.utill.TimeFormatter;
import lk.bhasha.dailynews.views.ImageViewPlusPlus;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Feeds the news list with three row kinds: a large-image headline, a compact row with a small
 * thumbnail, and, when online, one ad row that is inserted after the fifth item.
 */
public class MainNewsViewRowAdapter extends ArrayAdapter<NewsObject.Post> {

    private static final int ANIMATION_DURATION = 600;
    /**
     * Highest item index animated so far. Being static, it is shared by all instances of this
     * adapter and keeps its value when a new adapter is built, so rows at or below that index do
     * not animate again.
     */
    private static int mLastPosition = -1;
    /**
     * These are fractions of the row's own size: the slide starts at a Y offset of 1.0, one row
     * height below, and ends at 0.0, with X held at 0.0 throughout.
     */
    private static final float X_Y_VALUE = 0.0f;
    private static final float Y_X_VALUE = 1.0f;
    /**
     * These are the only three values getItemViewType returns, and getView switches on them.
     */
    private static final int TYPE_NEWS_IMAGE = 1;
    private static final int TYPE_NEWS_ITEM = 2;
    private static final int TYPE_AD_VIEW = 3;

    private TranslateAnimation animation = null;
    private Context mContext;
    /**
     * The posts actually displayed. getCount and getView read this field rather than the list
     * given to the superclass, so replacing it through setData is what changes the rows.
     */
    protected List<NewsObject.Post> listNewsItems;
    private SharedPreferences sharedPref;
    private SettRenderingEngine settRenderingEngine;
    private ImageLoaderConfiguration imageConfig;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater inflater = null;
    /**
     * Container of the most recently bound ad row, reassigned on every ad bind.
     */
    LinearLayout layoutAd;


    public MainNewsViewRowAdapter(Context context, int resourceRowLayoutId, List<NewsObject.Post> listOfNewsItems) {
        super(context, resourceRowLayoutId, listOfNewsItems);
        this.listNewsItems = listOfNewsItems;
        this.mContext = context;

        //Set configuation of SharedPref
        sharedPref = mContext.getSharedPreferences("Dinamina", Context.MODE_PRIVATE);
        // Only the singleton is fetched here; getView configures it before the first image
        // request.
        imageLoader = ImageLoader.getInstance();

        //------------------------ Universal Image Loader ---------------
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.place_holder_dailynews_large)
                .showImageOnFail(R.drawable.place_holder_dailynews_large)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        //------------------------ Universal Image Loader ---------------
    }

    /**
     * Keeps the caller's list by reference, without copying it, and asks the list to redraw.
     */
    public void setData(List<NewsObject.Post> data) {
        this.listNewsItems = data;
        notifyDataSetChanged();
    }


    /**
     * Worked counts: null or empty gives 0, five items give 5, six items give 7 online (six news
     * rows plus the ad row) and 6 offline.
     */
    @Override
    public int getCount() {
        // One extra row is reserved for the ad slot once there are enough items to fill it, online
        return listNewsItems != null && listNewsItems.size() > 5 && DownloadData.isNetworkAvailable(mContext) ? listNewsItems.size() + 1 : listNewsItems != null && !listNewsItems.isEmpty() ? listNewsItems.size() : 0;
    }

    /**
     * Row numbers are 1-based positions. Position 0 is an image row and 1 to 4 are compact.
     * Position 5 is the ad slot online or compact offline. Position 6 is an image row (7 % 5 ==
     * 2), 7 to 10 are compact, 11 is an image row, and so on. Connectivity is read at call time,
     * as in getCount and getItemPosition.
     */
    @Override
    public int getItemViewType(int position) {
        // The first row and every fifth row after the sixth show a large image; the sixth row holds an ad when online
        int rowNumber = position + 1;
        int view = TYPE_NEWS_IMAGE;

        switch (rowNumber) {
            case 1:
                view = TYPE_NEWS_IMAGE;
                break;
            case 2:
                view = TYPE_NEWS_ITEM;
                break;
            case 6:
                view = DownloadData.isNetworkAvailable(mContext) ? TYPE_AD_VIEW : TYPE_NEWS_ITEM;
                break;
            default:
                // Rows 7, 12, 17 and onward leave remainder 2. Row 2 would as well, but its own
                // case catches it first.
                if (rowNumber % 5 == 2) {
                    view = TYPE_NEWS_IMAGE;
                } else {
                    view = TYPE_NEWS_ITEM;
                }
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // The types run from 1 to 3, and a list keeps its recycled rows by type
        return 4;
    }


    /**
     * The list index of the item shown at a row: rows after the ad slot are shifted back by one;
     * offline there is no ad slot. The list clicks map rows to items the same way.
     */
    public static int getItemPosition(Context context, int position) {
        // Online, position 6 reads item 5 and position 7 reads item 6, while the ad row at
        // position 5 still maps to 5. getView fetches that item, but the ad branch never uses it.
        return position > 5 && DownloadData.isNetworkAvailable(context) ? position - 1 : position;
    }

    /**
     * The row type and post index are resolved first, so a post is fetched even for the ad row.
     * Each branch keeps convertView only when its tag holds the matching holder, fills it and
     * returns it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem holderItem;
        ViewHolderNewsImage holderNewsImage;
        ViewHolderAd holderAd;

        int type = getItemViewType(position);
        int itemPosition = getItemPosition(mContext, position);
        NewsObject.Post newsObject = listNewsItems.get(itemPosition);

        //-----------------------Image Loader Configuration --------------------------------------
        if (!imageLoader.isInited()) {
            // This runs only until the singleton reports itself initialized. It sets up a
            // weak-reference memory cache, ten loader threads and a single cached size per image.
            imageConfig = new ImageLoaderConfiguration.Builder(mContext)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(imageConfig);
        }
        //-----------------------Image Loader Configuration SET-----------------------------------

        if (inflater == null) {
            // Looked up on the first bind and reused for every later inflation.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        switch (type) {
            case TYPE_NEWS_IMAGE:
                // A recycled row of another type carries a different holder class, so it is
                // dropped to force a fresh inflate instead of a failing cast.
                if (convertView != null && !(convertView.getTag() instanceof ViewHolderNewsImage)) {
                    convertView = null;
                }
                if (convertView == null) {
                    holderNewsImage = new ViewHolderNewsImage();
                    convertView = inflateNewsImageView(holderNewsImage);
                    convertView.setTag(holderNewsImage);
                } else {
                    holderNewsImage = (ViewHolderNewsImage) convertView.getTag();
                }
                if (AppHandler.loadImages(mContext)) {
                    // A recycled row may have hidden its picture while image loading was off
                    holderNewsImage.imgNewsItemImage.setVisibility(View.VISIBLE);
                    // The placeholder goes in first, so a recycled row does not keep the previous
                    // post's picture while the new one loads.
                    try {
                        holderNewsImage.imgNewsItemImage.setImageDrawable(lk.bhasha.sdk.util.AppHandler.
                                getDrawable(mContext, R.drawable.place_holder_dailynews_large));
                        ImageViewAware imgViewAware = new ImageViewAware(holderNewsImage.imgNewsItemImage);
                        imageLoader.displayImage(newsObject.getThumb(), imgViewAware, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holderNewsImage.imgNewsItemImage.setVisibility(View.GONE);
                }
                // The title passes through Html.fromHtml, so any markup inside it is rendered too,
                // with the whole title wrapped in bold.
                String news_title = "<b>" + newsObject.getTitle() + "</b>";
                holderNewsImage.tvNewsTitle.setText(Html.fromHtml(news_title));

                if (newsObject.getPublished() != null) {
                    // The published time is read as UTC and rewritten in the device zone, then
                    // parsed back by TimeFormatter. The gap to now in milliseconds goes to
                    // millisToLong for display.
                    String targetTime = convertDate(newsObject.getPublished());
                    String time = TimeFormatter.millisToLong(System.currentTimeMillis() - TimeFormatter.convertStringToDate(targetTime).getTime());
                    holderNewsImage.tvNewsDateTime.setText(time);
                } else {
                    holderNewsImage.tvNewsDateTime.setText("");
                }
                //----------------------- Set the Animation of the List --------------------------------
                if (itemPosition > mLastPosition) {

                    // The row slides up from one own height below to its place over 600 ms. It
                    // plays only when the item index exceeds the highest one animated so far, so
                    // scrolling back up plays nothing.
                    animation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, X_Y_VALUE, TranslateAnimation.RELATIVE_TO_SELF,
                            X_Y_VALUE, TranslateAnimation.RELATIVE_TO_SELF, Y_X_VALUE, TranslateAnimation.RELATIVE_TO_SELF,
                            X_Y_VALUE);
                    animation.setDuration(ANIMATION_DURATION);

                    convertView.startAnimation(animation);
                    mLastPosition = itemPosition;
                }
                break;
            case TYPE_NEWS_ITEM:
                if (convertView != null && !(convertView.getTag() instanceof ViewHolderItem)) {
                    convertView = null;
                }
                if (convertView == null) {
                    holderItem = new ViewHolderItem();

                    convertView = inflateNewsView(holderItem);
                    convertView.setTag(holderItem);
                } else {
                    holderItem = (ViewHolderItem) convertView.getTag();
                }
                if (AppHandler.loadImages(mContext)) {
                    // The thumbnail box is resized on every bind, before the picture is requested.
                    setNewsItemImageWidthAndHight(holderItem);
                    holderItem.imgNewsImage.setVisibility(View.VISIBLE);
                    try {
                        holderItem.imgNewsImage.setImageDrawable(lk.bhasha.sdk.util.AppHandler.
                                getDrawable(mContext, R.drawable.place_holder_dailynews_small));
                        ImageViewAware imgViewAware = new ImageViewAware(holderItem.imgNewsImage);
                        imageLoader.displayImage(newsObject.getThumb(), imgViewAware, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holderItem.imgNewsImage.setVisibility(View.GONE);
                }
                // Compact rows show the title as plain text, unlike the bolded HTML title of image
                // rows.
                holderItem.txtNewsTitle.setText(newsObject.getTitle());
                if (newsObject.getPublished() != null) {
                    String targetTime = convertDate(newsObject.getPublished());
                    String time = TimeFormatter.millisToLong(System.currentTimeMillis() - TimeFormatter.convertStringToDate(targetTime).getTime());
                    holderItem.txtNewsDateTime.setText(time);
                } else {
                    holderItem.txtNewsDateTime.setText("");
                }
                if (itemPosition > mLastPosition) {

                    animation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, X_Y_VALUE, TranslateAnimation.RELATIVE_TO_SELF,
                            X_Y_VALUE, TranslateAnimation.RELATIVE_TO_SELF, Y_X_VALUE, TranslateAnimation.RELATIVE_TO_SELF,
                            X_Y_VALUE);
                    animation.setDuration(ANIMATION_DURATION);

                    convertView.startAnimation(animation);
                    mLastPosition = itemPosition;
                }
                break;
            case TYPE_AD_VIEW:
                if (convertView != null && !(convertView.getTag() instanceof ViewHolderAd)) {
                    convertView = null;
                }
                if (convertView == null) {
                    holderAd = new ViewHolderAd();

                    convertView = inflateAdView(holderAd);
                    convertView.setTag(holderAd);
                } else {
                    holderAd = (ViewHolderAd) convertView.getTag();
                }
                // Each bind of the ad row builds a new banner and loads it with a fresh request.
                // The holder only serves to recognise ad rows during recycling.
                MobileAds.initialize(mContext, "YOUR_AD_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().build();
                layoutAd = (LinearLayout) convertView.findViewById(R.id.ad_layout);
                AdView ad = new AdView(mContext);
                ad.setAdUnitId("YOUR_AD_UNIT_ID");
                ad.setAdSize(AdSize.SMART_BANNER);
                // A recycled ad row already holds a banner; replace it instead of stacking another
                layoutAd.removeAllViews();
                layoutAd.addView(ad);
                ad.loadAd(adRequest);
                layoutAd.requestLayout();
                break;
            default:
                // No path reaches this, because getItemViewType returns only the three known
                // types.
                convertView = null;
                break;
        }
        return convertView;
    }

    /**
     * Rewrites a "yyyy-MM-dd HH:mm:ss" timestamp from UTC into the device zone, keeping the same
     * pattern. For example, 10:00:00 UTC becomes 15:30:00 on a device set to UTC+5:30. A
     * ParseException is printed and not rethrown.
     */
    private String convertDate(String oldTime) {
        // Locale.UK pins the parsing rules of the source format whatever the device language is.
        SimpleDateFormat givingFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        givingFormat.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        targetFormat.setTimeZone(TimeZone.getDefault());
        Date oldDate = null;
        try {
            oldDate = givingFormat.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetFormat.format(oldDate);
    }

    private View inflateNewsView(ViewHolderItem viewHolder) {
        // The row is inflated without a parent, so the layout_* attributes of its XML root are not
        // applied.
        View view = inflater.inflate(R.layout.component_mainview_row, null);
        setViewHolderAttributes(view, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    private void setViewHolderAttributes(View convertView, ViewHolderItem viewHolder) {
        viewHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
        viewHolder.txtNewsTitle = (TextViewPlus) convertView.findViewById(R.id.txt_news_title);
        viewHolder.txtNewsDateTime = (TextViewPlus) convertView.findViewById(R.id.txt_news_date_time);
        viewHolder.imgNewsImage = (ImageView) convertView.findViewById(R.id.img_news_source_image);
    }

    /**
     * The width is a third of the display and the height is 9/16 of that, both in integer steps.
     * On a 1080-pixel display the width is 360, 360 / 16 truncates to 22, and the height is 22 * 9
     * = 198.
     */
    private void setNewsItemImageWidthAndHight(ViewHolderItem viewHolder) {
        viewHolder.imgNewsImage.getLayoutParams().width = AppHandler.getDisplayWidth(mContext) / 3;
        viewHolder.imgNewsImage.requestLayout();

        viewHolder.imgNewsImage.getLayoutParams().height = ((AppHandler.getDisplayWidth(mContext) / 3) / 16) * 9;
        viewHolder.imgNewsImage.requestLayout();
    }

    private View inflateNewsImageView(ViewHolderNewsImage viewHolder) {
        // Inflated without a parent, like the compact row, and bound to its holder before the tag
        // is set.
        View view = inflater.inflate(R.layout.component_news_item_image, null);
        setItemImageViewHolderAttributes(view, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    private void setItemImageViewHolderAttributes(View convertView, ViewHolderNewsImage viewHolder) {
        viewHolder.imgNewsItemImage = (ImageViewPlusPlus) convertView.findViewById(R.id.img_news_item_image);
        viewHolder.tvNewsTitle = (TextViewPlus) convertView.findViewById(R.id.txt_news_title);
        viewHolder.tvNewsDateTime = (TextViewPlus) convertView.findViewById(R.id.txt_news_date_time);
    }

    private View inflateAdView(ViewHolderAd viewHolder) {
        // The ad row's layout supplies the container that getView fills with a banner.
        View view = inflater.inflate(R.layout.component_ad_layout, null);
        setItemAdViewHolderAttributes(view, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    private void setItemAdViewHolderAttributes(View convertView, ViewHolderAd viewHolder) {
        viewHolder.adLayout = (LinearLayout) convertView.findViewById(R.id.ad_layout);
    }

    /**
     * Builds a standard-size banner with list-row layout params and a rounded background, and
     * starts loading it before returning.
     */
    private AdView createAdLayout(Context context) {
        AdView ad = new AdView(context);
        ad.setAdUnitId("YOUR_SECOND_AD_UNIT_ID");
        ad.setAdSize(AdSize.BANNER);
        ad.setBackgroundResource(R.drawable.roundcornershadowad);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ad.setLayoutParams(params);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
        return ad;
    }

    /**
     * Returns the displayed list itself, not a copy.
     */
    public List<NewsObject.Post> getNewList() {
        return listNewsItems;
    }


    /**
     * Tagged on a compact row so that rebinding skips the findViewById lookups.
     */
    static class ViewHolderItem {
        LinearLayout main;
        TextViewPlus txtNewsTitle;
        TextViewPlus txtNewsDateTime;
        ImageView imgNewsImage;
    }

    /**
     * Tagged on an image headline row. It holds the custom image view that the loader targets.
     */
    static class ViewHolderNewsImage {
        TextViewPlus tvNewsTitle;
        TextViewPlus tvNewsDateTime;
        ImageViewPlusPlus imgNewsItemImage;
    }

    /**
     * Tagged on the ad row. Its type is what lets getView recognise a recycled ad row.
     */
    static class ViewHolderAd {
        LinearLayout adLayout;
    }
}
