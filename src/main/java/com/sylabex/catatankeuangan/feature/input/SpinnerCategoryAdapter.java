/*
 * Spinner adapter over a category list that shows each category's name in a freshly inflated row.
 * Its positions follow the list's order, so a selected position also indexes the presenter's list
 * when both hold the same loaded list.
 */
package com.sylabex.catatankeuangan.feature.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.model.Category;

import java.util.List;

public class SpinnerCategoryAdapter extends BaseAdapter {
    private List<Category> categories;
    private LayoutInflater inflater;
    public SpinnerCategoryAdapter(Context context,List<Category> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return categories.size();
    }


    public Object getItem(int position) {
        return categories.get(position);
    }


    /**
     * Uses the category's database id as the item id.
     */
    public long getItemId(int position) {
        return categories.get(position).getId();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_spinner_one,null);
        TextView nameText = (TextView) view.findViewById(R.id.tvName);
        nameText.setText(categories.get(position).getName());
        return view;
    }
}
