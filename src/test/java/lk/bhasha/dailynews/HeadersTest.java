/*
 * Tests the dashboard digest. DownloadDataTask groups stories as each category's entry followed by
 * three of its stories, stores the list on the application and in the "headers" file, and records
 * when the app was last online. DashBoardAdapter draws those headers as rows.
 * DashboardDetailActivity pages through them when opened from a tap in the app or from a
 * notification intent whose extras are all strings.
 */
package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ObjectInputStream;
import java.util.List;

import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.activities.DashboardDetailActivity;
import lk.bhasha.dailynews.adapters.DashBoardAdapter;
import lk.bhasha.dailynews.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.dailynews.model.Header;
import lk.bhasha.dailynews.model.HeaderCategory;
import lk.bhasha.dailynews.model.HeaderCategoryItem;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.DatabaseHandler;
import lk.bhasha.dailynews.utill.DownloadDataTask;

public class HeadersTest extends AppTest {

	/** The digest as DownloadDataTask builds it, run from the dashboard. */
	private DashboardActivity downloadHeaders() {
		DashboardActivity dashboard = startDashboard();
		// A SwipeRefreshLayout attached to no screen is enough to see the task turn its refreshing
		// flag off.
		SwipeRefreshLayout swipe = new SwipeRefreshLayout(dashboard);
		swipe.setRefreshing(true);
		new DownloadDataTask(dashboard, swipe).execute();
		settle();
		assertFalse(swipe.isRefreshing());
		return dashboard;
	}

	/**
	 * The cast fails for a category entry, so callers pass only story positions.
	 */
	private static String title(Header header) {
		return ((HeaderCategoryItem) header).getNewsObject().getTitle();
	}

	@Test
	public void downloadGroupsStoriesUnderTheirCategoryAndSavesThem() throws Exception {
		DashboardActivity dashboard = downloadHeaders();
		List<Header> headers = app.getHeaders();

		// Each of the five categories: its entry, then its first three stories
		assertEquals(20, headers.size());
		for (int i = 0; i < headers.size(); i++) {
			int category = i / 4 + 1;
			if (i % 4 == 0) {
				assertEquals(category, ((HeaderCategory) headers.get(i)).getCategoryId());
			} else {
				assertEquals(category, ((HeaderCategoryItem) headers.get(i)).getNewsObject().getCategory());
			}
		}
		// The file holds the header list, serialized with Java serialization; it is compared
		// through the title of the first story.
		try (ObjectInputStream saved = new ObjectInputStream(app.openFileInput("headers"))) {
			assertEquals(title(headers.get(1)), title(((List<Header>) saved.readObject()).get(1)));
		}
		// lastOnline in the "Dinamina" preferences holds a positive time after a successful
		// download.
		assertTrue(app.getSharedPreferences("Dinamina", Context.MODE_PRIVATE).getLong("lastOnline", 0) > 0);

		// With a category selected, only its stories come
		DatabaseHandler.getInstance(app).updateIsSelected(3, true);
		new DownloadDataTask(dashboard, new SwipeRefreshLayout(dashboard)).execute();
		settle();
		// The new list replaces the old one: one entry plus three stories.
		assertEquals(4, app.getHeaders().size());
		assertEquals(3, ((HeaderCategory) app.getHeaders().get(0)).getCategoryId());
	}

	@Test
	public void dashBoardAdapterShowsCategoryAndStoryRows() {
		DashboardActivity dashboard = downloadHeaders();
		DashBoardAdapter adapter = new DashBoardAdapter(dashboard, app.getHeaders());
		LinearLayout parent = new LinearLayout(dashboard);

		// Position 4 is Foreign's category row, and position 5 is its first story.
		View category = adapter.getView(4, null, parent);
		assertEquals("Foreign", ((TextView) category.findViewById(R.id.txt_category_name)).getText().toString());
		View story = adapter.getView(5, null, parent);
		assertEquals(title(app.getHeaders().get(5)), ((TextView) story.findViewById(R.id.txt_news_title)).getText().toString());
		assertTrue(((TextView) story.findViewById(R.id.txt_news_date_time)).getText().toString().endsWith("days ago"));
		assertEquals(View.VISIBLE, story.findViewById(R.id.img_news_source_image).getVisibility());

		// Another list is counted, and a refresh redraws it
		final int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// setData and the static refreshDashBoad each notify the observer, for two changes in all
		// once settle has run.
		adapter.setData(app.getHeaders().subList(0, 4));
		assertEquals(4, adapter.getCount());
		DashBoardAdapter.refreshDashBoad();
		settle();
		assertEquals(2, changes[0]);
	}

	/**
	 * The detail screen must open on page 1 and share the link of the header at position 1.
	 */
	private DashboardDetailActivity openDetail(Intent intent) throws Exception {
		DashboardDetailActivity detail = Robolectric.buildActivity(DashboardDetailActivity.class, intent).setup().get();
		settle();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(((HeaderCategoryItem) app.getHeaders().get(1)).getNewsObject().getLink(), ReaderTest.sharedLink(detail));
		return detail;
	}

	@Test
	public void detailPagesOverTheHeadersFromAStoryInAppOrFromANotification() throws Exception {
		downloadHeaders();
		// In-app extras are typed: an int position, a boolean flag, and "0" for not opened from a
		// notification.
		Intent inApp = new Intent(app, DashboardDetailActivity.class)
				.putExtra("possition", 1).putExtra("navigate", false).putExtra("isNotification", "0");
		DashboardDetailActivity detail = openDetail(inApp);
		ReaderTest.shownStory(detail, ((HeaderCategoryItem) app.getHeaders().get(1)).getNewsObject());
		// The entry before it is its category's
		View categoryPage = null;
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof NewsDetailFragmentAdapter.CategoryFragment) {
				categoryPage = fragment.getView();
			}
		}
		assertEquals("Local", ((TextView) categoryPage.findViewById(R.id.txt_category_name)).getText().toString());

		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(2);
		settle();
		NewsObject.Post swiped = ((HeaderCategoryItem) app.getHeaders().get(2)).getNewsObject();
		ReaderTest.shownStory(detail, swiped);
		assertEquals(swiped.getLink(), ReaderTest.sharedLink(detail));

		// The notification form sends every extra as a string and must open on the same page.
		Intent fromNotification = new Intent(app, DashboardDetailActivity.class)
				.putExtra("possition", "1").putExtra("navigate", "false").putExtra("isNotification", "1");
		openDetail(fromNotification);
	}
}
