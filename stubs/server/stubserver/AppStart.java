/*
 * The start command of the README: launches the manifest's launcher activity with its
 * Application under Robolectric, against the stub news server, and prints what the dashboard
 * then shows. Run with: mvn test -Dtest=AppStart
 */
package stubserver;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.fragments.RecentFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewsApiStub stub = NewsApiStub.start();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		AppDriver.settle(background);

		TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tab_layout_activity_dashboard);
		StringBuilder shown = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			shown.append(i == 0 ? " " : " | ").append(((TextView) tabs.getTabAt(i).getCustomView()).getText());
		}
		shown.append("\nFirst tab:");
		for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof RecentFragment && fragment.getArguments().getInt("position") == 0) {
				ListView list = (ListView) fragment.getView().findViewById(R.id.list_recent);
				for (int i = 0; i < list.getChildCount(); i++) {
					TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txt_news_title);
					TextView age = (TextView) list.getChildAt(i).findViewById(R.id.txt_news_date_time);
					if (title != null) {
						shown.append("\n  ").append(title.getText()).append(" (").append(age.getText()).append(")");
					}
				}
			}
		}
		System.out.println(shown);
		stub.stop();
	}
}
