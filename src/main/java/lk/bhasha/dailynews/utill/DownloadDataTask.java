/*
 * Refreshes the dashboard's news list in the background. It reads the selected categories and asks
 * the posts-by-category service for page 1, length 3, in the chosen language. The reply becomes a
 * flat list of category headers and post rows, which goes to the dashboard's controller and is
 * saved to file, and the time of the successful fetch is stored as lastOnline. onPostExecute stops
 * the swipe spinner and shows the no-data alert only when an exception was caught. The context
 * must be a DashboardActivity.
 */
package lk.bhasha.dailynews.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.model.Header;
import lk.bhasha.dailynews.model.HeaderCategory;
import lk.bhasha.dailynews.model.HeaderCategoryItem;
import lk.bhasha.dailynews.model.NewsObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadDataTask extends AsyncTask<Void, Void, Void> {

	SwipeRefreshLayout swipeRefreshLayout;
	Context context;
	private static final int PAGE_NUMBER = 1;
	private static final int PAGE_LENGTH = 3;
	private static final String EMPTY_STRING = "";
	/**
	 * Download and parse timings in milliseconds. They stay 0 when there is no network, so both
	 * logs then print 0.
	 */
	private long dStart;
	private long dFinish;

	private long jStart;
	private long jFinish;
	private String catList = EMPTY_STRING;
	private boolean failed = false;

	public DownloadDataTask(Context context,
			SwipeRefreshLayout swipeRefreshLayout) {
		this.context = context;
		this.swipeRefreshLayout = swipeRefreshLayout;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The categories the user has selected, ",1,3" read as "1,3"; none selected asks for all
			catList = DatabaseHandler.getInstance(context).getAllNewsCategoriesAsAString().replaceFirst(",", EMPTY_STRING);

			Gson gson = new GsonBuilder().create();
			ArrayList<Header> items = new ArrayList<Header>();
			List<NameValuePair> getPostByCategoryNameValuePairs = new ArrayList<NameValuePair>();
			getPostByCategoryNameValuePairs.add(new BasicNameValuePair("page",
					String.valueOf(PAGE_NUMBER)));
			getPostByCategoryNameValuePairs.add(new BasicNameValuePair(
					"length", String.valueOf(PAGE_LENGTH)));
			getPostByCategoryNameValuePairs
					.add(new BasicNameValuePair("format", "json"));
			getPostByCategoryNameValuePairs
					.add(new BasicNameValuePair("language",
							AppHandler.getSelelctedLanguage(context)));
			getPostByCategoryNameValuePairs.add(new BasicNameValuePair(
					"category", catList));
			// Without a network nothing is fetched and failed stays false, so the spinner stops
			// with no alert.
			if (DownloadData.isNetworkAvailable(context)) {
				dStart = System.currentTimeMillis();
				String data = DownloadData
						.postDataOnGet(
								"http://api.headline-press.example/v1/posts-by-category/",
								getPostByCategoryNameValuePairs, context);
				dFinish = System.currentTimeMillis();
				jStart = System.currentTimeMillis();
				// If the reply parses to null, getPosts throws. The outer catch then sets failed,
				// and the controller's headers are not replaced.
				NewsObject newsObject = gson.fromJson(data, NewsObject.class);
				NewsObject.Post post = null;
				HeaderCategory headerCategory = null;
				HeaderCategoryItem headerCategoryItem = null;
				for (int i = 0; i < newsObject.getPosts().size(); i++) {
					post = newsObject.getPosts().get(i);
					headerCategory = new HeaderCategory(post.getCategory());
					try {
						// HeaderCategory equality is by id, so each category header is added once,
						// just before that category's first post. Posts are not regrouped:
						// categories 2, 5, 2 give header 2, post, header 5, post, post.
						if (!items.contains(headerCategory)) {
							items.add(headerCategory);
						}
						headerCategoryItem = new HeaderCategoryItem(post);
						items.add(headerCategoryItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				((DashboardActivity) context).setNewsObject(newsObject);
				jFinish = System.currentTimeMillis();
				((DashboardActivity) context).getaController().setHeaders(
						items);
				Deserializer.saveHeadrToFile(context,
						((DashboardActivity) context).getaController()
								.getHeaders());
				SharedPreferences preferences = context
						.getSharedPreferences("Dinamina", Context.MODE_PRIVATE);
				long todayMills = Calendar.getInstance().getTimeInMillis();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("lastOnline", todayMills);
				// commit writes synchronously, and here it runs on the worker thread.
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		BhashaLog.d("Downoad Time", dFinish - dStart + EMPTY_STRING);
		BhashaLog.d("Json Time", jFinish - jStart + EMPTY_STRING);
		swipeRefreshLayout.setRefreshing(false);
		if (failed) {
			AlertMessages.showNoDataSI(context);
		}
	}
}
