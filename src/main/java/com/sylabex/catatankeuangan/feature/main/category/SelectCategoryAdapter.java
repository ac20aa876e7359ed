/*
 * Lists categories as checkboxes in a RecyclerView, using BaseRecyclerAdapter for row inflation
 * and click wiring. Binding restores each box from the item's checked field. A user toggle writes
 * back to the item at the holder's current position and then notifies the ExportView.
 */
package com.sylabex.catatankeuangan.feature.main.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.model.Category;

/**
 * Shows categories as checkboxes. The selection is kept on each Category as 1 or 0, and every
 * change is reported to the ExportView with the category type.
 */
public class SelectCategoryAdapter extends BaseRecyclerAdapter<Category, SelectCategoryAdapter.CategoryViewHolder> {

    private ExportView listener;

    public SelectCategoryAdapter(Context context, ExportView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_select_category;
    }

    @Override
    public SelectCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the base adapter's onItemClickListener, so row clicks still reach it alongside
        // checkbox changes.
        return new SelectCategoryAdapter.CategoryViewHolder(inflateView(parent, viewType), onItemClickListener);
    }

    public class CategoryViewHolder extends BaseViewHolder<Category> {

        private CheckBox checkBox;

        public CategoryViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            checkBox = itemView.findViewById(R.id.chkItem);
        }

        @Override
        public void bind(Category item) {
            checkBox.setText(item.getName() + "");
            // A recycled holder still carries the previous item's listener. Clearing it before
            // setChecked stops the restore from firing that listener and writing to or reporting
            // the wrong item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.getChecked() == 1);
            // Store the new selection on the item and report it to the listener
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if(isChecked){
                    // getAdapterPosition is read when the change happens, so the write goes to the
                    // item the row shows now.
                    SelectCategoryAdapter.this.getItem(getAdapterPosition()).setChecked(1);
                } else {
                    SelectCategoryAdapter.this.getItem(getAdapterPosition()).setChecked(0);
                }

                // Only the changed category's type is passed, which is 1 for income and 0 for
                // expense as seeded by the main presenter.
                SelectCategoryAdapter.this.listener.showCheckedCategories(SelectCategoryAdapter.this.getItem(getAdapterPosition()).getType());
            });
        }
    }
}
