/*
 * Runs the main screen: a four-page ViewPager of balance reports, with one shared period Calendar,
 * income, expense and balance totals, a category filter label, a sort choice and a right-side
 * drawer. Public getters and setters expose the calendar, category lists, selected filters and
 * sort order to other classes. refreshPages rebuilds the pages after any change to the calendar,
 * filters or sort order. onCreate creates the calendar and presenter, then routes by the
 * "requestCode" launch extra. initViews, which needs that calendar, shifts it by the month start
 * day and builds the pager. onClick dispatches each toolbar, drawer and date-step button by view
 * id.
 */
package com.sylabex.catatankeuangan.feature.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.financialrecord.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.dialog.MonthYearDialog;
import com.sylabex.catatankeuangan.common.util.AdState;
import com.sylabex.catatankeuangan.common.util.AmountShortener;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.LocaleHelper;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.feature.category.CategoryActivity;
import com.sylabex.catatankeuangan.feature.chart.ChartActivity;
import com.sylabex.catatankeuangan.feature.input.InputActivity;
import com.sylabex.catatankeuangan.feature.main.category.ExportReportDialog;
import com.sylabex.catatankeuangan.feature.main.category2.CategoryFilterDialog;
import com.sylabex.catatankeuangan.feature.search.SearchActivity;
import com.sylabex.catatankeuangan.feature.setting.carryover.CarryOverActivity;
import com.sylabex.catatankeuangan.feature.setting.databackup.googledrive.GoogleDriveActivity;
import com.sylabex.catatankeuangan.feature.setting.newest.SettingActivity;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;
import com.sylabex.catatankeuangan.feature.widget.one.OneProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements MainView, View.OnClickListener {

    /**
     * Tracks whether openRightDrawer or closeRightDrawer ran last, so the ibSetting button can
     * toggle the drawer.
     */
    private boolean rightDrawerOpen;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private TextView dateText;
    private TextView filterLabel;
    private TextView incomeText;
    private TextView expenseText;
    private TextView balanceText;

    /**
     * Built on the first ibSort click and reused afterwards, so its check marks keep the last
     * chosen order.
     */
    private PopupWindow sortPopup;

    private Calendar calendar;

    /**
     * An anonymous MonthYearDialog subclass whose selection replaces the calendar, limited to the
     * years 2000 to 2080.
     */
    private MonthYearDialog yearMonthPicker;
    /**
     * Holds the selected page across an adapter swap, because setAdapter resets the pager to page
     * 0.
     */
    private int currentPage = 0;
    /**
     * Formats the label for every page except 2 and 3, using the default locale because no Locale
     * is passed.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * Copied from the "requestCode" launch extra; the values 2 to 5 each open a different screen
     * from onCreate.
     */
    private int requestCode = 0;

    private MainPresenterImpl presenter;

    @Override
    public void setupListeners() {

    }

    @Override
    public void initViews() {
        // A month period starts one day after the stored start day. For example, a stored value of
        // 9 gives 10, so on day 5 of a month the calendar moves back to the previous month.
        int firstDay = AppSettings.getMonthStartDay();
        int today = (firstDay + 1);

        if (today > calendar.get(Calendar.DAY_OF_MONTH)) {
            calendar.add(Calendar.MONTH, -1);
        }

        filterLabel = findViewById(R.id.tvFilter);
        // The filter row stays hidden until applyFilters finds checked categories to show.
        findViewById(R.id.llFilter).setVisibility(View.GONE);

        yearMonthPicker = new MonthYearDialog(getRootLayout(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void onMonthYearSelected(int year, int month) {
                // Builds a fresh Calendar on day 1 of the chosen month rather than changing the
                // old one, so no day carried over from a longer month can overflow.
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar = newCalendar;
                // Rebuilds the pages so they pick up the new period.
                refreshPages();
            }
        };
        yearMonthPicker.setMaxYear(2080);
        yearMonthPicker.setMinYear(2000);
        yearMonthPicker.setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view_right);
        dateText = findViewById(R.id.btDate);
        // initViews dereferences calendar, so onCreate must create it first.
        dateText.setText(monthFormat.format(calendar.getTime()));
        incomeText = findViewById(R.id.tvIncome);
        expenseText = findViewById(R.id.tvExpense);
        balanceText = findViewById(R.id.tvBalance);

        //pager and tabs
        viewPager = findViewById(R.id.vPager);
        tabLayout = findViewById(R.id.tlHome);
        // The tabs take their count from the pager's adapter, which refreshPages sets.
        tabLayout.setupWithViewPager(viewPager);

        refreshPages();
    }

    private void refreshPages() {

        // Read before the new adapter replaces the old one, then restored at the end of this
        // method.
        currentPage = viewPager.getCurrentItem();

        updateDateLabel(currentPage);

        // A new adapter discards the old fragments, and getItem creates fresh ones for the current
        // calendar, filters and sort order.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Keeps all four pages alive at once, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(MainPagerAdapter.TABS.length);
        // Tab labels go by index in the order of MainPagerAdapter.TABS; the loop indexes this
        // array by TABS.length, so both must have the same length.
        String[] PAGES = {getString(R.string.daily), getString(R.string.weekly), getString(R.string.monthly), getString(R.string.yearly)};
        for (int i = 0; i < MainPagerAdapter.TABS.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_custom_tabview, null);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(PAGES[i]);
            // setupWithViewPager created one tab per page, so getTabAt(i) exists for each index
            // below TABS.length.
            tabLayout.getTabAt(i).setCustomView(view);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the date label and the step arrows in step with the page the user swipes
                // to.
                updateDateLabel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Launches with the given type under "requestCode"; onCreate maps 2 to search, 3 to chart, 4
     * and 5 to input, and any other value to the carry-over info check.
     */
    public static void start(Context c, int type) {
        Intent i = new Intent(c, MainActivity.class);
        i.putExtra("requestCode", type);
        c.startActivity(i);
    }

    private void updateDateLabel(int position) {
        // Page 2 shows only the year, and the plus and minus buttons in onClick then step by year.
        // Page 3 shows a total label with the arrows hidden.
        if (position==2){
            dateText.setText(yearFormat.format(calendar.getTime()));
            findViewById(R.id.ibDateMin).setVisibility(View.VISIBLE);
            findViewById(R.id.ibDatePlus).setVisibility(View.VISIBLE);
        } else if (position==3){
            dateText.setText(getString(R.string.total));
            findViewById(R.id.ibDateMin).setVisibility(View.INVISIBLE);
            findViewById(R.id.ibDatePlus).setVisibility(View.INVISIBLE);
        } else {
            dateText.setText(monthFormat.format(calendar.getTime()));
            findViewById(R.id.ibDateMin).setVisibility(View.VISIBLE);
            findViewById(R.id.ibDatePlus).setVisibility(View.VISIBLE);
            // Only pages 0 and 1 keep the date button enabled; pages 2 and 3 fall through to
            // disabling it.
            findViewById(R.id.btDate).setEnabled(true);
            return;
        }
        findViewById(R.id.btDate).setEnabled(false);
    }

    public void closeRightDrawer() {
        rightDrawerOpen = false;
        drawerLayout.closeDrawer(navigationView);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public List<Category> getExpenseItems() {
        return expenseItems;
    }

    public List<String> getSelectedFilters() {
        return selectedFilters;
    }

    public List<Category> getIncomeItems() {
        return incomeItems;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void openRightDrawer() {
        rightDrawerOpen = true;
        drawerLayout.openDrawer(navigationView);
    }

    public void showTotals(double income, double expense) {

        // Each amount is turned into a string and formatted. Any result longer than 12 characters
        // is shortened so it fits its field.
        String inv = CurrencyFormatter.format(""+income);
        String exp = CurrencyFormatter.format(""+expense);
        // The balance can be negative: an income of 500 and an expense of 800 format as -300.
        String bal = CurrencyFormatter.format(""+(income - expense));

        if (inv.length()>12){
            incomeText.setText(AmountShortener.shorten(inv));
        } else {
            incomeText.setText(inv);
        }

        if (exp.length()>12){
            expenseText.setText(AmountShortener.shorten(exp));
        } else {
            expenseText.setText(exp);
        }

        if (bal.length()>12){
            balanceText.setText(AmountShortener.shorten(bal));
        } else {
            balanceText.setText(bal);
        }


    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setCurrentPage(int page){
        this.viewPager.setCurrentItem(page);
    }

    public void setExpenseItems(List<Category> expenseItems) {
        this.expenseItems = expenseItems;
    }
    /**
     * These defaults are replaced wholesale by the setters and applyFilters, so a caller holding
     * an old list will not see later changes.
     */
    private List<String> selectedFilters = new ArrayList<>();
    private List<Category> incomeItems = new ArrayList<>();
    private List<Category> expenseItems = new ArrayList<>();
    // 0 = newest first, 1 = oldest first
    private int sortOrder = 0;

    private void toggleYearPicker() {
        if (yearMonthPicker.isShowing()) {
            yearMonthPicker.dismiss();
        } else {
            // Opens on the calendar's year, not the current year set in initViews.
            yearMonthPicker.show(getRootLayout(), calendar.get(Calendar.YEAR));
        }
    }


    public void applyFilters(List<String> filtered) {
        this.selectedFilters = filtered;

        // With no filters the stored category lists are emptied and the filter row hidden; this
        // branch does not call refreshPages.
        if (filtered.size() == 0) {
            filtered.clear();
            incomeItems.clear();
            expenseItems.clear();
            findViewById(R.id.llFilter).setVisibility(View.GONE);
        } else {
            String incomes = "";
            int itIncome = 0;
            // Joins the names of checked income categories with ", " and counts them. For example,
            // Salary and Bonus checked out of three give "Salary, Bonus" with a count of 2.
            for (int i = 0; i < incomeItems.size(); i++) {
                if (incomes.equalsIgnoreCase("") && incomeItems.get(i).getChecked() == 1) {
                    incomes += incomeItems.get(i).getName();
                    itIncome++;
                } else if (incomeItems.get(i).getChecked() == 1) {
                    incomes += ", " + incomeItems.get(i).getName();
                    itIncome++;
                }

            }
            String expenses = "";
            int itExpense = 0;
            for (int i = 0; i < expenseItems.size(); i++) {
                if (expenses.equalsIgnoreCase("") && expenseItems.get(i).getChecked() == 1) {
                    expenses += expenseItems.get(i).getName();
                    itExpense++;
                } else if (expenseItems.get(i).getChecked() == 1) {
                    expenses += ", " + expenseItems.get(i).getName();
                    itExpense++;
                }
            }
            String resultFilter;
            // A count equal to its list size means every category of that kind is checked. An
            // empty list also matches, since 0 equals 0.
            if (itIncome == incomeItems.size() && itExpense == expenseItems.size()) {
                resultFilter = getString(R.string.all_category);
            } else {
                // Each fully checked side is replaced by its "all" string. With two of three
                // incomes checked and all expenses checked, the label becomes "Salary, Bonus, "
                // followed by the all-expense string.
                if (itIncome == incomeItems.size()) {
                    resultFilter = getString(R.string.all_income);
                } else {
                    resultFilter = incomes;
                }
                if (itExpense == expenseItems.size()) {
                    expenses = getString(R.string.all_expense);
                }
                if (resultFilter.equalsIgnoreCase("")) {
                    resultFilter = expenses;
                } else if (!expenses.equalsIgnoreCase("")) {
                    resultFilter += ", " + expenses;
                }
            }

            // An empty result means no category name was collected on either side, so the row is
            // hidden behind the all-category text.
            if (resultFilter.equalsIgnoreCase("")) {
                filterLabel.setText(getString(R.string.all_category));
                findViewById(R.id.llFilter).setVisibility(View.GONE);
            } else {
                filterLabel.setText("" + resultFilter);
                findViewById(R.id.llFilter).setVisibility(View.VISIBLE);
            }
            refreshPages();
        }

    }

    public void setIncomeItems(List<Category> incomeItems) {
        this.incomeItems = incomeItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setToolbarTitle(getString(R.string.app_name));

        // The calendar starts at now. initViews may then move it back one month depending on the
        // first-day setting.
        calendar = Calendar.getInstance();
        // The presenter is created and loaded before initViews needs the month start day.
        presenter = new MainPresenterImpl(this);
        presenter.init(this);
        presenter.loadSettings();

        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The request dialog appears only when neither storage permission is granted. If either
        // one is granted, the launch extra is handled instead.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            try {
                // Any exception from reading the extra or opening the target screen is caught
                // below, and the launch continues.
                requestCode = getIntent().getIntExtra("requestCode", 0);
                if (requestCode == 2) {
                    SearchActivity.start(this);
                } else if (requestCode == 3) {
                    ChartActivity.start(this);
                } else if (requestCode == 4) {
                    InputActivity.start(this, -1L, 0, false);
                } else if (requestCode == 5) {
                    InputActivity.start(this, -1L, 1, false);
                } else {
                    // For a plain launch, the presenter decides whether to show the carry-over
                    // info dialog, whose positive button opens CarryOverActivity.
                    if (presenter.shouldShowInfoPopup()) {
                        View dialog = LayoutInflater.from(this).inflate(R.layout.view_info_carry_over, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(dialog);
                        builder.setCancelable(true);
                        builder.setPositiveButton(getString(R.string.setting), (dialogInterface, i) -> {
                            CarryOverActivity.start(this);
                        });
                        builder.setNegativeButton(getString(R.string.close), (dialogInterface, i) -> {
                        });
                        AlertDialog dialogx = builder.create();
                        dialogx.show();
                    }
                }
            } catch (Exception e) {
            }
        }
        try {
            // Refreshes every placed OneProvider home-screen widget by calling its onUpdate
            // directly with all of their ids.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName thisWidget = new ComponentName(this, OneProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            OneProvider ws = new OneProvider();
            ws.onUpdate(this, AppWidgetManager.getInstance(this), appWidgetIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only request 1 from onCreate is handled, and only the first result is checked. An
            // empty grantResults throws here and is caught below.
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                View dialog = LayoutInflater.from(this).inflate(R.layout.view_info_google_drive, null);
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialog);
                builder.setCancelable(true);
                builder.setPositiveButton("Backup", (dialogInterface, i) -> {
                    GoogleDriveActivity.start(this);
                });
                builder.setNegativeButton(getString(R.string.close), (dialogInterface, i) -> {
                });
                android.app.AlertDialog dialogx = builder.create();
                dialogx.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only after onCreate.
        presenter.checkFirstOpen();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Locale locale = LocaleHelper.getLocale();
        // A locale string longer than 2 characters, for example "en_US" against "en", sends the
        // user to SplashActivity.restartApp.
        if (locale != null && locale.toString().length() > 2) {
            // Runs on each start, before the screen is shown again.
            SplashActivity.restartApp(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies a date returned as year, month and day extras. Any missing extra defaults to 0.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int year = data.getIntExtra("year", 0);
                    int month = data.getIntExtra("month", 0);
                    int date = data.getIntExtra("day", 0);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, date);
                    // The day is also kept as a two-digit string; for example, 7 becomes "07".
                    AdState.day = "" + date;
                    if (AdState.day.length()==1){
                        AdState.day = "0"+AdState.day;
                    }
                    // Rebuilds the pages for the new date.
                    refreshPages();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The right drawer opens at the END gravity. Back closes it first and exits only when it
        // is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            closeRightDrawer();
        } else {
            confirmExit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibExport) {
            ExportReportDialog.newInstance().show(getSupportFragmentManager(), "export");
        } else if (view.getId() == R.id.ibFilter || view.getId() == R.id.btFilter) {
            CategoryFilterDialog.newInstance().show(getSupportFragmentManager(), "filter");
        } else if (view.getId() == R.id.ibSetting) {//setting
            if (rightDrawerOpen) {
                closeRightDrawer();
            } else {
                openRightDrawer();
            }
        } else if (view.getId() == R.id.llChart) {
            ChartActivity.start(this);
        } else if (view.getId() == R.id.llAbout) {//about
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage("Version Name : 0.5.5\nVersion Code : 59");
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.ok),
                    (dialog, id) -> dialog.cancel());
            builder.setNeutralButton(getString(R.string.share),
                    (dialog, id) -> {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        // The share text joins two string resources and the store link into one
                        // plain-text body.
                        String shareBody = getString(R.string.free_download) + " " + getString(R.string.app_name) + " android.\nhttps://play.google.com/store/apps/details?id=com.chad.financialrecord&hl=id";
                        String shareSubject = getString(R.string.app_name);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivityForResult(Intent.createChooser(sharingIntent, getString(R.string.share_via)), 1);
                    }
            );
            AlertDialog alert11 = builder.create();
            alert11.show();
        } else if (view.getId() == R.id.llCategory) {//category
            CategoryActivity.start(this);
        } else if (view.getId() == R.id.llSetting) {//setting
            SettingActivity.start(this);
        } else if (view.getId() == R.id.btDate) {
            toggleYearPicker();
        } else if (view.getId() == R.id.ibSearch || view.getId() == R.id.llSearch) {
            SearchActivity.start(this);
        } else if (view.getId() == R.id.ibDatePlus) {
            if (viewPager.getCurrentItem() == 2) {
                // On page 2 the step is a year. The MONTH line sets the same value back, so the
                // month is unchanged.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            } else {
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                // Calendar is lenient, so month 12 becomes January of the next year. Setting the
                // day to 1 before the lazy recompute also stops a day such as 31 from spilling
                // into the following month.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            }
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            refreshPages();
        } else if (view.getId() == R.id.ibDateMin) {
            if (viewPager.getCurrentItem() == 2) {
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            } else {
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                // Month -1 from January becomes December of the previous year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
            }
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            refreshPages();
        } else if (view.getId() == R.id.fabMenu) {
            InputActivity.start(this, -1L, 0, false);
        } else if (view.getId() == R.id.llRateUs) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.chad.financialrecord&hl=en")));
        } else if (view.getId() == R.id.ibSort) {
            // The popup is built only once, so these listeners and the check marks live as long as
            // the activity.
            if (sortPopup == null) {
                sortPopup = new PopupWindow(getRootLayout(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                LayoutInflater inflater = (LayoutInflater) getRootLayout().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.view_dropdown_sort_main, null);
                sortPopup.setContentView(layout);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sortPopup.setElevation(8.0f);

                }
                final ImageView newest = layout.findViewById(R.id.ivCheckNewest);
                // Starts with "newest" checked, which matches the default sortOrder of 0.
                newest.setVisibility(View.VISIBLE);
                final ImageView oldest = layout.findViewById(R.id.ivCheckLongest);
                oldest.setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.btnNewest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortOrder = 0;
                        newest.setVisibility(View.VISIBLE);
                        oldest.setVisibility(View.INVISIBLE);
                        sortPopup.dismiss();
                        // The new order takes effect only through the rebuilt pages.
                        refreshPages();
                    }
                });
                layout.findViewById(R.id.btnLongest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortOrder = 1;
                        newest.setVisibility(View.INVISIBLE);
                        oldest.setVisibility(View.VISIBLE);
                        sortPopup.dismiss();

                        refreshPages();

                    }
                });
            }
            // Each click shows the same popup again, anchored below the sort button.
            sortPopup.showAsDropDown(view);


        }
    }
}
