/*
 * Shows one category's posts in a list whose EndlessListViewAdapeter starts empty and is given
 * this fragment, its tab position and its category id. Creating the view resets the tab's stored
 * page number to 1 and turns the shared paging flag back on. A tap copies the loaded posts into
 * the static postsNewsList and into the application's news list, then opens DetailNewsActivity at
 * the tapped post. handleProgress lets others show or hide the list's progress bar.
 */
package lk.bhasha.dailynews.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.activities.DetailNewsActivity;
import lk.bhasha.dailynews.adapters.EndlessListViewAdapeter;
import lk.bhasha.dailynews.adapters.MainNewsViewRowAdapter;
import lk.bhasha.dailynews.configs.Constantz;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.model.NewsObject;

/**
 * The news list of one dashboard tab, loaded page by page as its end is reached.
 */
public class RecentFragment extends Fragment {

    private static final String KEY_POSITION = "position";
    private static final String KEY_CATEGORY = "category";

    /**
     * The news list of the story last opened from a list; the reader shares its links.
     */
    public static List<NewsObject.Post> postsNewsList;

    private ProgressBar progressBar;
    private EndlessListViewAdapeter adapter;

    /**
     * The position keys the tab's page counter in preferences, and the category is handed on to
     * the adapter.
     */
    public static RecentFragment newInstance(int position, int category) {
        RecentFragment fragment = new RecentFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.prg_recent);
        ListView listView = (ListView) view.findViewById(R.id.list_recent);
        int position = getArguments().getInt(KEY_POSITION);

        // A new list starts again from the first page
        getActivity().getSharedPreferences("Dinamina", Context.MODE_PRIVATE).edit()
                .putInt("page" + position, 1).commit();
        // The flag is static and shared by every tab, so opening any tab turns paging back on for
        // all of them.
        Constantz.haspage = true;

        adapter = new EndlessListViewAdapeter(getActivity(), new ArrayList<NewsObject.Post>(),
                R.layout.component_mainview_row, getArguments().getInt(KEY_CATEGORY), position, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                List<NewsObject.Post> posts = adapter.getNewsList();
                // Rows are mapped to post indexes by MainNewsViewRowAdapter. An index at or past
                // the loaded count, such as 10 when 10 posts are loaded, opens nothing.
                int index = MainNewsViewRowAdapter.getItemPosition(getActivity(), row);
                if (index >= posts.size()) {
                    return;
                }
                // A copy, so later changes to the adapter's list leave the list the reader pages
                // over as it was.
                postsNewsList = new ArrayList<NewsObject.Post>(posts);
                ((PuvathController) getActivity().getApplication()).setNewsObjects(postsNewsList);
                Intent intent = new Intent(getActivity(), DetailNewsActivity.class);
                intent.putExtra("possition", index);
                intent.putExtra("navigate", false);
                intent.putExtra("isNotification", "0");
                startActivity(intent);
            }
        });
        return view;
    }

    public void handleProgress(boolean show) {
        // The bar exists only after onCreateView, so earlier calls do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
