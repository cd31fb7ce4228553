/*
 * Tests MainActivity, the screen that lists one category's stories. Covered: its list with the ad
 * row after the fifth story, pull-to-refresh, switching category from the drawer, opening the
 * reader, and the retry panel shown offline. Each test first runs a dashboard start so the
 * categories are stored. It then sets the selected category id on the application and passes the
 * category name as an intent extra.
 */
package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import lk.bhasha.dailynews.activities.DetailNewsActivity;
import lk.bhasha.dailynews.activities.MainActivity;
import lk.bhasha.dailynews.fragments.RecentFragment;
import lk.bhasha.dailynews.model.NewsObject;

public class CategoryScreenTest extends AppTest {

	/** The category screen opened for a category, after a first start has stored the categories. */
	private MainActivity openCategory(int id, String name, boolean online) {
		startDashboard();
		setOnline(online);
		// The id goes to the application and the name goes in the intent; the toolbar shows the
		// name.
		app.setSelectedCategorie(id);
		Intent intent = new Intent(app, MainActivity.class).putExtra("selected_category", name);
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return screen;
	}

	/**
	 * More than five stories adds one ad row to the count: 8 stories give 9 items, and 5 stories
	 * give 5. Items 0 to stories-1 are cast to posts, and each must belong to the category.
	 */
	private static void assertListShowsCategory(ListView list, int category, int stories) {
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(stories > 5 ? stories + 1 : stories, list.getAdapter().getCount());
		for (int i = 0; i < stories; i++) {
			assertEquals(category, ((NewsObject.Post) list.getAdapter().getItem(i)).getCategory());
		}
	}

	@Test
	public void showsTheSelectedCategoryAndRefreshesOnPullDown() throws Exception {
		MainActivity screen = openCategory(1, "Local", true);
		ListView list = (ListView) screen.findViewById(R.id.list);

		assertEquals("Local", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
		assertListShowsCategory(list, 1, 8);
		// Scrolling past the ad row recycles its row
		list.setSelection(5);
		settle();
		list.setSelection(8);
		settle();
		assertEquals(8, list.getLastVisiblePosition());

		// Kept to show that a refresh installs a new adapter rather than updating this one.
		ListAdapter before = list.getAdapter();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
		swipe.setRefreshing(true);
		// The refresh listener is read from SwipeRefreshLayout's private field and called
		// directly, because setRefreshing(true) alone does not call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		settle();
		assertNotSame(before, list.getAdapter());
		assertListShowsCategory(list, 1, 8);
		// The screen turns the spinner off once the reload is done.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void drawerRowLoadsAnotherCategory() {
		MainActivity screen = openCategory(1, "Local", true);
		ListView drawer = (ListView) screen.findViewById(R.id.listview_drawer);

		// Row 0 is the drawer's header, which opens nothing; row 3 is the third category, Foreign
		drawer.performItemClick(null, 0, 0);
		// Row 3 gives category 2, which has five stories and so no ad row.
		drawer.performItemClick(null, 3, 3);
		settle();
		assertListShowsCategory((ListView) screen.findViewById(R.id.list), 2, 5);
	}

	@Test
	public void storyBelowTheAdRowCountsAViewAndOpensTheReaderOnIt() throws Exception {
		MainActivity screen = openCategory(1, "Local", true);
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Index 5 is the sixth story, shown in row 6 because row 5 is the ad.
		NewsObject.Post sixth = app.getNewsObjects().get(5);

		list.performItemClick(null, 6, 6);
		settle();
		// The click records exactly one page view for that story's nid.
		assertEquals(Integer.valueOf(1), stub.pageViews.get(sixth.getNid()));
		Intent intent = nextStarted(screen);
		// The "possition" extra, spelled as the app reads it, carries story index 5, not row 6.
		assertEquals(5, intent.getIntExtra("possition", -1));
		// The static list seen by the reader holds the very same object at index 5.
		assertSame(sixth, RecentFragment.postsNewsList.get(5));
		DetailNewsActivity reader = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
		settle();
		assertEquals(sixth.getLink(), ReaderTest.sharedLink(reader));

		// Offline there is no ad row, so each row shows and opens its own story
		setOnline(false);
		// The count changes as soon as the network is gone, with no reload: 8 rows for 8 stories.
		assertEquals(8, list.getAdapter().getCount());
		View row = list.getAdapter().getView(6, null, list);
		assertEquals(app.getNewsObjects().get(6).getTitle(), ((TextView) row.findViewById(R.id.txt_news_title)).getText().toString());
		list.performItemClick(null, 6, 6);
		assertEquals(6, nextStarted(screen).getIntExtra("possition", -1));
	}

	@Test
	public void offlineShowsTheRetryPanelAndTryAgainLoads() {
		MainActivity screen = openCategory(1, "Local", false);
		View panel = screen.findViewById(R.id.connectionalerts);
		assertEquals(View.VISIBLE, panel.getVisibility());

		setOnline(true);
		screen.findViewById(R.id.btn_retry).performClick();
		settle();
		assertEquals(View.GONE, panel.getVisibility());
		assertListShowsCategory((ListView) screen.findViewById(R.id.list), 1, 8);

		// Opened again offline, after a list was shown
		setOnline(false);
		// Reusing the intent reopens Local. Offline, the new screen shows the panel even though a
		// list was loaded before.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, screen.getIntent()).setup().get();
		settle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.connectionalerts).getVisibility());
	}
}
