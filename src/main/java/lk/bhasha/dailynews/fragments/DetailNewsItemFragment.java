/*
 * Shows one news post: its title, publish time and cover image first, then a body built from the
 * post's HTML content. The content is parsed on a worker thread (NeutralizeXml) into plain text
 * with placeholder tags, plus lists of scripts, images and link references, and the result is
 * posted to handleSetViews on the main thread. setTheDescription then walks the placeholders in
 * order, adding text views, images, YouTube thumbnails, script WebViews and an ad to the content
 * layout. The fields textLinkCounter, scriptLinkCounter and imagesInLink are shared between these
 * steps and are consumed in the order their tags appear in the text.
 */
package lk.bhasha.dailynews.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.activities.ImageViewActivity;
import lk.bhasha.dailynews.activities.MainActivity;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.model.LinkedImage;
import lk.bhasha.dailynews.model.NeutralizeNewsItem;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.AppHandler;
import lk.bhasha.dailynews.utill.HtmlFixer;
import lk.bhasha.dailynews.utill.Link;
import lk.bhasha.dailynews.utill.TextPassReference;
import lk.bhasha.dailynews.views.ImageViewPlus;
import lk.bhasha.sdk.util.AdManager;
import lk.bhasha.sdk.views.TextViewPlus;

public class DetailNewsItemFragment extends Fragment {
    private static final String TAG = DetailNewsItemFragment.class.getSimpleName();
    /**
     * Bundle key under which the post is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Placeholder markers in the parsed body text; the four "[-...-]" markers are what
     * setTheDescription and getTagName split on, while the bold marker uses braces so that split
     * never sees it.
     */
    private static final String myImageTag = "[-IMAGE-]";
    private static final String linkTag = "[-LINK-]";
    private static final String combTag = "[-COMBINE-]";
    private static final String scriptTag = "[-SCRIPT-]";
    private static final String boldTag = "{-BOLD-}";
    /**
     * Message code used by the worker thread to hand the parsed body to handleSetViews.
     */
    private static final int REQUEST_CODE_NEUTRALIZED = 100;
    private static final boolean isMediumAdLoaded = false;

    /**
     * Body text size passed to setTextSize, set by initFontSize to 12, 16 or 20.
     */
    private float textSize = 16;

    /**
     * Format string taking a YouTube video id to build its cover image URL.
     */
    private static final String YOUTUBE_COVER_URL = "http://img.youtube.com/vi/%s/hqdefault.jpg";
    /**
     * Index of the next entry of textLinks to attach; setLinksOnText advances it across the
     * several text views of one body, and setTheDescription resets it to 0 at the end.
     */
    private int textLinkCounter = 0;
    /**
     * Index of the next entry of the scripts list, advanced once per script tag and reset to 0
     * after the body is built.
     */
    private int scriptLinkCounter = 0;
    /**
     * Whether article images are shown, read from app settings in iniLoadImage; when false the
     * cover and inline images are skipped.
     */
    private boolean loadImage = true;
    private boolean loadYoutube = true;
    private boolean commentLoaded = false;
    /**
     * Package name checked by gotoSite before opening a URL in that app.
     */
    private static final String SETT_BROWSER = "lk.bhasha.sett";
    private static final String HELAKURU = "lk.bhasha.helakuru";
    /**
     * Host activity kept from onAttach; the worker thread passes it to HtmlFixer, and onCreateView
     * uses it to reach the application.
     */
    private Activity mActivity;

    private PuvathController aController;


    private SharedPreferences sharedPref;
    private static final int REQUEST_CODE = 1001;

    private static final int COMMENT_PAGE = 1;
    private static final int COMMENT_LENGTH = 1000;

    /**
     * Post to show, given to the constructor or restored from saved state in onCreate.
     */
    public NewsObject.Post item;
    private int position;

    /**
     * Copy of item taken in onCreateView; all rendering reads this field.
     */
    public NewsObject.Post postItem;
    private ScrollView scrollView;
    private ImageLoader imageLoader;

    /**
     * Empty constructor for when the framework recreates the fragment; item then comes only from
     * the saved Bundle.
     */
    public DetailNewsItemFragment() {
    }

