/*
 * Base class for the app's Robolectric tests. Each test gets a freshly started NewsApiStub and a
 * paused executor that receives the app's AsyncTasks. Teardown stops the server and clears state
 * that outlives a single test. Subclasses open screens with startDashboard, find tab lists with
 * tabList and read started intents with nextStarted. They call settle after any step that queues
 * background work, so its results arrive before the assertions. setOnline only changes what
 * ConnectivityManager reports to the app.
 */
package lk.bhasha.dailynews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.activities.DetailNewsActivity;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.fragments.RecentFragment;
import lk.bhasha.dailynews.utill.DatabaseHandler;
import stubserver.AppDriver;
import stubserver.NewsApiStub;

/**
 * Runs the app under Robolectric against the stub news server, with the app's AsyncTasks queued
 * until settle() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Tests read the requests it recorded, such as posted comments and page views.
	 */
	protected NewsApiStub stub;
	/**
	 * Created per test instance, so every test starts with an empty queue.
	 */
	protected PausedExecutorService background = new PausedExecutorService();
	protected PuvathController app;

	@Before
	public void startStub() throws Exception {
		stub = NewsApiStub.start();
		// Installed before any activity is built, so tasks started during onCreate wait in this
		// queue instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The cast throws ClassCastException if the test application is not a PuvathController.
		app = (PuvathController) RuntimeEnvironment.getApplication();
		// The reader's push flags are statics that outlive each test's app
		DetailNewsActivity.fromPush = false;
		DetailNewsActivity.isNotification = false;
	}

	@After
	public void stopStub() throws Exception {
		stub.stop();
		// The database helper and the image loader are process-wide singletons of the last app
		Field instance = DatabaseHandler.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Guarded by isInited, so destroy runs only for a loader that some test set up.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	protected void settle() {
		AppDriver.settle(background);
	}

	/**
	 * true reports an active, connected Wi-Fi network. false clears the active network info, so
	 * getActiveNetworkInfo returns null.
	 */
	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (online) {
			shadowOf(manager).setDefaultNetworkActive(true);
			// The arguments are the detailed state, network type, subtype 0, the available flag
			// true and the state CONNECTED.
			shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					android.net.NetworkInfo.State.CONNECTED));
		} else {
			shadowOf(manager).setActiveNetworkInfo(null);
		}
	}

	/** The dashboard as a new user starts it, once its downloads are done. */
	protected DashboardActivity startDashboard() {
		// setup() runs create, start and resume, which queues the first downloads; settle then
		// runs them.
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		settle();
		return dashboard;
	}

	/** The news list of a dashboard tab. */
	protected ListView tabList(FragmentActivity activity, int position) {
		// Matches the RecentFragment whose "position" argument equals the tab index. A fragment
		// without arguments would throw NullPointerException here.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof RecentFragment && fragment.getArguments().getInt("position") == position) {
				return (ListView) fragment.getView().findViewById(R.id.list_recent);
			}
		}
		throw new AssertionError("no list for tab " + position);
	}

	/**
	 * Each call consumes one recorded start, so repeated calls return successive intents and then
	 * null.
	 */
	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
