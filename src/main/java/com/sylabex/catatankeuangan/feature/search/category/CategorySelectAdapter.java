package com.sylabex.catatankeuangan.feature.search.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.feature.search.SearchView;

/**
 * Lists categories as checkboxes. Ticking or unticking one writes 1 or 0 into that Category's
 * checked flag and then notifies the SearchView listener.
 */
public class CategorySelectAdapter extends BaseRecyclerAdapter<Category, CategorySelectAdapter.CategoryViewHolder> {

    private SearchView listener;

    public CategorySelectAdapter(Context context, SearchView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_select_category;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflateView(parent, viewType), onItemClickListener);
    }

    public class CategoryViewHolder extends BaseViewHolder<Category> {

        private CheckBox checkBox;

        public CategoryViewHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);

            checkBox = (CheckBox) view.findViewById(R.id.chkItem);
        }

        @Override
        public void bind(Category data) {
            // Concatenating with "" turns a null name into the text "null" instead of passing
            // null.
            checkBox.setText(data.getName()+"");
            // The checked flag is an int, and only the value 1 shows as checked. The listener of
            // the item this row showed before is dropped first, so it does not take the change.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(data.getChecked() == 1);

            // The item is looked up by getAdapterPosition() when the box changes. The Category
            // passed to bind is not captured.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    getItem(getAdapterPosition()).setChecked(1);
                } else {
                    getItem(getAdapterPosition()).setChecked(0);
                }

                // The flag is already updated when the listener re-reads the list of this type.
                listener.showCheckedCategories(getItem(getAdapterPosition()).getType());
            });
        }
    }
}
