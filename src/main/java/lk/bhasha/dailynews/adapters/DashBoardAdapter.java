/*
 * Adapts a list of Header entries into home-page rows of two kinds. Section entries show a
 * category name, which is looked up by id in DatabaseHandler and passed through
 * SettRenderingEngine. Other entries show a news item: its converted title, its age relative to
 * now, and, when image loading is enabled, a thumbnail fetched by the shared Universal Image
 * Loader instance. Each constructor replaces a static Handler, so the static refreshDashBoad
 * redraws whichever adapter was constructed last. That means an adapter must be built before
 * refreshDashBoad is called.
 */
package lk.bhasha.dailynews.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Date;
import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.model.Header;
import lk.bhasha.dailynews.model.HeaderCategory;
import lk.bhasha.dailynews.model.HeaderCategoryItem;
import lk.bhasha.dailynews.model.NewsCategorie;
import lk.bhasha.dailynews.utill.AppHandler;
import lk.bhasha.dailynews.utill.DatabaseHandler;
import lk.bhasha.dailynews.utill.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Home page adapter
 */

public class DashBoardAdapter extends ArrayAdapter<Header> {
    /**
     * Highest position setAnimation has animated so far; being static, it is shared by every
     * adapter instance and only grows, and it starts at -1 so position 0 qualifies.
     */
    private static int mLastPosition = -1;
    private static final int ANIMATION_DURATION = 600;
    /**
     * Fractions of the view's own size fed to TranslateAnimation: 0.0 means in place, 1.0 means
     * one full width or height away.
     */
    private static final float X_Y_VALUE = 0.0f;
    private static final float Y_X_VALUE = 1.0f;
    private Context context;
    /**
     * Static, so each new adapter overwrites it and refreshDashBoad reaches only the newest
     * instance.
     */
    private static Handler handler;
    private TranslateAnimation animation = null;
    private boolean isLiked = false;
    private DatabaseHandler db;
    private SharedPreferences sharedPref;
    /**
     * The list that getCount, getView and getItemViewType read; setData replaces this field.
     */
    private List<Header> headers;

    private SettRenderingEngine renderingEngine;


    private ImageLoader imageLoader;
    private ImageLoaderConfiguration imageConfig;


    private DisplayImageOptions options;
    private LayoutInflater inflater;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Code sent by refreshDashBoad; handleMessage does not inspect it.
     */
    private static int WHAT = 0;

