/*
 * Spinner adapter that shows each theme colour as a swatch beside its name, using two parallel
 * arrays indexed by position.
 */
package com.sylabex.catatankeuangan.feature.setting.changetheme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chad.financialrecord.R;

public class ThemeColorAdapter extends BaseAdapter {
    private String names[];
    private int colors[];

    LayoutInflater inf;
    public ThemeColorAdapter(Context ctx, String[] names, int[] color) {
        this.names = names;
        this.colors = color;
        inf = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // The count comes from the names alone, so the colour array must be at least as long.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the name as given, not upper-cased, and this is what a spinner item's toString
        // yields.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View v = inf.inflate(R.layout.item_atur_warna, null);
        TextView color = (TextView) v.findViewById(R.id.tvColor);
        TextView name = (TextView) v.findViewById(R.id.tvName);
        color.setBackgroundResource(colors[position]);
        name.setText(names[position].toUpperCase());
        return v;

    }
}
