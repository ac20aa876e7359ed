/*
 * Shows a bottom sheet where the user ticks expense and income categories to filter by.
 * onCreateDialog builds the adapter and presenter. The presenter sets up the views through
 * initViews, loads both category lists off the main thread and hands them back to
 * onCategoriesLoaded. The dialog keeps both lists and switches the adapter between them per tab,
 * with type 0 for expense and 1 for income. onTypeChanged rebuilds the summary text whenever ticks
 * or the tab change; OK sends the ticked ids and both lists to MainActivity, and Cancel sends an
 * empty selection.
 */
package com.sylabex.catatankeuangan.feature.main.category2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.feature.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterDialog extends BottomSheetDialogFragment implements CategoryFilterView {

    /**
     * Behavior of the sheet's container view; set in onCreateDialog and used in onStart to open
     * the sheet fully.
     */
    private BottomSheetBehavior behavior;


    private Button incomeButton, expenseButton;
    private CheckBox allCheckBox;
    private RecyclerView recyclerView;
    private FilterCategoryAdapter adapter;
    private TextView filterText;

    /**
     * Lists for the two tabs; the tick state lives on each Category as 1 for ticked and 0 for not.
     */
    private List<Category> incomeItems, expenseItems;
    /**
     * Ids of ticked categories as strings, rebuilt on each OK tap and emptied on Cancel.
     */
    private List<String> selectedNames = new ArrayList<>();


    private CategoryFilterPresenter presenter;

    /**
     * The arguments bundle is empty because categories come from the database and earlier ticks
     * from MainActivity.
     */
    public static CategoryFilterDialog newInstance() {
        Bundle args = new Bundle();
        CategoryFilterDialog fragment = new CategoryFilterDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.view_main_filter_category, null);
        dialog.setContentView(contentView);
        // The behavior belongs to the parent that BottomSheetDialog wraps around the content, so
        // it can only be looked up after setContentView.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());

        // The adapter must exist before bindView, because initViews attaches it to the
        // RecyclerView; attach must come before loadCategories, because the background query uses
        // the DAO session it stores.
        adapter = new FilterCategoryAdapter(getActivity(), this);
        presenter = new CategoryFilterPresenter(this);
        presenter.attach(getActivity());
        presenter.bindView(contentView);
        // Loading runs in the background, so the lists reach onCategoriesLoaded later, after
        // bindView has created the views.
        presenter.loadCategories();

        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet at full height instead of its collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    /**
     * Keeps the freshly queried lists unless MainActivity holds lists that onCategoriesLoaded can
     * read back through its getters, so ticks from an earlier OK can reappear; it then shows the
     * expense tab.
     */
    @Override
    public void onCategoriesLoaded(List<Category> incomeList, List<Category> expenseList) {
        incomeItems = incomeList;
        expenseItems = expenseList;

        //previous checked item
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // Only when both kept lists have items; if either is empty, the freshly loaded lists
            // are used for both tabs.
            if (mainActivity.getIncomeItems().size() > 0 && mainActivity.getExpenseItems().size() > 0) {
                incomeItems = mainActivity.getIncomeItems();
                expenseItems = mainActivity.getExpenseItems();
            }
        }
        adapter.clearItems();
        adapter.addItems(expenseItems);
        adapter.notifyDataSetChanged();
        // Updates the summary and the all-checkbox label for the expense tab, which the adapter
        // now shows.
        onTypeChanged(0);
    }

    /**
     * Called from the presenter's bindView before any data arrives; the click handlers read
     * incomeItems and expenseItems only when tapped.
     */
    @Override
    public void initViews(View view) {
        filterText = view.findViewById(R.id.tvFilter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = view.findViewById(R.id.rvCategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //expense button
        expenseButton = view.findViewById(R.id.btExpense);
        // Switches the rows to expense categories and marks the expense button with the darker
        // color as the selected tab.
        expenseButton.setOnClickListener(view1 -> {
            adapter.clearItems();
            adapter.addItems(expenseItems);
            adapter.notifyDataSetChanged();

            onTypeChanged(0);

            incomeButton.setBackgroundColor(getResources().getColor(R.color.gray));
            expenseButton.setBackgroundColor(getResources().getColor(R.color.dc_darkgray));
        });


        //income button
        incomeButton = view.findViewById(R.id.btIncone);
        // Mirrors the expense handler for income, passing type 1 so the summary and the all label
        // follow the income list.
        incomeButton.setOnClickListener(view1 -> {
            adapter.clearItems();
            adapter.addItems(incomeItems);
            adapter.notifyDataSetChanged();

            onTypeChanged(1);

            incomeButton.setBackgroundColor(getResources().getColor(R.color.dc_darkgray));
            expenseButton.setBackgroundColor(getResources().getColor(R.color.gray));
        });


        //checkbox
        allCheckBox = view.findViewById(R.id.chkAll);
        allCheckBox.setOnClickListener(view1 -> {
            // The shown tab is told by its first item, so a tab with no categories has nothing to
            // tick or untick.
            if (adapter.getItemCount() == 0) {
                return;
            }
            if (allCheckBox.isChecked()) {
                // Only a tap runs this, so a tick selects the whole tab, whatever was picked.
                if (adapter.getItem(0).getType() == 0) {
                    for (int i = 0; i < expenseItems.size(); i++) {
                        expenseItems.get(i).setChecked(1);
                    }
                    adapter.updateItems(expenseItems);
                } else {
                    for (int i = 0; i < incomeItems.size(); i++) {
                        incomeItems.get(i).setChecked(1);
                    }
                    adapter.updateItems(incomeItems);
                }
                // Every item is ticked by now, so the count equals the list size and the summary
                // becomes the all expense or all income text.
                onTypeChanged(adapter.getItem(0).getType());

                // An asterisk on the tab button marks a whole-tab selection; the untick branch
                // below puts the plain label back.
                if (adapter.getItem(0).getType() == 0) {
                    expenseButton.setText(getString(R.string.expense) + "*");
                } else {
                    incomeButton.setText(getString(R.string.income) + "*");
                }
            } else {
                if (adapter.getItem(0).getType() == 0) {
                    for (int i = 0; i < expenseItems.size(); i++) {
                        expenseItems.get(i).setChecked(0);
                    }
                    expenseButton.setText(getString(R.string.expense));
                    adapter.updateItems(expenseItems);
                } else {
                    for (int i = 0; i < incomeItems.size(); i++) {
                        incomeItems.get(i).setChecked(0);
                    }
                    incomeButton.setText(getString(R.string.income));
                    adapter.updateItems(incomeItems);
                }
                // Unticking empties the tab, so the summary goes straight back to the prompt text
                // instead of going through onTypeChanged.
                filterText.setText(getString(R.string.select_items_want_to_filter));
            }

            // Redraws the rows after updateItems so each checkbox shows its item's new tick state.
            adapter.notifyDataSetChanged();
        });


        // ok button
        Button okBtn = view.findViewById(R.id.btOk);
        // Collects ids from both lists, income first, so one selection can span both tabs; for
        // example, ticked income id 3 and expense id 7 give ["3", "7"].
        okBtn.setOnClickListener(view1 -> {
            selectedNames.clear();

            for (int i = 0; i < incomeItems.size(); i++) {
                if (incomeItems.get(i).getChecked() == 1) {
                    selectedNames.add(incomeItems.get(i).getId() + "");
                }
            }

            for (int i = 0; i < expenseItems.size(); i++) {
                if (expenseItems.get(i).getChecked() == 1) {
                    selectedNames.add(expenseItems.get(i).getId() + "");
                }
            }

            // Both lists are passed back to MainActivity before the filter is applied, so a later
            // opening can reuse them.
            final FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.setIncomeItems(incomeItems);
                mainActivity.setExpenseItems(expenseItems);
                mainActivity.applyFilters(selectedNames);
            }
            dismiss();
        });

        //cancel button
        Button cancel = view.findViewById(R.id.btCancel);
        // Cancel passes an empty selection to applyFilters and, unlike OK, does not pass the lists
        // back to MainActivity.
        cancel.setOnClickListener(view1 -> {
            final FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                selectedNames.clear();
                mainActivity.applyFilters(selectedNames);
            }
            dismiss();
        });

    }


    /**
     * Left empty: row ticks are handled in the adapter's view holder, which reports them through
     * onTypeChanged.
     */
    @Override
    public void setItemClickListener() {

    }


    /**
     * Counts the ticked items in the list for the given type and joins their names with commas.
     * With income A, B and C, and A and C ticked, the count is 2 of 3 and the summary reads "A,
     * C". With all three ticked it shows the all income text, and with none it shows the prompt.
     * Any type other than 1 uses the expense list.
     */
    @Override
    public void onTypeChanged(int type) {
        String content = "";
        int checkedItems = 0;
        if (type == 1) {
            allCheckBox.setText(getString(R.string.all_income));
            for (int i = 0; i < incomeItems.size(); i++) {
                if (incomeItems.get(i).getChecked() == 1) {
                    // The pre-increment makes the first match add its name on its own and each
                    // later match add ", " before its name.
                    if (++checkedItems <= 1) {
                        content = content + incomeItems.get(i).getName();
                    } else {
                        content = content + ", " + incomeItems.get(i).getName();
                    }
                }
            }
            if (checkedItems < 1) {
                filterText.setText(getString(R.string.select_items_want_to_filter));
                // The all checkbox is only ever unticked here, never ticked, so ticking every row
                // by hand leaves it as it was.
                allCheckBox.setChecked(false);
            } else {
                if (checkedItems == incomeItems.size()) {
                    filterText.setText(getString(R.string.all_income));
                } else {
                    filterText.setText(content + "");
                }
            }
        } else {
            allCheckBox.setText(getString(R.string.all_expense));
            for (int i = 0; i < expenseItems.size(); i++) {
                if (expenseItems.get(i).getChecked() == 1) {
                    if (++checkedItems <= 1) {
                        content = content + expenseItems.get(i).getName();
                    } else {
                        content = content + ", " + expenseItems.get(i).getName();
                    }
                }
            }

            if (checkedItems < 1) {
                filterText.setText(getString(R.string.select_items_want_to_filter));
                allCheckBox.setChecked(false);
            } else if (type == 0) {
                if (checkedItems == expenseItems.size()) {
                    filterText.setText(getString(R.string.all_expense));
                } else {
                    filterText.setText(content + "");
                }
            }
        }
    }

}
