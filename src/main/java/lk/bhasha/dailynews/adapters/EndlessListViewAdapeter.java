/*
 * Adds paging to a post list by wrapping a MainNewsViewRowAdapter in a commonsware EndlessAdapter.
 * At the end of the list a loading row appears while cacheInBackground waits five seconds and
 * decides from the global Constantz.haspage whether more can come. appendCachedData then starts
 * DataDownloadTask, which fetches the next page either from the latest-posts endpoint (tab 0) or
 * from the category endpoint. Posts are converted with SettRenderingEngine in the background and
 * appended to the wrapped adapter on the UI thread. The page counter persists in the "Dinamina"
 * preferences, keyed by tab position, and the fragment's progress indicator brackets each
 * download.
 */
package lk.bhasha.dailynews.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.configs.Constantz;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.fragments.RecentFragment;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.DownloadData;
import lk.bhasha.sdk.SettRenderingEngine;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Endless List View adapter implementation
 */

public class EndlessListViewAdapeter extends EndlessAdapter {
    /**
     * Delay in milliseconds slept on the background thread before each paging decision.
     */
    private static final int THREAD_SLEEP_TIME = 5000;
    private static final String TAG = EndlessListViewAdapeter.class.getSimpleName();
    List<NewsObject.Post> list;
    private Context context;
    /**
     * Category id placed in the category endpoint path; position picks the tab, and 0 means latest
     * posts.
     */
    int catagory;
    int position;
    private SharedPreferences sharedPref;
    SettRenderingEngine renderingEngine;
    RecentFragment fragment;
    private PuvathController aController;

    public List<NewsObject.Post> getNewsList() {
        return list;
    }

    public EndlessListViewAdapeter(Context context, List<NewsObject.Post> list, int pendingResource, int catagory, int position, RecentFragment fragment) {
        // The wrapped adapter draws the rows; pendingResource and the list go to it.
        super(new MainNewsViewRowAdapter(context, pendingResource, list));
        this.context = context;
        // Requires the application object to be a PuvathController, or this cast throws.
        aController = (PuvathController) context.getApplicationContext();

        this.list = list;
        this.catagory = catagory;
        this.position = position;
        renderingEngine = new SettRenderingEngine(context);
        this.fragment = fragment;

    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        // Row shown at the end of the list while cacheInBackground runs.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_endless_loading,
                null);

        return (row);

    }

    @Override
    protected boolean cacheInBackground() {

        // EndlessAdapter calls this off the UI thread, so the sleep blocks only that worker.
        SystemClock.sleep(THREAD_SLEEP_TIME);
        // Returning true keeps paging alive; false ends it for this adapter. The flag is global
        // and is cleared by a failed download.
        if (Constantz.haspage) {

            return (true);
        } else {
            try {
                ((DashboardActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No more news", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return (false);
        }

    }

    @Override
    protected void appendCachedData() {
        // Runs on the UI thread after cacheInBackground; the real fetch happens in the task, and
        // progress stays on until onPostExecute.
        new DataDownloadTask().execute();
        fragment.handleProgress(true);
    }

    private class DataDownloadTask extends AsyncTask<String, Integer, NewsObject> {
        @Override
        protected NewsObject doInBackground(String... url) {
            String response = "";
            try {
                sharedPref = context.getSharedPreferences("Dinamina", Context.MODE_PRIVATE);
                // Example: the first load for position 2 finds no "page2" key, requests page 1,
                // and stores 2 for the next call.
                int pageNo = sharedPref.getInt("page" + position, 1);
                List<NameValuePair> getPostByCategoryNameValuePairs = new ArrayList<NameValuePair>();
                int newPage = pageNo + 1;

                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNo)));
                getPostByCategoryNameValuePairs.add(new BasicNameValuePair("length", String.valueOf(20)));

                // When offline, the task returns null and the page counter is not advanced.
                if (DownloadData.isNetworkAvailable(context)) {


                    if (position == 0) {
                        response = DownloadData.postDataOnGet("http://api.paper-feed.example/v1/posts/latest", getPostByCategoryNameValuePairs, context);
                    } else {
                        response = DownloadData.postDataOnGet("http://api.paper-feed.example/v1/posts-by-category/" + catagory, getPostByCategoryNameValuePairs, context);
                    }
                    // The counter is saved before parsing, so the next request asks for newPage
                    // even if this response does not parse.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("page" + position, newPage);
                    editor.commit();
                    Gson gson = new GsonBuilder().create();
                    NewsObject newsObject = gson.fromJson(response, NewsObject.class);

                    for (NewsObject.Post post : newsObject.getPosts()) {
                        // Html.fromHtml removes markup and entities from the title before
                        // conversion; content is converted without this step.
                        String title = Html.fromHtml(post.getTitle()).toString();

                        title = renderingEngine.getSettString(title);
                        post.setTitle(title);
                        String content = renderingEngine.getSettString(post.getContent());
                        post.setContent(content);

                    }

                    return newsObject;
                }
            } catch (Exception e) {
                // Any exception switches paging off for every adapter, because haspage is shared.
                Constantz.haspage = false;
                e.printStackTrace();
            }
            Log.d(TAG, "Server Responce :" + response);
            return null;
        }

        @Override
        protected void onPostExecute(NewsObject result) {
            super.onPostExecute(result);
            // getWrappedAdapter returns the MainNewsViewRowAdapter given to super.
            MainNewsViewRowAdapter ad = (MainNewsViewRowAdapter) getWrappedAdapter();
            try {

                // A null result throws here, is caught, and appends nothing.
                for (NewsObject.Post post : result.getPosts()) {
                    ad.add(post);
                }
                ad.notifyDataSetChanged();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs whether or not posts were appended, so the progress indicator is always hidden.
            fragment.handleProgress(false);

        }

    }
}
