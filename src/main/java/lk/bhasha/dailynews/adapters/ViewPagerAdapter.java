/*
 * Builds one RecentFragment per tab, passing the tab index and the id of the category at that
 * index in the application's category list. The page count comes from the titles, so the titles
 * and the categories must line up in length and order.
 */
package lk.bhasha.dailynews.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.configs.PuvathController;
import lk.bhasha.dailynews.fragments.RecentFragment;

/**
 * One news list page per category of the application, titled by the tab titles.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles;
    private Context context;

    public ViewPagerAdapter(FragmentManager fm, String[] tabTitles, Context context) {
        super(fm);
        this.tabTitles = tabTitles;
        this.context = context;
    }

    /**
     * Does not refresh the pager; the caller must notify it.
     */
    public void setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        PuvathController aController = (PuvathController) context.getApplicationContext();
        return RecentFragment.newInstance(position, aController.getCategories().get(position).getId());
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public View getTabView(int position) {
        // Inflated without a parent, so the layout's root parameters are dropped until the tab
        // layout attaches it.
        View tab = LayoutInflater.from(context).inflate(R.layout.component_tab, null);
        ((TextView) tab.findViewById(R.id.txt_tab_title)).setText(tabTitles[position]);
        return tab;
    }
}
