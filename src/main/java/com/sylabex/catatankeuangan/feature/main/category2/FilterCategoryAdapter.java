/*
 * Recycler adapter with one checkbox row per category. Each tick writes 1 or 0 into the Category
 * at the row's current position. It then calls the listener's onTypeChanged with that category's
 * type, so the dialog's summary follows every tick.
 */
package com.sylabex.catatankeuangan.feature.main.category2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.model.Category;

public class FilterCategoryAdapter extends BaseRecyclerAdapter<Category, FilterCategoryAdapter.CategoryViewHolder> {

    /**
     * for checkbox listener
     */
    private CategoryFilterView listener;

    public FilterCategoryAdapter(Context context, CategoryFilterView listener) {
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

        public CategoryViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            checkBox = view.findViewById(R.id.chkItem);
        }

        @Override
        public void bind(Category category) {
            checkBox.setText(category.getName() + "");
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not fire the old listener and call onTypeChanged.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(category.getChecked() == 1);
            checkBox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> {
                        // The item is looked up by the holder's adapter position at tap time, not
                        // taken from the bound category, so a recycled holder updates the row it
                        // currently shows.
                        Category category1 = FilterCategoryAdapter.this.getItem(getAdapterPosition());
                        category1.setChecked(isChecked ? 1 : 0);
                        FilterCategoryAdapter.this.listener.onTypeChanged(
                                FilterCategoryAdapter.this.getItem(getAdapterPosition()).getType());
                    });
        }
    }
}
