/*
 * Holds the rows in its own list, and onBindViewHolder hands the item at each position to the
 * holder's bind. Subclasses supply the layout id and create holders, passing onItemClickListener
 * into them.
 */
package com.sylabex.catatankeuangan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own list of items. The list methods do not notify; callers call
 * notifyDataSetChanged themselves.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getItemLayoutId(int viewType);

    protected View inflateView(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    public List<T> getItems() {
        // Returns the live list, not a copy, so changes made through it alter the shown rows
        // without notifying.
        return items;
    }

    /**
     * Copies the given items, so a later clearItems leaves the caller's list alone.
     */
    public void addItems(List<T> list) {
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    public void updateItems(List<T> list) {
        // Swaps in a copy of the given list, so anyone holding an earlier getItems result keeps
        // the old list.
        items = new ArrayList<>(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
