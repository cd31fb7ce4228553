/*
 * Feeds a pager with one fragment per entry of a list held by PuvathController, chosen by the type
 * given at construction. Type 2 pages over the news list, each page a DetailNewsItemFragment. Any
 * other type pages over the headers: a story header gives a DetailNewsItemFragment, and any other
 * header gives a CategoryFragment that looks its category name up in the database. The lists are
 * read from the application on every call, so they must be set there before the pager asks for
 * pages.
 */
package lk.bhasha.dailynews.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.fragments.DetailNewsItemFragment;
import lk.bhasha.dailynews.model.Header;
import lk.bhasha.dailynews.model.HeaderCategory;
import lk.bhasha.dailynews.model.HeaderCategoryItem;
import lk.bhasha.dailynews.model.NewsCategorie;
import lk.bhasha.dailynews.utill.DatabaseHandler;

/**
 * The reader's pages. Type 1 pages over the application's headers (a story or a category's
 * name); type 2 over the application's news list.
 */
public class NewsDetailFragmentAdapter extends FragmentStatePagerAdapter {

    private PuvathController aController;
    /**
     * 2 selects the news list; every other value selects the headers.
     */
    private int type;

    public NewsDetailFragmentAdapter(FragmentManager fm, Context context, int type) {
        super(fm);
        this.aController = (PuvathController) context.getApplicationContext();
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        if (type == 2) {
            return DetailNewsItemFragment.newInstance(aController.getNewsObjects().get(position), position);
        }
        Header header = aController.getHeaders().get(position);
        // Any header that is not a HeaderCategoryItem is cast to HeaderCategory.
        if (header instanceof HeaderCategoryItem) {
            return DetailNewsItemFragment.newInstance(((HeaderCategoryItem) header).getNewsObject(), position);
        }
        return CategoryFragment.newInstance(((HeaderCategory) header).getCategoryId());
    }

    @Override
    public int getCount() {
        List<?> items = type == 2 ? aController.getNewsObjects() : aController.getHeaders();
        // A list not yet set counts as zero pages rather than failing.
        return items == null ? 0 : items.size();
    }

    /**
     * A page that shows a category's name.
     */
    public static class CategoryFragment extends Fragment {

        private static final String KEY_CATEGORY = "category";

        /**
         * The id travels in the arguments bundle, so the fragment still has it when the pager
         * recreates it from saved state.
         */
        static CategoryFragment newInstance(int category) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_CATEGORY, category);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @SuppressWarnings("deprecation")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.component_dashboard_row_header, container, false);
            NewsCategorie.Categorie categorie = DatabaseHandler.getInstance(getActivity())
                    .getNewsCategorieById(getArguments().getInt(KEY_CATEGORY));
            // With no category of that id, the row keeps the layout's own text. fromHtml turns
            // entities in the name into plain characters.
            if (categorie != null) {
                ((TextView) view.findViewById(R.id.txt_category_name)).setText(Html.fromHtml(categorie.getName()).toString());
            }
            return view;
        }
    }
}
