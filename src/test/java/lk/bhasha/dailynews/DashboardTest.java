/*
 * Tests DashboardActivity. Covered: tabs and drawer rows built from the downloaded categories,
 * keeping the stored categories when offline or when the server answers with nothing, the first
 * tab's paged list of latest stories with its ad row, a category tab's filtered list, and drawer
 * navigation. The categories are downloaded during startDashboard.
 */
package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.activities.SettingsActivity;
import lk.bhasha.dailynews.adapters.EndlessListViewAdapeter;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.DatabaseHandler;

public class DashboardTest extends AppTest {

	/**
	 * Reads the text of each tab's custom view, in tab order.
	 */
	private List<String> tabTitles(DashboardActivity dashboard) {
		TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tab_layout_activity_dashboard);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
		}
		return titles;
	}

	@Test
	public void firstStartShowsDownloadedCategoriesAsTabsAndDrawerRows() {
		// Even with no category stored at all
		DatabaseHandler.getInstance(app).deleteAll();
		DashboardActivity dashboard = startDashboard();

		// The first tab is Latest, followed by the five categories.
		assertEquals("[Latest, Local, Foreign, Sport, Business, Entertainment & Arts]", tabTitles(dashboard).toString());
		ListView drawer = (ListView) dashboard.findViewById(R.id.listview_drawer);
		// Seven rows in all; row 1 holds the first category, Local, with its name and an icon.
		assertEquals(6 + 1, drawer.getAdapter().getCount());
		assertEquals("Local", ((TextView) drawer.getChildAt(1).findViewById(R.id.txt_side_navigation_name)).getText().toString());
		assertNotNull(((ImageView) drawer.getChildAt(1).findViewById(R.id.img_side_navigation_icon)).getDrawable());
	}

	@Test
	public void offlineStartOrAnEmptyAnswerKeepsTheStoredCategories() throws Exception {
		// This first start stores the categories that the later starts fall back on.
		startDashboard();
		setOnline(false);

		assertEquals(6, tabTitles(startDashboard()).size());

		setOnline(true);
		// A local server that answers every request with status 200 and no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		// With http.proxyPort set to this server's port, proxied HTTP requests from the app get
		// the empty answer.
		System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
		try {
			assertEquals(6, tabTitles(startDashboard()).size());
		} finally {
			// Stopped at once, whether or not the assertion passed.
			empty.stop(0);
		}
	}

	@Test
	public void firstTabListsTheLatestStoriesPageByPageWithTheAdRowAfterTheFifth() {
		ListView list = tabList(startDashboard(), 0);
		EndlessListViewAdapeter adapter = (EndlessListViewAdapeter) list.getAdapter();

		// Both pages of the latest list (20 + 6), newest first
		assertEquals(26, adapter.getNewsList().size());
		assertEquals("Colombo port handles a record year", adapter.getNewsList().get(0).getTitle());
		// Position 5, right after the fifth story, must report view type 3.
		assertEquals(3, adapter.getItemViewType(5));
		TextView age = (TextView) list.getChildAt(0).findViewById(R.id.txt_news_date_time);
		assertTrue(age.getText().toString().endsWith("days ago"));

		// Past the last page the paging ends
		list.setSelection(adapter.getCount() - 2);
		settle();
		assertEquals("No more news", ShadowToast.getTextOfLatestToast());
		assertEquals(26 + 1, adapter.getCount());
	}

	@Test
	public void anotherTabListsOnlyItsCategory() {
		List<NewsObject.Post> local = ((EndlessListViewAdapeter) tabList(startDashboard(), 1).getAdapter()).getNewsList();

		assertEquals(8, local.size());
		for (NewsObject.Post post : local) {
			assertEquals(1, post.getCategory());
		}
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void drawerRowMovesToItsTabAndFooterOpensSettings() {
		DashboardActivity dashboard = startDashboard();
		ListView drawer = (ListView) dashboard.findViewById(R.id.listview_drawer);
		// The drawer scrolled down: its children start at the first row in sight
		drawer.setSelection(3);
		settle();
		// ListView keeps children only for the visible rows, so row 4 is child 4 minus the first
		// visible position.
		int first = drawer.getFirstVisiblePosition();
		assertTrue(first > 0);

		drawer.performItemClick(drawer.getChildAt(4 - first), 4, 4);
		assertEquals(4, ((ViewPager) dashboard.findViewById(R.id.viewpager_activity_dashboard)).getCurrentItem());
		// The clicked row takes this solid background color.
		assertEquals(0xff9b0b00, ((ColorDrawable) drawer.getChildAt(4 - first).getBackground()).getColor());

		// The last child is the footer. Clicking it starts SettingsActivity and finishes the
		// dashboard.
		drawer.getChildAt(drawer.getChildCount() - 1).performClick();
		assertEquals(SettingsActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}
}
