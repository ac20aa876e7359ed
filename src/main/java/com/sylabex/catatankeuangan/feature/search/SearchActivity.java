/*
 * Lets the user filter recorded transactions by keyword, date range, income and expense
 * categories, amount range and a search mode, then lists the matches with income, expense and
 * balance totals and can export them. Each filter control updates one field and then calls
 * presenter.search with the full current set of fields: searchMode, keyword, startDate, endDate,
 * selectedCategoryNames, minAmount and maxAmount. Results come back through the SearchView
 * callbacks showResults, showCategories, showFile and showError. onCreate must set the adapter and
 * both dates before initViews runs, and showCategories must supply both category lists before the
 * category dialog is opened.
 */
package com.sylabex.catatankeuangan.feature.search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.maltaisn.calcdialog.CalcDialog;
import com.maltaisn.calcdialog.CalcNumpadLayout;
import com.maltaisn.calcdialog.CalcSettings;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.AmountShortener;
import com.sylabex.catatankeuangan.common.util.AmountTextWatcher;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.feature.input.InputActivity;
import com.sylabex.catatankeuangan.feature.search.category.CategorySelectAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView, CalcDialog.CalcDialogCallback {

    /**
     * Created in onCreate before the dates, because the default month range comes from its
     * getStartOfMonth and getEndOfMonth.
     */
    private SearchPresenter presenter;

    private SearchAdapter adapter;
    /**
     * Built on the first tap of the category button and then reused, so tick marks and tab state
     * carry over each time it reopens.
     */
    private AlertDialog categoryDialog;

    private CheckBox selectAllCheckBox;
    /**
     * Same list objects passed to showCategories; the dialog, its select-all box and the clear
     * button all change their checked flags in place.
     */
    private List<Category> expenseCategories;
    private List<Category> incomeCategories;
    /**
     * Holds category ids turned into strings, not display names, rebuilt from the checked flags
     * each time OK is pressed in the category dialog.
     */
    private List<String> selectedCategoryNames;

    private TextView totalRecordsText;
    private TextView incomeText;
    private TextView expenseText;
    private TextView balanceText;

    private RecyclerView recyclerView;
    private ImageButton clearSearchButton;
    private EditText searchEdit;
    private ImageView moreArrow;

    private Button startDateButton;
    private Button endDateButton;
    private Button categoryButton;

    /**
     * startDate and endDate are passed by reference to showDatePicker, which changes the picked
     * Calendar in place.
     */
    private Calendar startDate;
    private Calendar endDate;
    private String keyword = "";

    /**
     * Toggled by the btMore button, which also swaps the arrow icon and shows or hides
     * llFormFilter.
     */
    private boolean filterVisible = true;
    private EditText minAmountEdit;
    private EditText maxAmountEdit;
    /**
     * Whole-unit bounds filled from the calculator dialog; 0 is the value the amount clear button
     * resets them to.
     */
    private long minAmount = 0;
    private long maxAmount = 0;

    /**
     * 0 is the "total" mode, 1 is "custom", which shows llNav and makes the export period span
     * startDate to endDate.
     */
    private int searchMode = 0;
    private PopupWindow typePopup;
    /**
     * Index into the PDF, XLS, CSV choice list of the export dialog; it starts at 0 and is
     * remembered between exports.
     */
    private int exportFormat;

    private String reportPeriod;
    private TextView typeText;

    public static void start(Context c) {
        Intent i = new Intent(c, SearchActivity.class);
        c.startActivity(i);
    }

    /**
     * Sums amounts by parsing each one's string form as a double, so any amount that is not a
     * plain number throws NumberFormatException. For example, type 0 with "50000" and type 1 with
     * "200000" give expense 50000, income 200000 and balance 150000. An empty list still shows the
     * record count and three zero totals.
     */
    private void updateSummary(List<Transaction2> list) {
        int total = list.size();

        totalRecordsText.setVisibility(View.VISIBLE);
        totalRecordsText.setText(getString(R.string.result) + " : " + list.size() + " " + getString(R.string.transaction));

        double dExpense = 0;
        double dIncome = 0;
        for (int i = 0; i < list.size(); i++) {
            // type 0 is an expense, anything else counts as income
            if (list.get(i).getType() == 0) {
                dExpense += Double.parseDouble(list.get(i).getAmount());
            } else {
                dIncome += Double.parseDouble(list.get(i).getAmount());
            }
        }

        // Concatenating with "" passes the double's Double.toString text, such as "200000.0", to
        // CurrencyFormatter.
        String income = CurrencyFormatter.format("" + dIncome);
        String expense = CurrencyFormatter.format("" + dExpense);
        String balance = CurrencyFormatter.format("" + (dIncome - dExpense));

        // Formatted text longer than 12 characters goes through AmountShortener to fit the field;
        // shorter text is shown as is.
        if (income.length() > 12) {
            incomeText.setText(AmountShortener.shorten(income));
        } else {
            incomeText.setText(income);
        }

        if (expense.length() > 12) {
            expenseText.setText(AmountShortener.shorten(expense));
        } else {
            expenseText.setText(expense);
        }

        if (balance.length() > 12) {
            balanceText.setText(AmountShortener.shorten(balance));
        } else {
            balanceText.setText(balance);
        }
    }

    /**
     * Opens on the expense tab with the expense list loaded. The tab buttons swap the adapter's
     * items and colours and then call showCheckedCategories to sync the select-all box with the
     * tab now shown.
     */
    void showCategoryDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_filter_category, null);

        final CategorySelectAdapter categoryAdapter = new CategorySelectAdapter(this, this);
        RecyclerView lv = view.findViewById(R.id.rvCategory);
        lv.setHasFixedSize(true);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setAdapter(categoryAdapter);
        categoryAdapter.addItems(expenseCategories);
        categoryAdapter.notifyDataSetChanged();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);

        categoryDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        categoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Button buttonExpense = view.findViewById(R.id.btExpense);
        final Button buttonIncome = view.findViewById(R.id.btIncone);
        buttonIncome.setOnClickListener(v -> {

            categoryAdapter.clearItems();
            categoryAdapter.addItems(incomeCategories);
            categoryAdapter.notifyDataSetChanged();
            buttonIncome.setBackgroundColor(getResources().getColor(R.color.dc_darkgray));
            buttonExpense.setBackgroundColor(getResources().getColor(R.color.dc_gray));
            // Type 1 makes showCheckedCategories count income flags; its setChecked call in turn
            // runs the select-all listener below.
            showCheckedCategories(1);

        });
        buttonExpense.setOnClickListener(v -> {

            categoryAdapter.clearItems();
            categoryAdapter.addItems(expenseCategories);
            categoryAdapter.notifyDataSetChanged();
            buttonIncome.setBackgroundColor(getResources().getColor(R.color.dc_gray));
            buttonExpense.setBackgroundColor(getResources().getColor(R.color.dc_darkgray));
            showCheckedCategories(0);

        });

        Button btCancel = view.findViewById(R.id.btCancel);
        Button btOk = view.findViewById(R.id.btOk);

        btCancel.setOnClickListener(v -> {
            categoryDialog.dismiss();
        });

        // Rebuilds the selected ids and the button label from the checked flags of both lists.
        // With income Salary ticked out of three and no expense ticked, income is "Salary",
        // expense stays "" and the label is "Salary". With both lists fully ticked it is the
        // all_category string.
        btOk.setOnClickListener(v -> {

            selectedCategoryNames.clear();
            String income = "";
            String expense = "";

            int totalIncomeSelected = 0;
            int totalExpenseSelected = 0;
            for (int i = 0; i < incomeCategories.size(); i++) {

                // An empty accumulator marks the first checked item, which goes in without the ",
                // " separator used for the later ones.
                if (income.equalsIgnoreCase("") && incomeCategories.get(i).getChecked() == 1) {
                    income += incomeCategories.get(i).getName();
                    selectedCategoryNames.add(incomeCategories.get(i).getId() + "");
                    totalIncomeSelected++;
                } else if (incomeCategories.get(i).getChecked() == 1) {
                    income += ", " + incomeCategories.get(i).getName();
                    selectedCategoryNames.add(incomeCategories.get(i).getId() + "");
                    totalIncomeSelected++;
                }

            }
            for (int i = 0; i < expenseCategories.size(); i++) {

                if (expense.equalsIgnoreCase("") && expenseCategories.get(i).getChecked() == 1) {
                    expense += expenseCategories.get(i).getName();
                    selectedCategoryNames.add(expenseCategories.get(i).getId() + "");
                    totalExpenseSelected++;
                } else if (expenseCategories.get(i).getChecked() == 1) {
                    expense += ", " + expenseCategories.get(i).getName();
                    selectedCategoryNames.add(expenseCategories.get(i).getId() + "");
                    totalExpenseSelected++;
                }

            }

            String categoryName;
            if (totalIncomeSelected == incomeCategories.size() && totalExpenseSelected == expenseCategories.size()) {
                categoryName = getString(R.string.all_category);
            } else {

                // A fully ticked list is named by one summary string instead of every category
                // name.
                if (totalIncomeSelected == incomeCategories.size()) {
                    income = getString(R.string.all_income);
                }

                if (totalExpenseSelected == expenseCategories.size()) {
                    expense = getString(R.string.all_expense);
                }

                if (income.equalsIgnoreCase("")) {
                    categoryName = expense;
                } else if (expense.equalsIgnoreCase("")) {
                    categoryName = income;
                } else {
                    categoryName = income + "," + expense;
                }
            }

            // Nothing checked leaves both parts empty, so categoryName is "" and the clear icon
            // stays hidden.
            if (categoryName.length() > 0) {
                findViewById(R.id.ibClearCategory).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ibClearCategory).setVisibility(View.GONE);
            }
            categoryButton.setText(categoryName + "");

            categoryDialog.dismiss();
            // The search runs with the new id list even if it is empty.
            presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);

        });

        selectAllCheckBox = view.findViewById(R.id.chkAll);
        // This listener fires on user taps and also on the setChecked calls in
        // showCheckedCategories and the clear-category button. When it is checked, it checks every
        // item only if the label still reads the prompt, which means the user ticked it from the
        // empty state. When showCheckedCategories checks it after single picks, the label already
        // holds names, so only the "*" mark is added.
        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The shown tab is told by its first item, so a tab with no categories has nothing to
            // tick or untick.
            if (categoryAdapter.getItemCount() == 0) {
                return;
            }
            if (isChecked) {

                if (selectAllCheckBox.getText().toString().equalsIgnoreCase(getString(R.string.select_items_want_to_filter))) {
                    if (categoryAdapter.getItem(0).getType() == 0) {
                        for (int i = 0; i < expenseCategories.size(); i++) {
                            expenseCategories.get(i).setChecked(1);
                        }
                        categoryAdapter.updateItems(expenseCategories);
                    } else {
                        for (int i = 0; i < incomeCategories.size(); i++) {
                            incomeCategories.get(i).setChecked(1);
                        }
                        categoryAdapter.updateItems(incomeCategories);
                    }
                }

                // The "*" on a tab button marks that this tab has checked items; it is added
                // whenever the box becomes checked.
                if (categoryAdapter.getItem(0).getType() == 0) {

                    buttonExpense.setText(getString(R.string.expense) + "*");

                } else {
                    buttonIncome.setText(getString(R.string.income) + "*");
                }

            } else {

                // Unchecking clears every flag of the shown tab and drops the "*" mark. When this
                // comes from showCheckedCategories with nothing ticked, the flags are already all
                // 0.
                if (categoryAdapter.getItem(0).getType() == 0) {
                    for (int i = 0; i < expenseCategories.size(); i++) {
                        expenseCategories.get(i).setChecked(0);
                    }
                    buttonExpense.setText(getString(R.string.expense));
                    categoryAdapter.updateItems(expenseCategories);
                } else {
                    for (int i = 0; i < incomeCategories.size(); i++) {
                        incomeCategories.get(i).setChecked(0);
                    }
                    buttonIncome.setText(getString(R.string.income));
                    categoryAdapter.updateItems(incomeCategories);
                }
                // Resetting to the prompt text is what lets a later user tick of the box check the
                // whole tab again.
                selectAllCheckBox.setText(getString(R.string.select_items_want_to_filter));
            }

            // The adapter is refreshed in both branches, after updateItems has been given the
            // changed list.
            categoryAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void setupListeners() {
        // Opens the tapped transaction in InputActivity by its id and type; onResume then runs the
        // search again on return.
        adapter.setOnItemClickListener((v, position) -> {
            Transaction2 tr = adapter.getItem(position);
            InputActivity.start(SearchActivity.this, tr.getId(), tr.getType(), false);
        });

        // Only the keyboard's search action starts a search; returning true consumes that action,
        // and any other action is left to the default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = searchEdit.getText().toString();
                presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only keeps keyword in step with the field and shows or hides the clear
                // button; no search runs until the search action or the search icon.
                keyword = s.toString();

                if (!keyword.isEmpty()) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    keyword = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearSearchButton.setOnClickListener(v -> {
            // Setting empty text runs onTextChanged, which hides this button and empties keyword,
            // but no search is started.
            searchEdit.setText("");
        });
    }

    @Override
    public void showCheckedCategories(int categoryType) {
        String expense = "";
        String income = "";
        int totalSelected = 0;

        // category type 1 is income, 0 is expense
        if (categoryType == 1) {

            for (int i = 0; i < incomeCategories.size(); i++) {
                if (incomeCategories.get(i).getChecked() == 1) {

                    totalSelected++;
                    // A count of 1 means this is the first name, so it goes in without a leading
                    // separator.
                    if (totalSelected <= 1) {
                        income += incomeCategories.get(i).getName();
                    } else {
                        income += ", " + incomeCategories.get(i).getName();
                    }

                }

            }

        } else {

            for (int i = 0; i < expenseCategories.size(); i++) {
                if (expenseCategories.get(i).getChecked() == 1) {

                    totalSelected++;
                    if (totalSelected <= 1) {
                        expense += expenseCategories.get(i).getName();
                    } else {
                        expense += ", " + expenseCategories.get(i).getName();
                    }

                }

            }

        }

        // With nothing ticked the box is reset to the prompt and unchecked; the listener then
        // clears the tab's flags, which are already 0.
        if (totalSelected < 1) {
            selectAllCheckBox.setText(getString(R.string.select_items_want_to_filter));
            selectAllCheckBox.setChecked(false);
        } else {

            // Only types 1 and 0 set a label here; for any other type the box is still checked but
            // its text is left unchanged.
            if (categoryType == 1) {

                if (totalSelected == incomeCategories.size()) {

                    selectAllCheckBox.setText(getString(R.string.all_income));

                } else {
                    selectAllCheckBox.setText(income + "");
                }
            } else if (categoryType == 0) {
                if (totalSelected == expenseCategories.size()) {

                    selectAllCheckBox.setText(getString(R.string.all_expense));

                } else {
                    selectAllCheckBox.setText(expense + "");
                }
            }

            selectAllCheckBox.setChecked(true);

        }

    }

    // request code 0 is the minimum amount field, 1 the maximum amount field
    @Override
    public void onValueEntered(int type, BigDecimal amout) {

        if (type == 0) {
            String alter = "";

            // The integer and fractional parts are written in two steps, so text the field already
            // holds can sit before the appended fraction.
            if (amout.toPlainString().contains(".")) {
                String[] parts = amout.toPlainString().split("\\.");
                minAmountEdit.setText("" + parts[0]);
                minAmountEdit.setText(minAmountEdit.getText() + "." + parts[1]);
            } else {

                alter += amout.toPlainString();
                minAmountEdit.setText(alter + "");
            }

            // Commas are stripped from the field text before parsing, and the long cast drops any
            // fraction, so 1500.75 becomes 1500.
            minAmount = (long) Double.parseDouble(minAmountEdit.getText().toString().replaceAll(",", ""));
        } else if (type == 1) {
            String alter = "";

            if (amout.toPlainString().contains(".")) {
                String[] parts = amout.toPlainString().split("\\.");
                maxAmountEdit.setText("" + parts[0]);
                maxAmountEdit.setText(maxAmountEdit.getText() + "." + parts[1]);
            } else {

                alter += amout.toPlainString();
                maxAmountEdit.setText(alter + "");
            }

            maxAmount = (long) Double.parseDouble(maxAmountEdit.getText().toString().replaceAll(",", ""));
        }

        // A search runs only when at least one bound is positive; entering 0 for both just hides
        // the amount clear icon.
        if (minAmount > 0 || maxAmount > 0) {
            findViewById(R.id.ibClearAmount).setVisibility(View.VISIBLE);
            keyword = searchEdit.getText().toString();
            presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);
        } else {
            findViewById(R.id.ibClearAmount).setVisibility(View.GONE);
        }
    }

    @Override
    public void showFile(File file) {
        View dialogView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.dialog_success, null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SearchActivity.this);
        mBuilder.setTitle(getString(R.string.successfully));

        mBuilder.setPositiveButton(R.string.send, (dialog, which) -> {
            Uri uri = FileProvider.getUriForFile(
                    SearchActivity.this,
                    getApplicationContext()
                            .getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name) + " " + getString(R.string.download_data)
            );
            // Sharing goes through the content URI instead of a file path, which is how
            // FileProvider exposes the file to the receiving app.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Send via"));
        });
        mBuilder.setNegativeButton(R.string.open, (dialog, which) -> {
            try {
                Uri uri = FileProvider.getUriForFile(
                        SearchActivity.this,
                        getApplicationContext()
                                .getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Without the read grant the viewing app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception ex) {
                // Failures here, such as no app that can view the file or a file outside the
                // provider's configured paths, only show their message in a toast.
                Toast.makeText(getApplicationContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        mBuilder.setView(dialogView);
        TextView txtTitle = dialogView.findViewById(R.id.tvTitle);
        txtTitle.setText(getString(R.string.successful_download));

        TextView txtMessage = dialogView.findViewById(R.id.tvMessage);
        txtMessage.setText(getString(R.string.export_file_stored_in) + " " + file.getAbsolutePath());

        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * Opens at the Calendar's current date. On pick, it changes that same Calendar object and
     * stores it as startDate when periodType is 0, or endDate otherwise, then searches. set(year,
     * month, day) keeps the Calendar's existing hour, minute and second.
     */
    void showDatePicker(final Calendar calendar, int periodType) {
        Calendar minDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January; the picker blocks any earlier day.
        minDate.set(2000, 0, 1);
        int yearDefault = calendar.get(Calendar.YEAR);
        int monthDefault = calendar.get(Calendar.MONTH);
        int dateDefault = calendar.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                SearchActivity.this,
                (view, year, month, dayOfMonth) -> {
                    calendar.set(year, month, dayOfMonth);
                    calendar.add(Calendar.MONTH, 0);

                    if (periodType == 0) {
                        startDate = calendar;
                        startDateButton.setText(DateFormatter.format(startDate.getTime(), "dd/MM/yyyy"));
                    } else {
                        endDate = calendar;
                        endDateButton.setText(DateFormatter.format(endDate.getTime(), "dd/MM/yyyy"));
                    }

                    presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);
                },
                yearDefault,
                monthDefault,
                dateDefault
        );

        // The dialog itself is the click listener, so its usual OK and cancel handling, including
        // delivering the date, still applies with these localized labels.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), datePickerDialog);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime().getTime());

        datePickerDialog.show();
    }

    @Override
    public void showResults(List<Transaction2> list) {

        if (list.size() > 0) {
            findViewById(R.id.cvAmount).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cvAmount).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        updateSummary(list);
        adapter.clearItems();
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCategories(List<Category> incomes, List<Category> expenses) {
        // References are kept, not copied, so the dialog's setChecked calls change these very
        // lists.
        incomeCategories = incomes;
        expenseCategories = expenses;
    }

    @Override
    public void initViews() {
        findViewById(R.id.llNav).setVisibility(View.GONE);
        typeText = findViewById(R.id.tvType);
        selectedCategoryNames = new ArrayList<>();

        maxAmountEdit = findViewById(R.id.etMax);
        maxAmountEdit.addTextChangedListener(new AmountTextWatcher(maxAmountEdit));

        minAmountEdit = findViewById(R.id.etMin);
        minAmountEdit.addTextChangedListener(new AmountTextWatcher(minAmountEdit));

        moreArrow = findViewById(R.id.ivMore);

        totalRecordsText = findViewById(R.id.tvTotalRecords);

        startDateButton = findViewById(R.id.btDatePeriodicOne);
        // Both date buttons start out showing the default month range chosen in onCreate, as
        // day/month/year.
        startDateButton.setText(DateFormatter.format(startDate.getTime(), "dd/MM/yyyy"));

        endDateButton = findViewById(R.id.btDatePeriodicTwo);
        endDateButton.setText(DateFormatter.format(endDate.getTime(), "dd/MM/yyyy"));
        searchEdit = findViewById(R.id.etSearch);

        clearSearchButton = findViewById(R.id.ibClear);
        incomeText = findViewById(R.id.tvIncome);
        expenseText = findViewById(R.id.tvExpense);
        balanceText = findViewById(R.id.tvBalance);
        categoryButton = findViewById(R.id.btSelectCategory);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.rvSearch);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecorator);

        // Passing true makes the popup focusable, so it takes touches and keys such as Back while
        // it is shown.
        typePopup = new PopupWindow(getRootLayout(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LayoutInflater inflater = (LayoutInflater) getRootLayout().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_dropdown_type_search, null);

        typePopup.setContentView(layout);
        // View elevation only exists from API 21, so older devices show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            typePopup.setElevation(8.0f);
        }

        // Initial check marks match searchMode's starting value of 0.
        final ImageView ivTotal = layout.findViewById(R.id.ivTotal);
        ivTotal.setVisibility(View.VISIBLE);
        final ImageView ivCustom = layout.findViewById(R.id.ivCustom);
        ivCustom.setVisibility(View.INVISIBLE);

        LinearLayout totalLayout = layout.findViewById(R.id.btnTotal);
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = 0;
                ivTotal.setVisibility(View.VISIBLE);
                ivCustom.setVisibility(View.INVISIBLE);

                typeText.setText(getString(R.string.total));

                setToolbarTitle(getString(R.string.search));
                findViewById(R.id.llNav).setVisibility(View.GONE);

                // The keyword is read again from the field so the search uses the text as it is
                // shown now.
                keyword = searchEdit.getText().toString();
                presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);
                typePopup.dismiss();
            }
        });

        LinearLayout customLayout = layout.findViewById(R.id.btnCustom);
        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = 1;
                ivTotal.setVisibility(View.INVISIBLE);
                ivCustom.setVisibility(View.VISIBLE);

                typeText.setText(getString(R.string.custom));

                // Custom mode clears the toolbar title and shows the llNav row instead.
                setToolbarTitle("");
                findViewById(R.id.llNav).setVisibility(View.VISIBLE);

                keyword = searchEdit.getText().toString();
                presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);
                typePopup.dismiss();
            }
        });
    }

    @Override
    public void showError() {
        showMessage(getString(R.string.download_failed));
    }

    /**
     * Routes clicks by view id; ids that match no branch do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btDatePeriodicOne) {
            showDatePicker(startDate, 0);
        } else if (view.getId() == R.id.btDatePeriodicTwo) {
            showDatePicker(endDate, 1);
        } else if (view.getId() == R.id.btMore) {

            if (filterVisible) {
                filterVisible = false;
                moreArrow.setImageResource(R.drawable.ic_arrow_bottom_gray);
                findViewById(R.id.llFormFilter).setVisibility(View.GONE);
            } else {
                filterVisible = true;
                moreArrow.setImageResource(R.drawable.ic_arrow_top_gray);
                findViewById(R.id.llFormFilter).setVisibility(View.VISIBLE);
            }

        } else if (view.getId() == R.id.btSelectCategory) {

            // Built only on the first tap; later taps show the same dialog with its tick marks
            // kept.
            if (categoryDialog == null) {
                showCategoryDialog();
            }

            categoryDialog.show();

        } else if (view.getId() == R.id.ibClearCategory) {

            // The clear icon is only shown after OK in the dialog, so selectAllCheckBox exists by
            // then. Both tabs' categories are unchecked, and unchecking the box runs the listener,
            // which refreshes the tab currently shown. No new search is run.
            categoryButton.setText("");
            // Every flag is reset here, though unchecking the box below also clears the tab that
            // is shown and resets its label.
            selectedCategoryNames.clear();
            for (int i = 0; i < incomeCategories.size(); i++) incomeCategories.get(i).setChecked(0);
            for (int i = 0; i < expenseCategories.size(); i++) expenseCategories.get(i).setChecked(0);
            selectAllCheckBox.setChecked(false);
            view.setVisibility(View.GONE);

        } else if (view.getId() == R.id.ibClearAmount) {

            // Clearing the bounds does not start a new search; the next search runs with both at
            // 0.
            minAmountEdit.setText("");
            maxAmountEdit.setText("");

            minAmount = 0;
            maxAmount = 0;
            findViewById(R.id.ibClearAmount).setVisibility(View.GONE);

        } else if (view.getId() == R.id.etMin) {
            try {

                // Opens with the current bound, limited to 0 through 99999999999. Request code 0
                // routes the value back to onValueEntered as the minimum.
                CalcDialog q = new CalcDialog();
                CalcSettings min = q.getSettings();
                min.setInitialValue(new BigDecimal(minAmount + ""));
                min.setRequestCode(0);
                min.setZeroShownWhenNoValue(true);
                min.setExpressionEditable(true);
                min.setExpressionShown(true);
                min.setShouldEvaluateOnOperation(true);
                min.setAnswerBtnShown(true);
                min.setSignBtnShown(true);
                min.setOrderOfOperationsApplied(true);
                min.setNumpadLayout(CalcNumpadLayout.CALCULATOR);
                min.setMinValue(new BigDecimal("0"));
                min.setMaxValue(new BigDecimal("99999999999"));

                FragmentManager fm = getSupportFragmentManager();
                // The tag lookup stops a quick double tap from stacking two calculator dialogs.
                if (fm.findFragmentByTag("calc_dialog") == null) {
                    q.show(fm, "calc_dialog");
                }

            } catch (Exception ex) {
                // Any failure while setting up the dialog is only printed, and no dialog is shown.
                ex.printStackTrace();
            }

        } else if (view.getId() == R.id.etMax) {

            try {

                CalcDialog q = new CalcDialog();
                CalcSettings min = q.getSettings();
                min.setInitialValue(new BigDecimal(maxAmount + ""));
                // Request code 1 makes onValueEntered treat the result as the maximum.
                min.setRequestCode(1);
                min.setZeroShownWhenNoValue(true);
                min.setExpressionEditable(true);
                min.setExpressionShown(true);
                min.setShouldEvaluateOnOperation(true);
                min.setAnswerBtnShown(true);
                min.setSignBtnShown(true);
                min.setOrderOfOperationsApplied(true);
                min.setNumpadLayout(CalcNumpadLayout.CALCULATOR);
                min.setMinValue(new BigDecimal("0"));
                min.setMaxValue(new BigDecimal("99999999999"));
                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentByTag("calc_dialog") == null) {
                    q.show(fm, "calc_dialog");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (view.getId() == R.id.ibSearch) {

            // Reads the field again so the search uses the text shown, even when it was changed
            // without the keyboard action.
            keyword = searchEdit.getText().toString();
            presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);

        } else if (view.getId() == R.id.ibExport) {

            // Export works on the rows the adapter shows, so it needs a search that returned
            // something.
            if (adapter.getItems().size() == 0) {
                showMessage(getString(R.string.no_data_available));
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.download_data));
            // Picking a row only stores its index; the export starts on OK.
            builder.setSingleChoiceItems(new String[]{"PDF", "XLS", "CSV"}, exportFormat, (dialogInterface, i) -> {
                exportFormat = i;
            });

            builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                // Mode 0 labels the report with today's date; mode 1 labels it with the start and
                // end dates joined by "-".
                if (searchMode == 0) {
                    reportPeriod = DateFormatter.formatCompact(new Date());
                } else {
                    reportPeriod = DateFormatter.formatCompact(startDate.getTime()) + "-" + DateFormatter.formatCompact(
                            endDate.getTime()
                    );
                }
                presenter.export(getString(R.string.financial_report), adapter.getItems(), exportFormat, reportPeriod, searchMode);
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else if (view.getId() == R.id.btnTipe) {

            // The popup built in initViews drops down below the tapped control.
            typePopup.showAsDropDown(view);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setToolbarTitle(getString(R.string.search));
        showBackButton(true);

        adapter = new SearchAdapter(this);
        presenter = new SearchPresenter(this);
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        startDate.setTime(presenter.getStartOfMonth(startDate));
        endDate.setTime(presenter.getEndOfMonth(endDate));
        presenter.init(this);
        presenter.loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Searches again only when results are already listed, so records edited in InputActivity
        // show their new values; a screen with an empty list does not search on resume.
        if (adapter.getItemCount() > 0) {
            presenter.search(searchMode, keyword, startDate, endDate, selectedCategoryNames, minAmount, maxAmount);
        }
    }
}
