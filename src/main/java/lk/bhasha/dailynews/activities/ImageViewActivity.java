/*
 * Shows a full-screen pager of images, one fragment per image, starting at the index given in the
 * intent. onCreate stores the serialized image list in a static field, and the inner adapter reads
 * that field for its count and for each page's source, so the list must be set before the adapter
 * is attached. Each page fragment keeps its link in its arguments. When it creates its view, it
 * loads the image through the shared image loader, first configuring the loader if no earlier page
 * has.
 */
package lk.bhasha.dailynews.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.model.LinkedImage;
import lk.bhasha.dailynews.utill.ParallaxPagerTransformer;

public class ImageViewActivity extends AppCompatActivity {


    /**
     * Static, so the adapter and the fragments all see the list from the most recent onCreate.
     */
    private static List<LinkedImage> imagesInLink;
    private static List<String> imageLinks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Opens at the first image when the extra is missing.
        int img_pos = getIntent().getIntExtra("selectedImage", 0);

        // The cast is unchecked; the extra must hold a serialized list of LinkedImage.
        imagesInLink = (List<LinkedImage>) getIntent().getSerializableExtra("imageLinks");
        NewsImageViewAdapter mAdapter = new NewsImageViewAdapter(getSupportFragmentManager());

        ViewPager mPager = (ViewPager) findViewById(R.id.pager);

        mPager.setAdapter(mAdapter);
        // Set after the adapter is attached, so the index matches a page.
        mPager.setCurrentItem(img_pos);
        // The transformer is given the id of the image view inside each page.
        mPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.img_detailImage));

    }



/**
 * Makes one page fragment per list item from that item's image source; both the count and the
 * items come from the static list.
 */
class NewsImageViewAdapter extends FragmentPagerAdapter {

    public NewsImageViewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return ImageItemFragment.newInstance(imagesInLink.get(position).getImgSrc());
    }

    @Override
    public int getCount() {
        return imagesInLink.size();
    }

}

    /**
     *
     * Fragment Section
     */

    public static class ImageItemFragment extends Fragment {

        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private ImageLoaderConfiguration imageConfig;
        private String image_link;

        /**
         * The framework recreates the fragment through this constructor, with the arguments that
         * the other one set.
         */
        public ImageItemFragment() {
            this(null);
        }

        /**
         * The link goes into the arguments so that getArguments brings it back when the framework
         * recreates the fragment. The loader handle and the display options are set here because
         * onCreateView relies on both.
         */
        public ImageItemFragment(String link) {
            this.image_link = link;
            Bundle arguments = new Bundle();
            arguments.putString("link", link);
            setArguments(arguments);

            imageLoader = ImageLoader.getInstance();

            // Images are cached in memory and on disk, decoded at full colour depth, and scaled
            // exactly to the view.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

        }

        public static Fragment newInstance(String link) {
            return new ImageItemFragment(link);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Read from the arguments rather than the field, so that a recreated fragment, whose
            // constructor stored null, still gets its link.
            image_link = getArguments().getString("link");
            // ImageLoader is a process-wide singleton, so the first configuration applied stays
            // for all fragments. It needs the activity, which the constructor does not have yet.
            if (!imageLoader.isInited()) {
                // Uses ten loader threads and a weakly held memory cache, and keeps only one size
                // of each image in memory.
                imageConfig = new ImageLoaderConfiguration.Builder(getActivity())
                        .memoryCache(new WeakMemoryCache())
                        .threadPoolSize(10)
                        .denyCacheImageMultipleSizesInMemory().build();
                imageLoader.init(imageConfig);
            }

            // Inflated without a parent, so the container does not apply the root's layout params.
            RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.fragment_imageview, null);
            GestureImageView imageView = (GestureImageView)convertView.findViewById(R.id.img_detailImage);


                try {

                    // Loads the image asynchronously into the gesture view with the constructor's
                    // options. An exception while starting the load is printed and the empty page
                    // is still returned.
                    imageLoader.displayImage(image_link, imageView, options);

                }catch(Exception ex){
                    ex.printStackTrace();
                }

            return convertView;
        }
    }
}