    /**
     * Main-thread handler that receives the parsed body from NeutralizeXml; it must exist before
     * the thread starts, as run() posts to it.
     */
    private Handler handleSetViews;
    private Handler mHandler;
    /**
     * Most recent WebView made by setScript; setUserVisibleHint pauses and resumes only this one.
     */
    private WebView web;
    /**
     * Vertical layout that gets the title, time and all body views in order.
     */
    private LinearLayout layoutParent;

    /**
     * Keeps the post and its pager position, and takes the shared ImageLoader instance.
     */
    public DetailNewsItemFragment(NewsObject.Post item, int position) {
        this.item = item;
        this.position = position;
        imageLoader = ImageLoader.getInstance();
    }

    public static DetailNewsItemFragment newInstance(NewsObject.Post item,
                                                     int postion) {
        return new DetailNewsItemFragment(item, postion);
    }

    /**
     * Older attach callback; stores the activity for use before the view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Newer attach callback; takes the activity from the fragment itself, so mActivity is set on
     * either platform path.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Bundle without the key leaves item as it was given to the constructor.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            item = (NewsObject.Post) savedInstanceState
                    .getSerializable(KEY_CONTENT);
        }
    }

    /**
     * The order of steps matters: font size, image settings and loader setup, and the YouTube flag
     * must be ready before setUpUI, which shows the cover image and starts the body parse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout scroll = (RelativeLayout) inflater.inflate(R.layout.fragment_detailed_news,
                container, false);
        initFontSize();
        iniLoadImage(scroll);
        initLoadYoutube();
        sharedPref = scroll.getContext().getSharedPreferences(
                "Dinamina"
                , Context.MODE_PRIVATE);
        postItem = item;
        View rootView = setUpUI(scroll);
        // setUpUI returns the inflated RelativeLayout, so the application controller is fetched
        // here.
        if (rootView instanceof RelativeLayout) {
            aController = (PuvathController) this.mActivity.getApplication();
        }
        return rootView;
    }

    /**
     * Fills in the header views at once, then starts the background parse; the body views arrive
     * later through handleSetViews.
     */
    private View setUpUI(RelativeLayout scroll) {
        View rootView = null;
        scroll.setBackgroundColor(Color.WHITE);
        scrollView = (ScrollView) scroll.findViewById(R.id.fragment_detailed_news);
        layoutParent = (LinearLayout) scroll.findViewById(R.id.linearlayout_all);
        TextViewPlus textViewTitle = (TextViewPlus) layoutParent
                .findViewById(R.id.news_item_title);
        TextView textViewTime = (TextView) layoutParent.findViewById(R.id.news_item_time);
        ImageView backgroundImage = (ImageView) scrollView.findViewById(R.id.backgroundImage); //cover image
        if (rootView == null) {
            setUpMetaImages(backgroundImage);
            setUpMetaInfo(textViewTitle, textViewTime);
            final LinearLayout detail_view = layoutParent;
            // Handler made with no looper argument binds to the thread that runs onCreateView, so
            // handleMessage runs on the main thread and may touch views.
            this.handleSetViews = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case REQUEST_CODE_NEUTRALIZED:
                            // A page left before its body was parsed has no screen to build on
                            if (!isAdded()) {
                                break;
                            }
                            NeutralizeNewsItem obj = (NeutralizeNewsItem) msg.obj;
                            DetailNewsItemFragment.this
                                    .setTheDescription(detail_view, obj.getText(),
                                            obj.getScripts(), obj
                                                    .getTextLinks());
                            break;
                    }
                }
            };
            // Only NeutralizeXml.run executes on the new thread; it reads the post content and
            // posts back one message.
            new Thread(new NeutralizeXml(postItem.getContent())).start();
            rootView = scroll;
        }
        return rootView;
    }

    /**
     * The cover is skipped for the "Shows" category and when images are switched off; in every
     * case it gets a click listener.
     */
    private void setUpMetaImages(ImageView backgroundImage) {
        if (imageLoader != null) {
            if (loadImage) {
                if (!postItem.getCategory_name().equals("Shows")) {
                    imageLoader.displayImage(postItem.getThumb(), backgroundImage); //all the other categories
                } else {
                    backgroundImage.setVisibility(View.GONE);
                }
            } else {
                backgroundImage.setVisibility(View.GONE);
            }
        }
        // Index 0 makes a cover tap open the first parsed image; the listener does nothing while
        // imagesInLink is empty.
        setImageViewClickListener(backgroundImage, 0);
    }

    private void setUpMetaInfo(TextViewPlus textViewTitle, TextView textViewTime) {
        // If formatting the title throws, the app goes back to MainActivity rather than leaving a
        // blank header.
        try {
            textViewTitle.setText(AppHandler
                    .getBoldString(postItem.getTitle()));
        } catch (Exception e) {
            startActivity(new Intent(layoutParent.getContext(), MainActivity.class));
        }
        // Padding values are in pixels.
        textViewTitle.setPadding(30, 30, 30, 10);
        // A missing publish time gives an empty label; a time that fails to parse also ends up
        // empty, through getTargetFormatedPublishedTime.
        if (postItem.getPublished() != null) {
            String time = getTargetFormatedPublishedTime(postItem.getPublished());
            textViewTime.setText(time);
        } else {
            textViewTime.setText("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the post so a recreated fragment can rebuild from the Bundle.
        outState.putSerializable(KEY_CONTENT, item);
        super.onSaveInstanceState(outState);
    }

    private void initLoadYoutube() {
        loadYoutube = AppHandler.loadYouTube(getActivity()
                .getApplicationContext());
    }

    /**
     * Reads the image setting and sets up the shared ImageLoader with a weak-reference memory
     * cache that keeps one size per image; this runs each time the view is created.
     */
    @SuppressWarnings("deprecation")
    private void iniLoadImage(RelativeLayout scroll) {
        loadImage = AppHandler.loadImages(getActivity()
                .getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(
                scroll.getContext()).memoryCache(
                new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().build();
        imageLoader.init(imageConfig);
    }

    private void initFontSize() {
        SharedPreferences SP = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        // The setting is stored as a string and defaults to "2"; any value other than "1", "2" or
        // "3" keeps the current textSize, which starts at 16.
        String fontSize = SP.getString(
                getActivity().getApplicationContext().getResources()
                        .getString(R.string.preferenceFontkey), "2");
        switch (fontSize) {
            case "1":
                this.textSize = 12.0F;
                break;
            case "2":
                this.textSize = 16.0F;
                break;
            case "3":
                this.textSize = 20.0F;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Called by the pager when this page becomes shown or hidden; the current WebView is paused
     * off screen, and resumed and reloaded when shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (web != null) {
                web.onResume();
                web.reload();
            }
        } else {
            if (web != null) {
                web.onPause();
            }
        }
    }

    /**
     * Parses the post HTML off the main thread so large bodies do not block the UI.
     */
    class NeutralizeXml extends Thread {
        TextPassReference reference;

        NeutralizeXml(String text) {
            reference = new TextPassReference(text);
        }

        @Override
        public void run() {
            ArrayList<String> refLinks = new ArrayList<>();
            ArrayList<String> scripts = new ArrayList<>();
            // The HTML is turned into text first, and the tags are then pulled from that text.
            reference.setText(HtmlFixer.convertHtmlToString(reference.text));
            // Fills scripts and refLinks, and also the fragment field imagesInLink; that field is
            // read later on the main thread by setTheDescription and by the image click listeners.
            HtmlFixer.getAllTheTags(mActivity, reference, scripts,
                    imagesInLink, refLinks);
            String text = reference.getText();
            NeutralizeNewsItem obj = new NeutralizeNewsItem();
            obj.setText(text);
            obj.setScripts(scripts);
            // Only links of the types readTextLinks keeps are matched to [-LINK-] markers.
            obj.setTextLinks(readTextLinks(refLinks));
            Message msg = new Message();
            msg.what = REQUEST_CODE_NEUTRALIZED;
            msg.obj = obj;
            // A new Message is posted to handleSetViews, so setTheDescription runs on the main
            // thread after parsing ends.
            handleSetViews.sendMessage(msg);
        }
    }

    /**
     * Adds one TextView for a text segment. A segment with link markers gets clickable spans; a
     * plain segment is shown as HTML with its newlines turned into <br>.
     */
    private void setTextViewer(LinearLayout view, String desc,
                               ArrayList<String> textLinks) {

        // Segments that are empty or only a newline, as between two adjacent tags, add no view.
        if (!desc.equals("\n") && !desc.equals("")) { // Only add a TextView when there is text to show
            TextViewPlus txtView = new TextViewPlus(view.getContext());
            // Bold markers become <b> and </b> before either rendering path.
            String s = replceBoldTag(desc);
            txtView.setText(AppHandler.getHtmlString(s));
            txtView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.news_description_font_colour));
            txtView.setTextSize(textSize);
            txtView.setLineSpacing(0, 1.1f);
            txtView.setPadding(25, 25, 25, 25);
            if (s.contains(linkTag)) { // Contain link
                // LinkMovementMethod is needed for ClickableSpan taps to reach onClick.
                txtView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder ssb = setLinksOnText(s, textLinks);
                removeMyTags(s);
                txtView.setText(ssb, TextView.BufferType.SPANNABLE);
            } else { // Does not contain link
                txtView.setText(AppHandler.getHtmlString(s.replaceAll("\n", "<br>")));
            }
            view.addView(txtView);
        }
    }

    /**
     * Returns the first tag from its "[-" through the next "-]", for example "abc[-IMAGE-]def"
     * gives "[-IMAGE-]"; with no "[-" it returns "". If no "-]" follows, indexOf gives -1 and the
     * result is just "[", so the caller still moves ahead by one character.
     */
    private static String getTagName(String desc) {
        int index = desc.indexOf("[-");
        String s;
        if (desc.length() >= index && index > -1) {
            s = desc.substring(index); // Text from the start of the tag
            s = s.substring(0, s.indexOf("-]") + 2); // Cut up to the closing "-]" of the tag
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Images found in the post, in the order of their [-IMAGE-] markers; inline image views and
     * the gallery intent both use positions in this list.
     */
    ArrayList<LinkedImage> imagesInLink = new ArrayList<>();

    /**
     * Walks the text tag by tag. Text before a [-LINK-] is kept together with the marker, so a
     * paragraph with links stays in one TextView; any other tag first flushes the text gathered so
     * far. For "A[-LINK-]B[-IMAGE-]C", the first pass keeps "A[-LINK-]", the second adds a view
     * for "A[-LINK-]B" and then image 0, and the final call adds "C".
     */
    private void setTheDescription(final LinearLayout view, String desc,
                                   ArrayList<String> scripts, ArrayList<String> textLinks) {
        String description;
        String linkedString = "";
        int imageIndex = 0;
        description = desc;
        while (description.contains("[-")) {
            int index = description.indexOf("[-");
            String tagName = getTagName(description);
            String subDesc = description.substring(0, index);
            if (tagName.equals(linkTag)) {
                linkedString += subDesc + linkTag;
            } else {
                setTextViewer(view, linkedString + subDesc, textLinks);
                linkedString = "";
                if (tagName.equals(myImageTag)) {
                    // Image tags take images in order through imageIndex; a tag with no matching
                    // entry is only logged.
                    if (imagesInLink.size() > imageIndex
                            && imagesInLink.get(imageIndex) != null) {
                        setImageViewer(view, imagesInLink.get(imageIndex), imageIndex);
                        imageIndex++;
                    } else {
                        Log.e("Bhasha Puvath - Images", "Images tag doesn't had refference");
                    }
                } else if (tagName.equals(scriptTag)) {
                    // Script tags take entries from scripts through scriptLinkCounter; an extra
                    // tag is only logged.
                    if (scriptLinkCounter < scripts.size()) {
                        // Get the type of link
                        Link scriptLink = new Link();
                        scriptLink.setLink(scripts.get(scriptLinkCounter));
                        if (scriptLink.getUrl() != null) {
                            // If the post content has "iframe" anywhere, every script goes into a
                            // WebView; otherwise YouTube URLs become thumbnails and other scripts
                            // become WebViews.
                            if (this.postItem.getContent().contains(
                                    "iframe")) {
                                setScript(view,
                                        scripts.get(scriptLinkCounter));
                            } else {
                                if (scriptLink.getUrl().contains(
                                        "youtube.com")) {
                                    setYoutubePlayer(view, scriptLink.getUrl());
                                } else {
                                    setScript(view,
                                            scripts.get(scriptLinkCounter));
                                }
                            }
                        }
                        // The counter moves on even when the script has no URL, so later tags stay
                        // matched to their own entries.
                        scriptLinkCounter++;
                    } else {
                        Log.e("Bhasha Puvath - Scripts", "scripts tag doesn't had refference");
                    }
                }
            }
            // Moves past the tag just handled, so the loop ends once no "[-" is left.
            if (description.length() >= tagName.length() + index)
                description = description
                        .substring(tagName.length() + index);
        }
        // Text after the last tag, with any pending link text, becomes the final view.
        setTextViewer(view, linkedString + description, textLinks);
        try {
            // The ad is added after the body only when AdManager allows it; any exception there is
            // logged and the body stays as built.
            if (new AdManager().isShowAd(view.getContext(), 103)) {
                setAdLayout(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Resetting both counters lets a later call start again from the first link and script.
        textLinkCounter = 0;
        scriptLinkCounter = 0;
    }

    /**
     * Builds the styled text in two passes. Pass one replaces each [-LINK-] with its link text
     * from textLinks, starting at textLinkCounter, and records where it starts; markers with no
     * link left are removed. For "See [-LINK-] now" with a link whose text is "here", the text
     * becomes "See here now" and position 4 is stored. Pass two makes 4..8 clickable and colours
     * the text around it.
     */
    private SpannableStringBuilder setLinksOnText(String desc,
                                                  ArrayList<String> textLinks) {
        Link reflink = new Link();
        Vector<Integer> positions = new Vector<>();
        int counter = textLinkCounter;
        while (desc.contains(linkTag)) {
            int index = desc.indexOf(linkTag);
            if (textLinks.size() > counter) {
                reflink.setLink(textLinks.get(counter));
                desc = desc.substring(0, index)
                        + reflink.getText()
                        + desc.substring(index
                        + linkTag.length());
                positions.add(index);
                counter++;
            } else {
                desc = desc.substring(0, index)
                        + desc.substring(index
                        + linkTag.length());
            }
        }
        final SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
        int idx2 = 0, prevEnd = 0, idx1;
        for (int loop = 0; loop < positions.size(); loop++) {
            idx1 = positions.get(loop);
            // Pass two reads the same entries as pass one, because both start at textLinkCounter;
            // if the list runs out it returns at once, before the bold styling.
            if (textLinks.size() > textLinkCounter) {
                reflink.setLink(textLinks.get(textLinkCounter));
                idx2 = idx1 + reflink.getText().length();
                final String textLink = reflink.getUrl();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // A link with an empty URL shows a toast instead of starting a browser
                        // intent.
                        if (textLink.length() == 0) {
                            Toast.makeText(
                                    getActivity(),
                                    "Link Unavailable",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            intent.setData(Uri.parse(textLink));
                            startActivity(intent);
                        }
                    }
                };
                ssb.setSpan(clickableSpan, idx1, idx2, 0);
                // The plain stretch between the previous link end and this link gets the body
                // colour.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.news_description_font_colour)), prevEnd, idx1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each link's end becomes the start of the next plain stretch, and textLinkCounter
                // moves on so the next TextView continues from the following link.
                prevEnd = idx2;
                textLinkCounter++;
            } else {
                return ssb;
            }
        }
        // Colours the tail after the last link, or the whole text when there are no links.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.news_description_font_colour)), idx2, desc.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String searchWord = "<b>"; // The word to be searched
        int index; // The index of matched word
        int end;
        int fromIndex = 0; // The starting index for the search
        // Each "<b>" gets a bold span up to the next "</b>", or to the end of the text if the text
        // has no "</b>" at all.
        for (index = desc.indexOf(searchWord, fromIndex); index <= desc.length()
                && index != -1; index = desc.indexOf(searchWord, fromIndex)) {

            if (desc.contains("</b>")) {
                end = desc.indexOf("</b>", index);
            } else {
                end = desc.length();
            }

            ssb.setSpan(new StyleSpan(Typeface.BOLD), index,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            fromIndex = index + searchWord.length();

        }

        // The markers are removed only after the spans are set; SpannableStringBuilder shifts
        // existing spans on delete, so the bold ranges still cover the same words.
        while (ssb.toString().contains("<b>")) {
            ssb.delete(ssb.toString().indexOf("<b>"),
                    ssb.toString().indexOf("<b>") + "<b>".length());
        }
        while (ssb.toString().contains("</b>")) {
            ssb.delete(ssb.toString().indexOf("</b>"),
                    ssb.toString().indexOf("</b>") + "</b>".length());
        }

        return ssb;
    }

    /**
     * Adds an inline image view, plus a progress bar that shows while it loads; nothing is added
     * when images are switched off.
     */
    private void setImageViewer(LinearLayout view, LinkedImage image, int index) {
        if (loadImage) {
            ImageViewPlus imgView = new ImageViewPlus(view.getContext());
            ProgressBar progress = new ProgressBar(view.getContext(),
                    null,
                    android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams layoutPara = getLayoutParameters(true, false);

            layoutPara.gravity = Gravity.CENTER_HORIZONTAL;
            layoutPara.setMargins(15, 15, 15, 15);
            // The view starts hidden with a broken-image icon, so a failed load shows that icon
            // once showImage makes it visible.
            imgView.setVisibility(View.INVISIBLE);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setLayoutParams(layoutPara);
            imgView.setImageResource(R.drawable.ic_broken);
            // An index of -1 leaves the image without a click listener.
            if (index != -1) {
                setImageViewClickListener(imgView, index);
            }
            progress.setIndeterminate(true);
            progress.setLayoutParams(layoutPara);
            view.addView(imgView);
            view.addView(progress);
            showImage(image.getImgSrc(), imgView, progress);
        }
    }

    /**
     * On tap, an image whose link is empty or the same as its source opens the gallery activity
     * with every image and this position; any other link opens in a browser.
     */
    private void setImageViewClickListener(ImageView imgView, final int position) {
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imagesInLink.size() > 0) {
                    String ref_link = imagesInLink.get(position).getImgHref();
                    String src_link = imagesInLink.get(position).getImgSrc();
                    if (ref_link.equals("") || ref_link.equals(src_link)) {
                        // Get the image gallery
                        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                        intent.putExtra("imageLinks", imagesInLink);
                        intent.putExtra("selectedImage", position);
                        startActivity(intent);
                    } else {
                        // Go to the respected link
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ref_link));
                        startActivity(browserIntent);
                    }
                }
            }
        });
    }

    /**
     * Builds width and height values from the two flags; on older platforms FILL_PARENT is used,
     * which has the same value as MATCH_PARENT.
     */
    @SuppressWarnings("deprecation")
    private LinearLayout.LayoutParams getLayoutParameters(boolean width_matchParent, boolean height_matchParent) {
        int width;
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            width = getLayoutParameters(width_matchParent);
            height = getLayoutParameters(height_matchParent);
        } else {
            width = getLayoutParametersForOlderVersions(width_matchParent);
            height = getLayoutParametersForOlderVersions(height_matchParent);
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Pulls the video id from watch?v=, /v/ or /embed/ URLs and adds its cover image; any other
     * URL form adds nothing. For ".../embed/abc123?rel=0" the id is "abc123" and the cover URL is
     * built with YOUTUBE_COVER_URL.
     */
    private void setYoutubePlayer(LinearLayout view, String desc) {
        if (loadYoutube) {
            String s;
            if (desc.contains("watch?v=")) {
                s = desc.substring(desc.indexOf("watch?v=")
                        + "watch?v=".length());
            } else if (desc.contains(".com/v/")) {
                s = desc.substring(desc.indexOf(".com/v/")
                        + ".com/v/".length());
                // For /v/ URLs, extra parameters after "&" are cut off.
                if (s.contains("&")) {
                    s = s.substring(0, s.indexOf("&"));
                }
            } else if (desc.contains(".com/embed/")) {
                s = desc.substring(desc.indexOf(".com/embed/")
                        + ".com/embed/".length());
            } else {
                return;
            }
            // Anything after "?" is dropped from the id.
            String url = s.contains("?") ? s.substring(0, s.indexOf("?"))
                    : s;
            RelativeLayout relativeLayout = new RelativeLayout(
                    view.getContext());
            LinearLayout.LayoutParams layoutPara = getLayoutParameters(true, false);
            relativeLayout.setLayoutParams(layoutPara);
            LinkedImage image = new LinkedImage(String.format(
                    YOUTUBE_COVER_URL, url), "");
            setYoutubeThumb(relativeLayout, image, url);
            view.addView(relativeLayout);
        }
    }

    /**
     * Wraps the ad in a full-width vertical layout with a top margin; the wrapper blocks focus
     * from reaching its children.
     */
    private void setAdLayout(LinearLayout view) {
        LinearLayout linearLayout = new LinearLayout(view.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = 30;
        linearLayout.setLayoutParams(layoutParam);
        linearLayout.addView(setAdView(view.getContext()));
        view.addView(linearLayout);
    }

    /**
     * The ad stays GONE until onAdLoaded fires, so a request that never fills takes no space.
     */
    private AdView setAdView(Context context) {
        final AdView ad = new AdView(context);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        Log.d(TAG, "WaitedAdCodeis:ca-app-pub-0000000000000000/0000000000");
        ad.setAdSize(AdSize.MEDIUM_RECTANGLE);
        ad.setFocusable(false);
        ad.setVisibility(View.GONE);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.setVisibility(View.VISIBLE);
            }
        });
        return ad;
    }

    /**
     * Adds the cover image and an overlay ImageView on top of each other in a RelativeLayout; the
     * cover loads with no progress bar.
     */
    private void setYoutubeThumb(RelativeLayout view, LinkedImage image,
                                 String url) {
        ImageViewPlus imgView = new ImageViewPlus(view.getContext());
        LinearLayout.LayoutParams layoutPara = getLayoutParameters(true, false);
        imgView.setVisibility(View.INVISIBLE);
        imgView.setPadding(0, 15, 0, 15);
        imgView.setLayoutParams(layoutPara);
        imgView.setImageResource(R.drawable.ic_broken);
        ImageView overlay = new ImageView(getActivity());
        LinearLayout.LayoutParams layoutParaImgOrv = getLayoutParameters(false, false);
        layoutParaImgOrv.gravity = Gravity.CENTER_HORIZONTAL;
        overlay.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlay.setLayoutParams(layoutParaImgOrv);
        view.addView(imgView);
        view.addView(overlay);
        showImage(image.getImgSrc(), imgView, null);
    }

    /**
     * Loads an image into the view with disk caching and RGB_565 bitmaps, which use 2 bytes per
     * pixel instead of 4; the URL is trimmed first.
     */
    @SuppressWarnings("deprecation")
    private void showImage(String imageURL, final ImageView imageView,
                           final ProgressBar progress) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(imageURL.trim(), imageView, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (progress != null) {
                            progress.setVisibility(View.VISIBLE);
                        }
                        // The image is hidden while loading so only the progress bar shows.
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        // On failure the view is shown anyway, with the placeholder icon set by
                        // its caller.
                        imageView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Wraps a script snippet in a minimal HTML page and shows it in a new WebView, with JavaScript
     * on and file access off. The page is loaded with a fixed base URL so relative URLs inside the
     * snippet resolve against that site.
     */
    private void setScript(LinearLayout view, String desc) {
        String url = "<html><body>\n " + desc + "\n </body></html>";
        RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
        // Assigning the field makes this WebView the one that setUserVisibleHint pauses and
        // resumes.
        web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.setPadding(0, 0, 0, 0);

        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient());
        web.loadDataWithBaseURL("http://www.facebook.com/", url,
                "text/html", "UTF-8", null);
        web.setPadding(0, 0, 0, 0);
        // Scales the page so content laid out for a 640-pixel width fits the screen.
        web.setInitialScale(getScale());
        relativeLayout.addView(web);
        view.addView(relativeLayout);
    }

    /**
     * Returns the screen width as a percentage of 640 pixels; a 1080-pixel-wide display gives 1080
     * / 640 * 100 = 168.75, truncated to 168.
     */
    @SuppressWarnings("deprecation")
    private int getScale() {
        Display display = ((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        return (int) (width / 640.0 * 100);
    }

    private String getLinkType(String desc) {
        Link link = new Link();
        link.setLink(desc);
        return link.getType();
    }

    /**
     * Returns a copy of the text with every link, combine and script marker removed; it works on
     * its own copy, so the string passed in stays the same.
     */
    private String removeMyTags(String desc) {
        int index;

        index = desc.indexOf(linkTag);
        while (index != -1) {
            desc = desc.substring(0, index)
                    + desc.substring(index + linkTag.length());
            index = desc.indexOf(linkTag);
        }

        index = desc.indexOf(combTag);
        while (index != -1) {
            desc = desc.substring(0, index)
                    + desc.substring(index + combTag.length());
            index = desc.indexOf(combTag);
        }

        index = desc.indexOf(scriptTag);
        while (index != -1) {
            desc = desc.substring(0, index)
                    + desc.substring(index + scriptTag.length());
            index = desc.indexOf(scriptTag);
        }

        return desc;
    }

    @SuppressWarnings("deprecation")
    private int getLayoutParametersForOlderVersions(boolean isMatchParent) {
        return isMatchParent ? LinearLayout.LayoutParams.FILL_PARENT
                : LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private int getLayoutParameters(boolean isMatchParent) {
        return isMatchParent ? LinearLayout.LayoutParams.MATCH_PARENT
                : LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Turns bold markers into HTML tags in pairs, the first of a pair to <b> and the second to
     * </b>, and also adds a </b> at the end after each pair. For "{-BOLD-}Hi{-BOLD-} there" the
     * result is "<b>Hi</b> there</b>".
     */
    private String replceBoldTag(String basetext) {
        String boldStart = "<b>";
        String boldEnd = "</b>";
        while (basetext.contains(boldTag)) {
            basetext = basetext.substring(0,
                    basetext.indexOf(boldTag)).concat(boldStart).concat(
                    basetext.substring(basetext.indexOf(boldTag)
                            + boldTag.length()));

            if (basetext.contains(boldTag)) {
                basetext = basetext.substring(0,
                        basetext.indexOf(boldTag)).concat(boldEnd).concat(
                        basetext.substring(basetext.indexOf(boldTag)
                                + boldTag.length()));
                basetext = basetext + boldEnd;
            }
        }
        return basetext;
    }


    /**
     * Opens a URL in the SETT browser app if it is installed; if it is not, a dialog offers a Play
     * Store page for it or opening the URL in the default browser.
     */
    @SuppressLint({"PackageManagerGetSignatures", "WrongConstant"})
    private void gotoSite(final Context context, final String url) {

        // Check sett is installed
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // selects the install dialog.
            context.getPackageManager().getPackageInfo(SETT_BROWSER, PackageManager.GET_SIGNATURES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri videoUri = Uri.parse(url);
            intent.setData(videoUri);
            intent.setPackage("lk.bhasha.sett");
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // Offer to install sett browser
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Install SETT Browser").setCancelable(false)
                    .setMessage("SETT Sinhala/Tamil Browser is required to read this properly. Install it now?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(context, "Install SETT Browser app from Google Play.", Toast.LENGTH_LONG).show();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SETT_BROWSER));
                    startActivity(marketIntent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
            builder.show();
        }

    }

    private void appInstalledOrNot(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(HELAKURU, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Keeps only links whose type is "default" or "youtube_src", in their original order, so their
     * positions line up with what setLinksOnText consumes.
     */
    private ArrayList<String> readTextLinks(ArrayList<String> refLinks) {
        ArrayList<String> textLinks = new ArrayList<String>();
        for (int i = 0; i < refLinks.size(); i++) {
            String type = getLinkType(refLinks.get(i));
            // A null type is skipped instead of throwing.
            if (type != null && (type.equals("default") || type.equals("youtube_src"))) {
                textLinks.add(refLinks.get(i));
            }
        }


        return textLinks;
    }

    /**
     * Reads the publish time as "yyyy-MM-dd HH:mm:ss" in GMT and formats it as "MM-dd, yyyy, HH:mm
     * z" in the device time zone and locale; a value that fails to parse gives an empty string.
     */
    private String getTargetFormatedPublishedTime(String time) {
        SimpleDateFormat givingFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        givingFormat.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));

        SimpleDateFormat targetFormat = new SimpleDateFormat("MM-dd, yyyy, HH:mm z", Locale.getDefault());
        targetFormat.setTimeZone(TimeZone.getDefault());

        Date date = null;
        try {
            date = givingFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        return targetFormat.format(date);
    }
}
