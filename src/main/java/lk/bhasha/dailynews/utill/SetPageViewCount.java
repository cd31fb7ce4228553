/*
 * Sends the post id as the query of a GET to the page view endpoint on a background thread, but
 * only when a network is up.
 */
package lk.bhasha.dailynews.utill;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports one view of a story to the news API.
 */
public class SetPageViewCount extends AsyncTask<Void, Void, Void> {

	private static final String TAG = SetPageViewCount.class.getSimpleName();
	private int postId;
	private Context mContext;

	public SetPageViewCount(int postId, Context mContext) {
		this.postId = postId;
		this.mContext = mContext;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", String.valueOf(postId)));
		try {
			// Without a connection nothing is sent and nothing is retried.
			if (DownloadData.isNetworkAvailable(mContext)) {
				String data = DownloadData.postDataOnGet("http://api.headlines.example/v1/post/SetPageView", pairs, mContext);
				BhashaLog.d(TAG, "Server Responce :" + data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
