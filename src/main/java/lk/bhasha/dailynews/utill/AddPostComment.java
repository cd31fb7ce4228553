/*
 * Sends one comment to the comment service off the main thread and hands the parsed reply to the
 * caller's Handler. Callers pass the user id, the post id and the comment text to execute, in that
 * order. doInBackground builds the request and parses the reply. onPostExecute runs on the main
 * thread and wraps the result in a message.
 */
package lk.bhasha.dailynews.utill;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.model.NewsCommentObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddPostComment extends AsyncTask<String, Void, NewsCommentObject> {

	private static final String TAG = AddPostComment.class.getSimpleName();
	public static final String EXTRA_COMMENT_KEY = "Comment";
	private Handler mHandler;
	private Context mContext;

	public AddPostComment(Handler mHandler, Context mContext) {
		super();
		this.mHandler = mHandler;
		this.mContext = mContext;
	}

	@Override
	protected NewsCommentObject doInBackground(String... params) {

		String data = "";
		// Needs at least three params. These reads sit outside the try, so a shorter array throws
		// here instead of reaching the handler.
		String userId = params[0];
		String postId = params[1];
		String commentText = params[2];

		Gson gson = null;
		NewsCommentObject object = null;

		try {
			List<NameValuePair> setCommnetNameValuePairs = new ArrayList<NameValuePair>();
			setCommnetNameValuePairs.add(new BasicNameValuePair("id", String
					.valueOf(postId)));
			setCommnetNameValuePairs.add(new BasicNameValuePair("user", String
					.valueOf(userId)));
			setCommnetNameValuePairs.add(new BasicNameValuePair("comment",
					commentText));
			// With no network, data stays empty. Gson parses an empty string to null, so the
			// handler gets the empty message.
			if (DownloadData.isNetworkAvailable(mContext)) {
				data = DownloadData
						.postDataOnGet(
								"http://api.headline-press.example/v1/comment/AddCommentPost",
								setCommnetNameValuePairs, mContext);
			}
			BhashaLog.d(TAG, "Server Responce :" + data);
			gson = new GsonBuilder().create();
			object = gson.fromJson(data, NewsCommentObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(NewsCommentObject object) {
		if (object != null) {
			// A new Message keeps what at 0, the same as the failure message, so the handler must
			// look for EXTRA_COMMENT_KEY in the data to tell the two apart.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putSerializable(EXTRA_COMMENT_KEY, object);
			msg.setData(b);
			mHandler.sendMessage(msg);
		} else {
			// A failed post reaches the handler too, with no comment in its data
			mHandler.sendEmptyMessage(0);
		}
	}
}
