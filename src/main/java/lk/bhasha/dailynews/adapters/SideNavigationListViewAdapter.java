/*
 * Binds the drawer's category list to rows, pairing the category at each position with the icon at
 * the same index of the icons array. The categories can be swapped later, and row views are reused
 * when the list passes one back.
 */
package lk.bhasha.dailynews.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.model.NewsCategorie;

/**
 * Drawer rows: a category's icon, given in drawer order, and its name.
 */
public class SideNavigationListViewAdapter extends BaseAdapter {

    private Context context;
    private List<NewsCategorie.Categorie> categories;
    private int[] icons;

    public SideNavigationListViewAdapter(Context context, int resource, List<NewsCategorie.Categorie> categories, int[] icons) {
        this.context = context;
        this.categories = categories;
        this.icons = icons;
    }

    /**
     * Only replaces the list; the caller must call notifyDataSetChanged for the rows to follow.
     */
    public void setCategories(List<NewsCategorie.Categorie> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public NewsCategorie.Categorie getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's own id, not its position.
        return categories.get(position).getId();
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_side_navigation_row, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_side_navigation_icon);
        // Rows past the end of the icon array get no icon. Clearing it matters because a reused
        // row may still show another category's icon.
        if (position < icons.length) {
            icon.setImageResource(icons[position]);
        } else {
            icon.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.txt_side_navigation_name))
                .setText(Html.fromHtml(categories.get(position).getName()).toString());
        return convertView;
    }
}
