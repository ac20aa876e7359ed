/*
 * Builds a bottom-sheet form for exporting a financial report and hands the chosen values to an
 * ExportPresenter. The form holds a title, a from/to date range, a category scope spinner with an
 * optional per-category filter, and a file format. onCreateDialog inflates the sheet, reads the
 * sort order from MainActivity and creates the presenter with the content view; initViews, part of
 * ExportView, wires the widgets. Category lists arrive through showCategories and are read from
 * the fields by a lazily built filter dialog. That dialog's OK button fills the id list later
 * passed to export, and showExportedFile offers to send or open the result.
 */
package com.sylabex.catatankeuangan.feature.main.category;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.feature.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExportReportDialog extends BottomSheetDialogFragment implements ExportView {
    /**
     * Created in onCreateDialog with this fragment as its view; the form's OK button calls its
     * export method.
     */
    private ExportPresenter presenter;
    /**
     * Start and end of the report period, set in initViews. The date pickers change only their
     * year, month and day, so the from time stays at midnight and the to time at 23:59:59.
     */
    private Calendar fromDate;
    private Calendar toDate;
    /**
     * Label text "from - to" built from the two date views when OK is pressed, then passed to
     * export.
     */
    private String dateRange;
    /**
     * Select-all box of the filter dialog. It is assigned only when that dialog is built, so
     * showCheckedCategories needs showCategoryFilter to have run first.
     */
    private CheckBox allCheckBox;
    /**
     * Income and expense categories from showCategories. Their checked flags are the filter's
     * selection state and are kept between openings of the filter dialog.
     */
    private List<Category> incomeItems = new ArrayList<>();
    private List<Category> expenseItems = new ArrayList<>();
    /**
     * Scope code sent to export: -1 for the first spinner entry or an empty filter, 1 and 0 for
     * the second and third entries, and 2 for a custom category filter.
     */
    private int categoryType = 0;
    /**
     * Position chosen in the format spinner, which starts at position 1.
     */
    private int formatIndex;
    /**
     * Built on the first tap of the filter label and reused afterwards, so its adapter and
     * listeners outlive each dismissal.
     */
    private AlertDialog filterDialog;
    private ProgressDialog progressDialog;
    /**
     * Sort order read from MainActivity in onCreateDialog and passed unchanged to export.
     */
    private int sortOrder;

    private BottomSheetBehavior bottomSheetBehavior;


    /**
     * Opens a date picker seeded with fromDate. On confirm, only year, month and day are replaced,
     * and the label is rendered again with DateFormatter.
     */
    private void showFromDatePicker(final TextView tvFromDate) {
        int year = fromDate.get(Calendar.YEAR);
        int month = fromDate.get(Calendar.MONTH);
        int day = fromDate.get(Calendar.DAY_OF_MONTH);
        android.app.DatePickerDialog fromDatePicker = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) -> {
            fromDate.set(Calendar.YEAR, year1);
            fromDate.set(Calendar.MONTH, month1);
            fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            tvFromDate.setText("" + DateFormatter.formatDate(fromDate.getTime()));
        }, year, month, day);

        // Passing the picker itself as the click listener keeps DatePickerDialog's own button
        // handling, which reports the date to the listener above on OK, while the buttons take the
        // app's labels.
        fromDatePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), fromDatePicker);
        fromDatePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), fromDatePicker);
        fromDatePicker.show();
    }

    /**
     * Builds the category filter dialog around a list of selectable categories, starting on the
     * expense tab. The list passed in is the one later sent to export. OK clears it and refills it
     * with the ids of the checked income and then expense categories, as strings, and writes a
     * summary label into textView.
     */
    private void showCategoryFilter(TextView textView, List<String> categoryIds) {
        final LayoutInflater li = LayoutInflater.from(getActivity());
        final View dialogView = li.inflate(R.layout.view_filter_category, null);
        final SelectCategoryAdapter adapter = new SelectCategoryAdapter(getActivity(), this);
        RecyclerView rvCategory = (RecyclerView) dialogView.findViewById(R.id.rvCategory);
        rvCategory.setHasFixedSize(true);
        rvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCategory.setAdapter(adapter);

        // Expense is the tab shown first; the two tab buttons swap the adapter's contents between
        // the income and expense lists.
        adapter.clearItems();
        adapter.addItems(expenseItems);
        adapter.notifyDataSetChanged();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        filterDialog = alertDialogBuilder.create();
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /* Set behavior:
          1. Display expense or income type of category
          2. Show All if all category are selected
          3. Show All Expenses if all Expense category are selected
          4. Show All Income if all Income category are selected
         */
        final Button btnExpense = (Button) dialogView.findViewById(R.id.btExpense);
        final Button btnIncome = (Button) dialogView.findViewById(R.id.btIncone);
        // Switching tabs swaps the adapter contents before calling showCheckedCategories. If that
        // call unticks the select-all box, its listener therefore clears the newly shown tab and
        // not the one being left.
        btnIncome.setOnClickListener(view -> {
            adapter.clearItems();
            adapter.addItems(incomeItems);
            adapter.notifyDataSetChanged();

            btnIncome.setBackgroundColor(getResources().getColor(R.color.dc_darkgray));
            btnExpense.setBackgroundColor(getResources().getColor(R.color.dc_gray));

            showCheckedCategories(1); // Just set the checkbox behavior

        });

        btnExpense.setOnClickListener(view -> {
            adapter.clearItems();
            adapter.addItems(expenseItems);
            adapter.notifyDataSetChanged();

            btnIncome.setBackgroundColor(getResources().getColor(R.color.dc_gray));
            btnExpense.setBackgroundColor(getResources().getColor(R.color.dc_darkgray));

            showCheckedCategories(0); // Just set the checkbox behavior

        });

        Button btnCancel = (Button) dialogView.findViewById(R.id.btCancel);
        Button btnOk = (Button) dialogView.findViewById(R.id.btOk);
        btnCancel.setOnClickListener(view -> filterDialog.dismiss());

        btnOk.setOnClickListener(view -> {
            // Ids are rebuilt from scratch on each OK, so unticking a category in a later opening
            // drops it from the export.
            categoryIds.clear();
            String allIncome = "";
            int incomes = 0;
            for (int i = 0; i < incomeItems.size(); i++) {
                // The first checked name starts the string and later ones are added with ", " in
                // front. For example, Salary and Bonus both checked give "Salary, Bonus" and two
                // ids.
                if ((allIncome.equalsIgnoreCase("")) && incomeItems.get(i).getChecked() == 1) {
                    allIncome = incomeItems.get(i).getName() + "";
                    categoryIds.add(incomeItems.get(i).getId() + "");
                    incomes++;
                } else if ((incomeItems.get(i).getChecked() == 1)) {
                    allIncome = allIncome + ", " + incomeItems.get(i).getName();
                    categoryIds.add(incomeItems.get(i).getId() + "");
                    incomes++;
                }
            }

            String allExpense = "";
            int expenses = 0;
            for (int i = 0; i < expenseItems.size(); i++) {
                if ((allExpense.equalsIgnoreCase("")) && expenseItems.get(i).getChecked() == 1) {
                    allExpense = expenseItems.get(i).getName() + "";
                    categoryIds.add(expenseItems.get(i).getId() + "");
                    expenses++;
                } else if ((expenseItems.get(i).getChecked() == 1)) {
                    allExpense = allExpense + ", " + expenseItems.get(i).getName();
                    categoryIds.add(expenseItems.get(i).getId() + "");
                    expenses++;
                }
            }

            // Example: income Salary is checked and Bonus is not, and both expense items are
            // checked. That gives incomes 1 of 2 and expenses 2 of 2, so the label is "Salary,"
            // followed by the all-expense text. With every item of both lists checked, the label
            // is the all-category text; two empty lists also count as fully checked.
            String finalCategories = "";
            if ((incomes == incomeItems.size()) && (expenses == expenseItems.size())) {
                finalCategories = getString(R.string.all_category);
            } else {
                if (incomes == incomeItems.size()) {
                    finalCategories = getString(R.string.all_income);
                } else {
                    finalCategories = allIncome;
                }

                if (expenses == expenseItems.size()) {
                    allExpense = getString(R.string.all_expense);
                }
                // Income and expense parts are joined with "," while names inside one part use ",
                // ". If no income was picked, the label is the expense part alone, or the prompt
                // again when neither list has a selection.
                if (finalCategories.equalsIgnoreCase("")) {
                    finalCategories = allExpense;
                } else if (!allExpense.equalsIgnoreCase("")) {
                    finalCategories = finalCategories + "," + allExpense;
                }
            }

            // An empty label is shown as the select-category prompt. The export OK button tests
            // for exactly that text to fall back to scope -1.
            textView.setText(finalCategories.isEmpty() ? getString(R.string.select_category) : finalCategories);
            filterDialog.dismiss();
        });

        allCheckBox = (CheckBox) dialogView.findViewById(R.id.chkAll);
        // Ticking the box selects every item of the shown tab and marks its tab button with "*".
        // Unticking clears every item of that tab, removes the mark and restores the prompt text.
        allCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The shown tab is told by its first item, so a tab with no categories has nothing to
            // tick or untick.
            if (adapter.getItemCount() == 0) {
                return;
            }
            if (isChecked) {
                // showCheckedCategories sets the checkbox text before calling setChecked(true), and
                // that call also fires this listener. Items are bulk-selected only when the text is
                // still the prompt, which means the user ticked the box. When it was ticked
                // programmatically to reflect a partial selection, the current picks are kept.
                if (allCheckBox.getText().toString().equalsIgnoreCase(getString(R.string.select_items_want_to_filter))) {
                    List<Category> items;
                    // Type 0 marks an expense item and anything else an income item, matching the
                    // lists the tab buttons load.
                    if (adapter.getItem(0).getType() == 0) {
                        for (int i = 0; i < expenseItems.size(); i++) {
                            expenseItems.get(i).setChecked(1);
                        }
                        items = expenseItems;
                    } else {
                        for (int i = 0; i < incomeItems.size(); i++) {
                            incomeItems.get(i).setChecked(1);
                        }
                        items = incomeItems;
                    }

                    adapter.updateItems(items);
                }

                if (adapter.getItem(0).getType() == 0) {
                    btnExpense.setText(getString(R.string.expense) + "*");
                } else {
                    btnIncome.setText(getString(R.string.income) + "*");
                }

            } else {
                List<Category> items;
                if (adapter.getItem(0).getType() == 0) {
                    for (int i = 0; i < expenseItems.size(); i++) {
                        expenseItems.get(i).setChecked(0);
                    }
                    btnExpense.setText(getString(R.string.expense));
                    items = expenseItems;
                } else {
                    for (int i = 0; i < incomeItems.size(); i++) {
                        incomeItems.get(i).setChecked(0);
                    }
                    btnIncome.setText(getString(R.string.income));
                    items = incomeItems;
                }

                adapter.updateItems(items);

                // Resetting the text to the prompt lets a later tick by the user bulk-select
                // again.
                allCheckBox.setText(getString(R.string.select_items_want_to_filter));
            }

            adapter.notifyDataSetChanged();
        });

    }

    /**
     * Works like showFromDatePicker but for toDate and its label; the time of day set in initViews
     * is kept.
     */
    private void showToDatePicker(final TextView tvToDate) {

        int year = toDate.get(Calendar.YEAR);
        int month = toDate.get(Calendar.MONTH);
        int day = toDate.get(Calendar.DAY_OF_MONTH);
        android.app.DatePickerDialog toDpd = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) -> {
            toDate.set(Calendar.YEAR, year1);
            toDate.set(Calendar.MONTH, month1);
            toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvToDate.setText("" + DateFormatter.formatDate(toDate.getTime()));
        }, year, month, day);

        toDpd.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), toDpd);
        toDpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), toDpd);
        toDpd.show();
    }

    /**
     * Creates the fragment with an empty arguments bundle; no values are passed in through it.
     */
    public static ExportReportDialog newInstance() {
        Bundle args = new Bundle();
        ExportReportDialog fragment = new ExportReportDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setItemClickListener() {

    }

    /**
     * Updates the select-all box for one tab, type 1 for income and 0 for expense, from the
     * checked flags. With none checked, it shows the prompt and is unticked. With some checked, it
     * lists their names joined by ", "; with all checked, it shows the all-income or all-expense
     * text, and in both cases it is ticked. Because the text is set before setChecked, the box's
     * listener sees a non-prompt label and leaves the selection as it is.
     */
    @Override
    public void showCheckedCategories(int type) {
        int categories = 0;
        String positive = "";
        String negative = "";

        if (type == 1) {
            for (int i = 0; i < incomeItems.size(); i++) {
                if (incomeItems.get(i).getChecked() == 1) {
                    categories++;
                    if ((categories) <= 1) {
                        positive = positive + "" + incomeItems.get(i).getName();
                    } else {
                        positive = positive + ", " + incomeItems.get(i).getName();
                    }
                }
            }

        } else {
            for (int i = 0; i < expenseItems.size(); i++) {
                if (expenseItems.get(i).getChecked() == 1) {
                    categories++;
                    if ((categories) <= 1) {
                        negative = positive + "" + expenseItems.get(i).getName();
                    } else {
                        negative = negative + ", " + expenseItems.get(i).getName();
                    }
                }
            }
        }

        if (categories < 1) {
            allCheckBox.setText(getString(R.string.select_items_want_to_filter));
            allCheckBox.setChecked(false);
        } else {
            if (type == 1) {
                if (categories != incomeItems.size()) {
                    allCheckBox.setText(positive + "");
                } else {
                    allCheckBox.setText(getString(R.string.all_income));
                }
            } else if (type == 0) {
                if (categories != expenseItems.size()) {
                    allCheckBox.setText(negative + "");
                } else {
                    allCheckBox.setText(getString(R.string.all_expense));
                }
            }

            allCheckBox.setChecked(true);
        }
    }

    /**
     * Wires the form inside the sheet's content view: the progress dialog, spinners, default
     * title, date range, filter label and the OK and cancel buttons. At OK time it reads its
     * values from these widgets and from the shared categories list.
     */
    @Override
    public void initViews(View view) {
        // Init progress dialog
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        // Init spinner data
        String[] categoryData = getResources().getStringArray(R.array.category_export);
        String[] fileFormatData = getResources().getStringArray(R.array.file_format);

        // Spinner adapters
        ArrayAdapter<String> adapterCategory = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_four, categoryData);
        ArrayAdapter<String> adapterFormat = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_four, fileFormatData);

        // Set current date periode
        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.DAY_OF_MONTH, 1);
        fromDate.set(Calendar.HOUR, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.AM_PM, 0);

        toDate = Calendar.getInstance();
        // The period ends on the last day of this month, for example day 30 in a 30-day month. On
        // a lenient Calendar, HOUR 23 with AM_PM 0 resolves to hour 23, so the end is 23:59:59.
        toDate.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        toDate.set(Calendar.HOUR, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);
        toDate.set(Calendar.AM_PM, 0);

        final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
        etTitle.setText(getString(R.string.financial_report));
        final TextView tvFromDate = (TextView) view.findViewById(R.id.tvDateFrom);
        tvFromDate.setText("" + DateFormatter.formatDate(fromDate.getTime()));

        tvFromDate.setOnClickListener(view1 -> showFromDatePicker(tvFromDate));

        final TextView tvToDate = (TextView) view.findViewById(R.id.tvDateTo);
        tvToDate.setText("" + DateFormatter.formatDate(toDate.getTime()));
        tvToDate.setOnClickListener(view12 -> showToDatePicker(tvToDate));

        // Category ids chosen in the filter dialog. The same list object is refilled by the
        // dialog's OK button and read by export, so it must not be replaced.
        final List<String> categories = new ArrayList<>();
        final TextView tvFilterCategory = (TextView) view.findViewById(R.id.tvFilterCategory);
        tvFilterCategory.setOnClickListener(view13 -> {
            if (filterDialog == null) { // Show category dialog for the first time
                showCategoryFilter(tvFilterCategory, categories);
            }

            filterDialog.show();
        });

        Spinner spCategory = (Spinner) view.findViewById(R.id.spCategory);
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the fourth scope entry, position 3, offers the per-category filter label.
                // Other entries hide it, but ids already picked stay in the list.
                tvFilterCategory.setVisibility((position == 3) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spCategory.setAdapter(adapterCategory);
        Spinner spFormat = (Spinner) view.findViewById(R.id.spFormat);
        spFormat.setAdapter(adapterFormat);
        // Position 1 of the format list is the default choice.
        spFormat.setSelection(1);

        Button btnOk = (Button) view.findViewById(R.id.btOk);
        btnOk.setOnClickListener(view14 -> {
            formatIndex = spFormat.getSelectedItemPosition();
            categoryType = 0;

            // Example: scope position 3 with the label still at the select-category prompt gives
            // -1, the same as position 0; with some categories picked it gives 2.
            if (spCategory.getSelectedItemPosition() == 0) {
                categoryType = -1;
            } else if (spCategory.getSelectedItemPosition() == 1) {
                categoryType = 1;
            } else if (spCategory.getSelectedItemPosition() == 2) {
                categoryType = 0;
            } else {
                if (!tvFilterCategory.getText().toString().equalsIgnoreCase(getString(R.string.select_category))) {
                    categoryType = 2;
                } else {
                    categoryType = -1;
                }
            }

            String title = etTitle.getText().toString().trim();
            // A blank or all-space title falls back to the default report title.
            if (title.equalsIgnoreCase("")) {
                title = getString(R.string.financial_report);
            }

            this.dateRange = tvFromDate.getText() + " - " + tvToDate.getText().toString();
            String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // The request is made only when both storage permissions are missing, under request
            // code 1, and this click then does not export. If either permission is granted, export
            // runs at once with the form's values.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 1);
            } else {
                this.presenter.export(title, categoryType, formatIndex, dateRange, fromDate.getTime(), toDate.getTime(), categories, sortOrder);
            }
        });

        Button btCancel = (Button) view.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(view15 -> dismiss());
    }

    @Override
    public void showExportedFile(final File file) {

        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_success, null);
        AlertDialog.Builder dialogSuccess = new AlertDialog.Builder(getActivity());
        dialogSuccess.setTitle(getString(R.string.successfully));
        dialogSuccess.setPositiveButton(R.string.send, (dialog, which) -> {

            Uri fileUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider",
                    file);

            // Shares the file as a stream attachment through a chooser, with a subject built from
            // the app name.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.download_data));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "Send via"));
        });

        dialogSuccess.setNegativeButton(R.string.open, (dialog, which) -> {
            try {
                Uri uri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider",
                        file);

                Intent target = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the receiving app open the content URI. Errors, such as
                // having no app to view the file, are caught and shown as a toast.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.setData(uri);

                // Open the exported file in another app
                startActivity(target);

            } catch (Exception e) {
                Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        dialogSuccess.setView(mView);

        TextView tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.successful_download));

        TextView tvMessage = (TextView) mView.findViewById(R.id.tvMessage);
        tvMessage.setText(getString(R.string.export_file_stored_in) + " " + file.getAbsolutePath());
        dialogSuccess.create().show();
    }

    @Override
    public void showMessage(String message) {
        displayMessage(message);
    }

    @Override
    public void showCategories(List<Category> incomeItems, List<Category> expenseItems) {
        this.incomeItems = incomeItems;
        this.expenseItems = expenseItems;
    }

    @Override
    public void hideLoading() {
        // Does nothing when initViews has not yet created the progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void displayMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // progressDialog is created in initViews, and unlike hideLoading there is no null check,
        // so initViews must run before this is called.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass creates the BottomSheetDialog. The export layout is inflated and set as
        // its content here, and the presenter binds to this content view.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.view_export, null);
        dialog.setContentView(contentView);

        // sortOrder is taken from MainActivity.getSortOrder(). The host must be MainActivity, or
        // the cast throws ClassCastException.
        sortOrder = ((MainActivity) getActivity()).getSortOrder();

        // Behavior used to expand the sheet in onStart
        bottomSheetBehavior = BottomSheetBehavior.from(((View) contentView.getParent()));

        // The presenter is created with this fragment as its view, given the activity, bound to
        // the sheet's content view and then asked for categories. Until showCategories supplies
        // lists, the filter works on the empty lists set at the field declarations.
        presenter = new ExportPresenter(this);
        presenter.attach(getActivity());
        presenter.bindView(contentView);
        presenter.loadCategories();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottomSheetBehavior is set in onCreateDialog, which the dialog fragment runs before
        // onStart, so the sheet opens fully expanded instead of at its peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
