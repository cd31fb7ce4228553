/*
 * Tests DetailNewsActivity and its story pages. Covered: opening from a list row or from a push
 * intent, splitting the body into text, pictures, links and a video, the settings for pictures,
 * YouTube and font size, the picture viewer, back navigation and the offline alert. Page bodies
 * are filled in on the main looper after background work. The helpers therefore poll with short
 * sleeps and looper idles instead of relying on a single settle. shownStory and sharedLink are
 * also used by other test classes.
 */
package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.activities.DetailNewsActivity;
import lk.bhasha.dailynews.activities.ImageViewActivity;
import lk.bhasha.dailynews.fragments.DetailNewsItemFragment;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.views.ImageViewPlus;

public class ReaderTest extends AppTest {

	/** Opens the reader as a click on a row of the dashboard's first tab does. */
	private DetailNewsActivity openFromList(int row) {
		DashboardActivity dashboard = startDashboard();
		// The click starts the reader through an intent, and that intent is then used to build it.
		tabList(dashboard, 0).performItemClick(null, row, row);
		DetailNewsActivity reader = Robolectric.buildActivity(DetailNewsActivity.class, nextStarted(dashboard)).setup().get();
		settle();
		return reader;
	}

	/** The page of the story shown, once its body is laid out. */
	static LinearLayout shownStory(android.support.v4.app.FragmentActivity reader, NewsObject.Post post) throws Exception {
		// Up to 200 rounds of 10 ms each, about two seconds, before giving up.
		for (int wait = 0; wait < 200; wait++) {
			for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
				// A page is matched by identity with the post object, not by equality.
				if (fragment instanceof DetailNewsItemFragment && ((DetailNewsItemFragment) fragment).item == post) {
					LinearLayout body = (LinearLayout) fragment.getView().findViewById(R.id.linearlayout_all);
					// The body counts as laid out once it has more than three children.
					if (body.getChildCount() > 3) {
						return body;
					}
				}
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("story not shown: " + post.getTitle());
	}

	/**
	 * Searches depth first, in child order. A view that matches the type is returned without
	 * looking inside it.
	 */
	private static <T extends View> List<T> views(ViewGroup group, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof ViewGroup) {
				found.addAll(views((ViewGroup) child, type));
			}
		}
		return found;
	}

	/** The link that the share item of a reader (either kind) carries. */
	static String sharedLink(android.content.Context reader) throws Exception {
		// The share model is reached by reflection. Its get method, called with the share history
		// name, returns the model whose intent carries the link in EXTRA_TEXT.
		Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", android.content.Context.class, String.class);
		get.setAccessible(true);
		Method intent = model.getDeclaredMethod("getIntent");
		intent.setAccessible(true);
		// The static get method is invoked with a null receiver.
		return ((Intent) intent.invoke(get.invoke(null, reader, "share_history.xml"))).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void readerShowsTitleTimeCoverAndTheBodyTakenApart() throws Exception {
		DetailNewsActivity reader = openFromList(0);
		NewsObject.Post post = app.getNewsObjects().get(0);
		LinearLayout body = shownStory(reader, post);

		TextView title = (TextView) body.findViewById(R.id.news_item_title);
		assertEquals("Colombo port handles a record year", title.getText().toString());
		// Exactly one StyleSpan covers the title's first character.
		assertEquals(1, ((Spanned) title.getText()).getSpans(0, 1, StyleSpan.class).length);
		assertFalse(((TextView) body.findViewById(R.id.news_item_time)).getText().toString().isEmpty());
		assertEquals(View.VISIBLE, body.findViewById(R.id.backgroundImage).getVisibility());

		// Index 2 is the first body text, after the title and the time.
		List<TextView> texts = views(body, TextView.class);
		assertTrue(texts.get(2).getText().toString().startsWith("Colombo port handled a record two million"));
		// The bold marker becomes a single style span within the first 40 characters.
		assertEquals(1, ((Spanned) texts.get(2).getText()).getSpans(0, 40, StyleSpan.class).length);
		// Two pictures, and the YouTube video as its thumbnail
		assertEquals(3, views(body, ImageViewPlus.class).size());
		// The video's thumbnail sits in a RelativeLayout.
		assertTrue(views(body, ImageViewPlus.class).get(2).getParent() instanceof RelativeLayout);

		TextView linked = texts.get(3);
		assertEquals("Read the full port report for details.", linked.getText().toString());
		((Spanned) linked.getText()).getSpans(0, linked.length(), ClickableSpan.class)[0].onClick(linked);
		assertEquals("http://www.dailynews.example/port-report", nextStarted(reader).getDataString());
	}

	@Test
	public void storyBelowTheAdRowOpensSharesItsLinkAndSwipesOn() throws Exception {
		// Row 6 is index 5, the sixth story, because row 5 is the ad.
		DetailNewsActivity reader = openFromList(6);
		List<NewsObject.Post> posts = app.getNewsObjects();

		assertEquals(posts.get(5).getLink(), sharedLink(reader));
		ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
		assertEquals(5, pager.getCurrentItem());
		shownStory(reader, posts.get(5));

		pager.setCurrentItem(6);
		settle();
		// The reader's static index follows the page being shown.
		assertEquals(6, DetailNewsActivity.possition);
		shownStory(reader, posts.get(6));
		assertEquals(posts.get(6).getLink(), sharedLink(reader));
	}

	@Test
	public void readerFollowsPictureYouTubeAndFontSizeSettings() throws Exception {
		// Pictures and YouTube are turned off, and the font setting is "3".
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.preferenceImagesKey), false)
				.putBoolean(app.getString(R.string.preferenceYoutubeKey), false)
				.putString(app.getString(R.string.preferenceFontkey), "3").commit();
		LinearLayout body = shownStory(openFromList(0), app.getNewsObjects().get(0));

		assertEquals(0, views(body, ImageViewPlus.class).size());
		assertEquals(View.GONE, body.findViewById(R.id.backgroundImage).getVisibility());
		// With font setting "3", the body text is 20 pixels high.
		assertEquals(20f, views(body, TextView.class).get(2).getTextSize(), 0.01);
	}

	@Test
	public void tappedPictureOpensTheViewerAndALinkedPictureItsLink() throws Exception {
		DetailNewsActivity reader = openFromList(0);
		List<ImageViewPlus> pictures = views(shownStory(reader, app.getNewsObjects().get(0)), ImageViewPlus.class);

		pictures.get(0).performClick();
		Intent viewer = nextStarted(reader);
		// The first picture opens the viewer at index 0.
		assertEquals(0, viewer.getIntExtra("selectedImage", -1));
		// As in a new process, where the viewer comes before any picture loader is set up
		ImageLoader.getInstance().destroy();
		ActivityController<ImageViewActivity> images = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup();
		ViewPager pager = (ViewPager) images.get().findViewById(R.id.pager);
		// The viewer pages over the story's two pictures.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Turned, it is built again on the same picture
		images.recreate();
		assertNotNull(shownPicture(images.get()));

		pictures.get(1).performClick();
		// The second picture sits inside a link, so tapping it opens that link.
		assertEquals("http://www.dailynews.example/gallery", nextStarted(reader).getDataString());
	}

	/** The picture on the viewer's current page, once loaded. */
	private static Drawable shownPicture(ImageViewActivity images) throws Exception {
		// Polls the same way as shownStory. It returns null after about two seconds, which the
		// caller's assertNotNull rejects.
		for (int wait = 0; wait < 200; wait++) {
			ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				Drawable picture = ((ImageView) pager.getChildAt(i).findViewById(R.id.img_detailImage)).getDrawable();
				if (picture != null) {
					return picture;
				}
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	@Test
	public void pageLeftBeforeItsBodyIsReadIsLeftAlone() throws Exception {
		DetailNewsActivity reader = openFromList(2);
		NewsObject.Post first = app.getNewsObjects().get(0);

		// The swipe builds the first story's page, which is removed before its body is read
		((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(1);
		Fragment page = null;
		for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DetailNewsItemFragment && ((DetailNewsItemFragment) fragment).item == first) {
				page = fragment;
			}
		}
		// commitNow removes the page at once, before its queued body work has run.
		reader.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
		// The wait and the idle let pending body work finish; the test passes only if the removed
		// page stays detached without an exception.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isAdded());
	}

	/**
	 * A push intent carries every extra as a string, together with the id of the post to download.
	 */
	private DetailNewsActivity openPushed(String postId) {
		Intent push = new Intent(app, DetailNewsActivity.class).putExtra("postid", postId)
				.putExtra("isNotification", "1").putExtra("possition", "0").putExtra("navigate", "false");
		DetailNewsActivity reader = Robolectric.buildActivity(DetailNewsActivity.class, push).setup().get();
		// The screen is up while its download still waits
		assertTrue(background.hasQueuedTasks());
		settle();
		return reader;
	}

	@Test
	public void pushedStoryIsDownloadedAndBackOpensTheDashboard() throws Exception {
		DetailNewsActivity reader = openPushed("103");

		// The downloaded story becomes the first entry in the application's list.
		assertEquals(103, app.getNewsObjects().get(0).getNid());
		LinearLayout body = shownStory(reader, app.getNewsObjects().get(0));
		assertEquals("Sri Lanka win the test series", ((TextView) body.findViewById(R.id.news_item_title)).getText().toString());
		assertEquals(app.getNewsObjects().get(0).getLink(), sharedLink(reader));

		// A reader opened from a push goes back by starting the dashboard.
		reader.onBackPressed();
		assertEquals(DashboardActivity.class.getName(), nextStarted(reader).getComponent().getClassName());

		// A reader opened from a list afterwards goes back to that list
		DetailNewsActivity fromList = openFromList(0);
		fromList.onBackPressed();
		// Back from a list-opened reader starts nothing, so the earlier push does not carry over
		// to it.
		assertNull(nextStarted(fromList));
	}

	@Test
	public void pushedStoryOfflineShowsTheNoInternetAlert() {
		setOnline(false);
		openPushed("103");

		Dialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals("No internet connection.", ((TextView) alert.findViewById(R.id.tvAlert)).getText().toString());
	}
}