    public DashBoardAdapter(Context context, List<Header> resource) {
        super(context, 0, resource);
        this.context = context;
        this.headers = resource;
        db = DatabaseHandler.getInstance(context);
        renderingEngine = new SettRenderingEngine(context);
        sharedPref = context.getSharedPreferences("Dinamina", Context.MODE_PRIVATE);
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory and on disc, scaled exactly to the target view, and
        // decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();

        // ImageLoader is a process-wide singleton, so only the first adapter to get here
        // configures it and later adapters reuse that setup.
        if (!imageLoader.isInited()) {
            imageConfig = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache()).threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory().build();
            imageLoader.init(imageConfig);
        }

        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        // refreshDashBoad redraws the adapter built last
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message triggers a full redraw on the looper of the thread that ran the
                // constructor, since Handler() with no argument binds to the calling thread's
                // looper.
                notifyDataSetChanged();
            }
        };
    }

    @Override

    public int getItemViewType(int position) {
        // For example, an entry whose isSection() is true yields TYPE_HEADER (1) and gets a
        // category row.
        return headers.get(position).isSection() ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Swaps the list that getCount, getView and getItemViewType read, then asks the list to redraw.
     */
    public void setData(List<Header> resource) {
        this.headers = resource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the current headers field, so the count follows setData rather than the list
        // first handed to super.
        return headers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Header header = headers.get(position);

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:


                // A recycled view may belong to the other row kind; clearing it when its tag is
                // not a ViewHolderHeader forces a fresh inflate and keeps the cast below from
                // failing.
                if (convertView != null) {
                    Object tag = convertView.getTag();
                    if (!(tag instanceof ViewHolderHeader)) {
                        convertView = null;
                    }
                }
                ViewHolderHeader viewHolderHeader;
                if (convertView == null) {
                    viewHolderHeader = new ViewHolderHeader();
                    convertView = inflateHeader(viewHolderHeader);
                    convertView.setTag(viewHolderHeader);
                } else {
                    viewHolderHeader = (ViewHolderHeader) convertView.getTag();
                }
                // Relies on section entries being HeaderCategory instances.
                HeaderCategory c = (HeaderCategory) header;

                // The category is fetched from the database on every bind, not cached.
                final NewsCategorie.Categorie categorie = db.getNewsCategorieById(c.getCategoryId());

                final String langType = AppHandler.getSelelctedLanguage(context);
                // Every branch sets the same converted name, but only the fallback branch catches
                // exceptions, so in the "si" and "en" branches an exception leaves getView.
                if (langType.equals("si")) {
                    viewHolderHeader.txtHeader.setText(renderingEngine.getSettString(categorie.getName()));
                } else if (langType.equals("en")) {
                    viewHolderHeader.txtHeader.setText(renderingEngine.getSettString(categorie.getName()));
                } else {
                    try {


                        viewHolderHeader.txtHeader.setText(renderingEngine.getSettString(categorie.getName()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case TYPE_ITEM:
                // Relies on non-section entries being HeaderCategoryItem instances.
                final HeaderCategoryItem newsItem = (HeaderCategoryItem) header;
                if (convertView != null) {
                    Object tag = convertView.getTag();
                    if (!(tag instanceof ViewHolderItem)) {
                        convertView = null;
                    }
                }

                ViewHolderItem holderViewItem;
                if (convertView == null) {
                    holderViewItem = new ViewHolderItem();
                    convertView = inflateItem(holderViewItem);
                    convertView.setTag(holderViewItem);
                } else {
                    holderViewItem = (ViewHolderItem) convertView.getTag();
                }
                if (holderViewItem.title != null) {
                    // Conversion happens once per news object: the converted title is written back
                    // and the flag set, so rebinding the row later reuses it instead of converting
                    // it a second time.
                    if (!newsItem.getNewsObject()._getTitleConverted()) {
                        String title = renderingEngine.getSettString(newsItem.getNewsObject().getTitle());
                        newsItem.getNewsObject().setTitle(title);
                        newsItem.getNewsObject()._setTitleConverted(true);
                    }

                    holderViewItem.title.setText(newsItem.getNewsObject().getTitle());

                }

                // The null check is on getPublished, while the age is computed from getActualtime.
                if (newsItem.getNewsObject().getPublished() != null) {
                    try {
                        // diff is now minus the parsed time in milliseconds; for example, an item
                        // parsed as 90,000 ms old passes diff = 90000 to millisToLong for the
                        // displayed text.
                        Date dateNow = new Date(System.currentTimeMillis());

                        Date parsedDate = TimeFormatter.convertStringToDate(newsItem.getNewsObject().getActualtime());
                        long diff = dateNow.getTime() - parsedDate.getTime();
                        final String time = TimeFormatter.millisToLong(diff);

                        holderViewItem.txtNewsDateTime.setText(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing the field matters because a recycled row would otherwise keep
                        // the previous item's time.
                        holderViewItem.txtNewsDateTime.setText("");
                    }

                } else {
                    holderViewItem.txtNewsDateTime.setText("");
                }

                // The setting is read on every bind, so toggling it takes effect on the next
                // redraw.
                if (AppHandler.loadImages(context)) {
                    // A recycled row may have hidden its thumbnail while image loading was off
                    holderViewItem.imgNewsImage.setVisibility(View.VISIBLE);
                    try {
                        imageLoader.displayImage(newsItem.getNewsObject().getThumb(), holderViewItem.imgNewsImage, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // GONE also removes the space the thumbnail would occupy.
                    holderViewItem.imgNewsImage.setVisibility(View.GONE);
                }

                break;
            default:
                // Not reachable, because getItemViewType returns only TYPE_HEADER or TYPE_ITEM.
                convertView = null;
                break;

        }

        return convertView;
    }

    private void setAnimation(int position, View viewToAnimate) {

        // Only positions beyond the highest one seen get animated, so scrolling back up does not
        // replay the effect.
        if (position > mLastPosition) {

            // Slides the view from one of its own heights below its place up to its place, with no
            // horizontal movement, over 600 ms.
            animation = new TranslateAnimation(

                    Animation.RELATIVE_TO_SELF, X_Y_VALUE, Animation.RELATIVE_TO_SELF,

                    X_Y_VALUE, Animation.RELATIVE_TO_SELF, Y_X_VALUE,

                    Animation.RELATIVE_TO_SELF, X_Y_VALUE);

            animation.setDuration(ANIMATION_DURATION);


            viewToAnimate.startAnimation(animation);

            mLastPosition = position;

        }

    }

    private View inflateHeader(ViewHolderHeader holder) {
        // Inflated with no parent, then ViewHolderHeader fields are filled from the new view.
        View convertView = inflater.inflate(R.layout.component_dashboard_row_header, null);
        setViewHolderAttributesHeader(convertView, holder);
        convertView.setTag(holder);
        return convertView;
    }

    private View inflateItem(ViewHolderItem holder) {
        // Inflated with no parent, then the three ViewHolderItem fields are filled from the new
        // view.
        View convertView = inflater.inflate(R.layout.component_mainview_row, null);
        setViewHolderAttributesItem(convertView, holder);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Caches the item row's subviews so findViewById runs once per inflated view, not once per
     * bind.
     */
    private class ViewHolderItem {
        private TextViewPlus title;
        private ImageView imgNewsImage;
        private TextView txtNewsDateTime;
    }

    private class ViewHolderHeader {
        private TextViewPlus txtHeader;
    }

    private void setViewHolderAttributesHeader(View view, ViewHolderHeader viewHolder) {
        viewHolder.txtHeader = (TextViewPlus) view.findViewById(R.id.txt_category_name);
    }

    private void setViewHolderAttributesItem(View view, ViewHolderItem viewHolder) {
        viewHolder.title = (TextViewPlus) view.findViewById(R.id.txt_news_title);
        viewHolder.imgNewsImage = (ImageView) view.findViewById(R.id.img_news_source_image);

        viewHolder.txtNewsDateTime = (TextView) view.findViewById(R.id.txt_news_date_time);
    }


    /**
     * Sends the handler of the adapter built last an empty message with code WHAT.
     */
    public static void refreshDashBoad() {
        // Since the work is posted to the handler's looper, this may be called from any thread,
        // and the redraw happens later, asynchronously.
        handler.sendEmptyMessage(WHAT);
    }
}
