/*
 * Screen for adding, editing, copying and deleting one income or expense entry. onCreate reads the
 * id, type and copy flag, then the presenter's init calls initViews; onResume and every type
 * change reload the categories, and showCategories then either loads the stored entry into the
 * form or picks a default, saved or pasted category. Save and delete go through the presenter,
 * whose callbacks refresh the home-screen widget and close the screen, returning the entry's date
 * after an insert or update. Copy and paste share the static MainApplication.copiedText string,
 * and pendingPaste keeps a reload from overwriting pasted values.
 */
package com.sylabex.catatankeuangan.feature.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.chad.financialrecord.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.AdState;
import com.sylabex.catatankeuangan.common.util.AmountTextWatcher;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.common.util.InputValidator;
import com.sylabex.catatankeuangan.feature.category.CategoryActivity;
import com.sylabex.catatankeuangan.feature.widget.one.OneProvider;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InputActivity extends BaseActivity implements InputView, View.OnClickListener, com.maltaisn.calcdialog.CalcDialog.CalcDialogCallback {
    private TextView incomeButton, expenseButton;
    private Spinner categorySpinner;
    private TextView dateText;
    private EditText amountEdit;
    private EditText noteEdit;
    private List<Category> categories;
    /**
     * -1 means no category has been chosen yet. It is set from the spinner on save and before the
     * category editor opens, so the next reload can reselect it.
     */
    private long selectedCategoryId = -1;
    // 0 = expense, 1 = income
    private int transactionType = 0;
    private Calendar calendar;
    private InputPresenter presenter;
    /**
     * Stored row id in edit mode. The default of -1, or any value up to 0, means a new entry.
     */
    private long transactionId;
    private ImageButton deleteButton;
    /**
     * True while pasted values still have to be applied after the next category reload. It is set
     * by the copy-mode extra or by the paste button, and cleared in showCategories.
     */
    private boolean pendingPaste;
    private InterstitialAd interstitialAd;
    /**
     * Highlights the button for the current type, expense in red or income in blue, then reloads
     * the categories for that type, so the spinner's contents always follow the type.
     */
    private void updateTypeButtons(){
        if(transactionType == 0){
            incomeButton.setTextColor(getResources().getColor(R.color.dc_black));
            incomeButton.setBackgroundResource(R.drawable.round_lightes_gray);
            expenseButton.setTextColor(getResources().getColor(R.color.dc_white));
            expenseButton.setBackgroundResource(R.drawable.round_red_amber);
        }
        else {
            incomeButton.setTextColor(getResources().getColor(R.color.dc_white));
            incomeButton.setBackgroundResource(R.drawable.round_blue);
            expenseButton.setTextColor(getResources().getColor(R.color.dc_black));
            expenseButton.setBackgroundResource(R.drawable.round_lightes_gray);
        }
        presenter.loadCategories(transactionType);
    }
    /**
     * Linear scan for the spinner index of a category id. It returns 0 when no category matches,
     * so an unknown id falls back to the first item.
     */
    private int findCategoryPosition(long id){
        int result = 0;
        for (int i = 0; i < categories.size();i++){
            if(categories.get(i).getId().longValue() == id){
                result = i;
                break;
            }
        }
        return result;
    }
    /**
     * Opens the form with request code 1, and the context must be an Activity because the cast
     * throws otherwise. An id above 0 opens edit mode, and isCopy makes the first category load
     * apply MainApplication.copiedText.
     */
    public static void start(Context context, long id, int type, boolean isCopy) {
        Intent starter = new Intent(context, InputActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("type", type);
        starter.putExtra("iscopy", isCopy);
        ((Activity) context).startActivityForResult(starter, 1);
    }
    /**
     * Case-insensitive match on the category name that returns the first match, or 0 when nothing
     * matches.
     */
    private int findCategoryPositionByName(String nameCategory){
        int result = 0;
        for (int i = 0; i< categories.size(); i++){
            if(categories.get(i).getName().equalsIgnoreCase(nameCategory)) {
                result = i;
                break;
            }
        }
        return result;
    }
    /**
     * When an interstitial is loaded, this clears AdState.shouldShowAd so later back presses skip
     * the ad, then shows it, and the listener's onAdClosed finishes the screen. Otherwise the
     * screen closes at once.
     */
    public void showAdOrFinish(){
        if(interstitialAd.isLoaded()&&interstitialAd!=null){
            AdState.shouldShowAd=false;
            interstitialAd.show();
        } else finish();
    }
    /**
     * Back only takes the ad path while AdState.shouldShowAd is set.
     */
    @Override
    public void onBackPressed() {
        if(AdState.shouldShowAd) showAdOrFinish();
        else super.onBackPressed();
    }
    /**
     * Called by the presenter after an edited entry is saved. The widget refresh is wrapped in a
     * catch so that a failure there still lets the result be returned.
     */
    @Override
    public void onUpdated() {

        try {
           AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
           ComponentName componentName = new ComponentName(this, OneProvider.class);
           int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
           OneProvider oneProvider = new OneProvider();
           oneProvider.onUpdate( this, appWidgetManager, appWidgetIds);
        }catch (Exception ex){
           ex.printStackTrace();
        }
        // Moves the returned date into the previous month when its day falls before the configured
        // month start day plus one. For example, with start day 5 and a date of 3 March, 3 < 6, so
        // month 1 (February, zero-based) and day 3 are returned.
        if (calendar.get(Calendar.DATE) < (AppSettings.getMonthStartDay()+1)) {
           calendar.add(Calendar.MONTH, -1);
        }

        // The caller started this screen with request code 1 and receives the year, zero-based
        // month and day under these keys.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("year", calendar.get(Calendar.YEAR));
        returnIntent.putExtra("month", calendar.get(Calendar.MONTH));
        returnIntent.putExtra("day", calendar.get(Calendar.DATE));
        setResult(RESULT_OK, returnIntent);
        finish();

    }
    @Override
    public void setupListeners() {

    }

    /**
     * Same steps as onUpdated, run after a new entry has been inserted.
     */
    @Override
    public void onInserted() {

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName componentName = new ComponentName(this, OneProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            OneProvider oneProvider = new OneProvider();
            oneProvider.onUpdate( this, appWidgetManager, appWidgetIds);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (calendar.get(Calendar.DATE) < (AppSettings.getMonthStartDay()+1)) {
            calendar.add(Calendar.MONTH, -1);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("year", calendar.get(Calendar.YEAR));
        returnIntent.putExtra("month", calendar.get(Calendar.MONTH));
        returnIntent.putExtra("day", calendar.get(Calendar.DATE));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Refreshes the widget and closes without setting a result, unlike insert and update.
     */
    @Override
    public void onDeleted() {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName componentName = new ComponentName(this, OneProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            OneProvider oneProvider = new OneProvider();
            oneProvider.onUpdate( this, appWidgetManager, appWidgetIds);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        finish();
    }

    // result of the calculator dialog
    @Override
    public void onValueEntered(int requestCode, BigDecimal value) {
        // toPlainString avoids exponent notation. With a fraction, the integer part is set first
        // and the fraction is appended to whatever the field holds after that call. For example,
        // 1234.5 gives "1234", then that text plus ".5"; a whole value is set as it is.
        if(value.toPlainString().contains(".")){
        String[] amount = value.toPlainString().split("\\.");
        amountEdit.setText(""+amount[0]);
        amountEdit.setText(amountEdit.getText()+"."+amount[1]);
        }else{
            amountEdit.setText(""+value.toPlainString());
        }
    }

    /**
     * Runs after loadTransaction, once showCategories has set the list, so the category id can be
     * mapped to a spinner position. The calendar takes the stored date, so a save keeps that date
     * unless the user picks another.
     */
    @Override
    public void fillForm(Transaction2 t) {
        noteEdit.setText(""+t.getNote());
        amountEdit.setText(""+t.getAmount());
        dateText.setText(""+ DateFormatter.formatDate(t.getDate()));
        calendar.setTime(t.getDate());
        // An id that is not in the current type's list selects position 0.
        categorySpinner.setSelection(findCategoryPosition(t.getCategoryId().longValue()));
    }

    @Override
    public void showCategories(List<Category> categories) {
        this.categories = categories;
        if (categories.size() > 0) {
            SpinnerCategoryAdapter adapter = new SpinnerCategoryAdapter(this, categories);
            categorySpinner.setAdapter(adapter);

            // In edit mode the form is filled only after the categories exist, so the spinner
            // selection can be resolved. Every reload but a paste's, including the one in
            // onResume, refills the form from the database.
            if (transactionId > 0 && !pendingPaste) {

                presenter.loadTransaction(transactionId);
            } else {
                // A value of -1 means nothing was chosen during this session, so a default is
                // picked by name.
                if (selectedCategoryId <= -1) {
                    // select default category
                    if (transactionType == 0) {
                        // A match at position 0 reads the same as no match, so the second name is
                        // tried. If that also fails, position 0 is selected.
                        int defaultPosition = findCategoryPositionByName("makanan");
                        if (defaultPosition != 0) {
                            categorySpinner.setSelection(defaultPosition);
                        } else {
                            categorySpinner.setSelection(findCategoryPositionByName("food"));
                        }

                    } else {

                        int defaultPosition = findCategoryPositionByName("gaji");
                        if (defaultPosition != 0) {
                            categorySpinner.setSelection(defaultPosition);
                        } else {
                            categorySpinner.setSelection(findCategoryPositionByName("salary"));
                        }

                    }
                } else {
                    // Restores the category chosen before the reload, for example after returning
                    // from the category editor or switching type. A category that is not in the
                    // list gives position 0.
                    categorySpinner.setSelection(findCategoryPosition(selectedCategoryId));
                }
                // Expects at least four ':'-separated fields: type, category id, amount, note. The
                // type is not taken from the text here; the paste button set transactionType.
                if(pendingPaste){
                    if(MainApplication.copiedText!=null&&MainApplication.copiedText.length()>0){
                       String[] data = MainApplication.copiedText.split(":");
                        String data1 = data[1];
                        if(data1!=null){
                            // The category is set again here because the paste button made its own
                            // selection on the list loaded before this reload.
                            categorySpinner.setSelection(findCategoryPosition(Long.parseLong(data1.trim()+"")));
                        }
                        String data2 = data[2];
                        if(data2!=null){
                            amountEdit.setText(data2.trim()+"");
                        }
                        String data3 = data[3];
                        if(data3!=null){
                            noteEdit.setText(data3.trim()+"");
                        }
                    }
                    // Cleared so that reloads in later onResume calls refill an edited entry from
                    // the database again.
                    pendingPaste=false;
                }
            }
        }
    }

    /**
     * Binds the form views. The copy button is always shown, and in edit mode the title changes
     * and the delete button appears.
     */
    @Override
    public void initViews() {

        findViewById(R.id.ibCopy).setVisibility(View.VISIBLE);
        incomeButton = (TextView) findViewById(R.id.btnIncome);
        expenseButton = (TextView) findViewById(R.id.btnExpense);
        categorySpinner = (Spinner) findViewById(R.id.spCategory);
        dateText = (TextView) findViewById(R.id.tvDate);
        // The calendar must already exist; onCreate creates it before init() calls this.
        this.dateText.setText(DateFormatter.formatDate(this.calendar.getTime()));
        amountEdit = (EditText) findViewById(R.id.etAmount);
        // The watcher stays on the field; save later strips commas from its text before passing it
        // on.
        AmountTextWatcher w = new AmountTextWatcher(this.amountEdit);
        this.amountEdit.addTextChangedListener(w);
        noteEdit = (EditText) findViewById(R.id.etNote);
        // transactionId is read in onCreate before init(), so edit mode can be decided here.
        if (transactionId > 0) {
            this.setToolbarTitle(getString(R.string.transaction_detail));
            deleteButton = (ImageButton) findViewById(R.id.ibDelete);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        setToolbarTitle(getString(R.string.add_transaction));
        showBackButton(true);
        // The interstitial starts loading at creation so it may be ready by the time back is
        // pressed, and closing it finishes the screen.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }

        });
        // These keys match the ones start puts; the defaults give a new expense entry with no
        // paste.
        this.transactionId = getIntent().getExtras().getLong("id", -1);
        this.transactionType = getIntent().getExtras().getInt("type", 0);
        this.pendingPaste = getIntent().getExtras().getBoolean("iscopy",false);
        this.calendar = Calendar.getInstance();
        // init() runs initViews, which reads transactionId and calendar, so these must be set
        // first.
        this.presenter = new InputPresenter(this);
        this.presenter.init(this);
    }

    /**
     * Runs after onCreate and on every return, for example from the category editor, so the
     * categories reload each time and an edited entry is refilled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateTypeButtons();
    }

    /**
     * Opens a picker at the form's current date, limited to 1 January 2000 onward (month 0 is
     * January). Picking a date only updates the calendar and the label; nothing is stored until
     * save.
     */
    void showDatePicker() {
        Calendar minDate = Calendar.getInstance();
        minDate.set(2000, 0, 1);
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH);
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            this.calendar.set(year1, monthOfYear, dayOfMonth);
            this.calendar.add(Calendar.MONTH, 0);
            this.dateText.setText(DateFormatter.formatDate(this.calendar.getTime()));
        }, year, month, day);
        // Passing the dialog as its own button listener keeps the standard behaviour, where the
        // positive button delivers the chosen date to the callback.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), datePickerDialog);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime().getTime());

        datePickerDialog.show();
    }
    /**
     * The income and expense branches fall through to updateTypeButtons at the end, while every
     * other branch returns first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnIncome) {
            transactionType = 1;

        } else if (v.getId() == R.id.btnExpense) {
            transactionType = 0;
        } else if (v.getId() == R.id.tvDate) {
            showDatePicker();
            return;
        } else if (v.getId() == R.id.ibDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.delete));
            builder.setMessage(getString(R.string.are_you_sure_want_to_delete));
            builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                presenter.deleteTransaction(transactionId);

            });
            builder.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> {
                dialogInterface.cancel();
            });
            AlertDialog d = builder.create();
            // Outside touches don't dismiss the dialog, so only its two buttons close it.
            d.setCanceledOnTouchOutside(false);
            d.show();
            return;
        } else if (v.getId() == R.id.btSave) {
            // Empty and zero amounts are rejected first. With no categories for the type, there is
            // no id to save.
            if (!InputValidator.validate(this, amountEdit, InputValidator.ValidationRule.EMPTY)) return;
            if (!InputValidator.validate(this, amountEdit, InputValidator.ValidationRule.ZERO)) return;
            if (categories.size() == 0) {
                showMessage(getString(R.string.please_fill_in_the_data));
                return;
            }
            // Read from the presenter's list, which is the same list the spinner shows.
            selectedCategoryId = presenter.getCategoryId(categorySpinner.getSelectedItemPosition());
            String amount = amountEdit.getText().toString();
            // Commas are removed, so "1,250,000" becomes "1250000", and the amount is passed on as
            // text.
            amount=amount.replaceAll(",","");
            String note = noteEdit.getText().toString();
            Date date = calendar.getTime();
            // An id above 0 updates that row; otherwise a new row is inserted. Both callbacks
            // close the screen.
            if(transactionId>0){
                presenter.updateTransaction(transactionId,selectedCategoryId, amount, transactionType, note, date);
            }
            else presenter.insertTransaction(selectedCategoryId, amount, transactionType, note, date);
            return;
        } else if (v.getId() == R.id.ibCalc) {
          // Configured to start at 0, let the expression be edited and shown, apply operator
          // precedence and keep the value between 0 and 99999999999. The result comes back through
          // onValueEntered.
          try{ com.maltaisn.calcdialog.CalcDialog dialog = new com.maltaisn.calcdialog.CalcDialog();
            com.maltaisn.calcdialog.CalcSettings s = dialog.getSettings();
            s.setInitialValue(new BigDecimal("0"));
            s.setZeroShownWhenNoValue(true);
            s.setExpressionEditable(true);
            s.setExpressionShown(true);
            s.setShouldEvaluateOnOperation(true);
            s.setAnswerBtnShown(true);
            s.setSignBtnShown(true);
            s.setOrderOfOperationsApplied(true);

            s.setNumpadLayout(com.maltaisn.calcdialog.CalcNumpadLayout.CALCULATOR);
            s.setMinValue(new BigDecimal("0"));
            s.setMaxValue(new BigDecimal("99999999999"));
            FragmentManager fm = getSupportFragmentManager();
            // The tag check stops a second dialog from opening while one is already showing.
            if (fm.findFragmentByTag("calc_dialog") == null) {
                dialog.show(fm, "calc_dialog");


            }}catch(Exception e){e.printStackTrace();}
            return;
        } else if(v.getId()==R.id.ibEditCategory){
            // Saved so showCategories can reselect this category when onResume reloads the list
            // after the editor closes.
            selectedCategoryId = presenter.getCategoryId(categorySpinner.getSelectedItemPosition());
            CategoryActivity.start(this);
            return;
        } else if(v.getId()==R.id.ibCopy){
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.view_copy_paste, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable combined with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(() -> {

            });
            popupWindow.showAsDropDown(v);
            Button btnCopy = (Button) popupView.findViewById(R.id.btCopy);
            btnCopy.setOnClickListener(v1->{
               long categoryId = presenter.getCategoryId(categorySpinner.getSelectedItemPosition());
               // Stored as type, category id, amount and note joined by ": ", for example "0: 7:
               // 25,000: lunch". A ':' inside the amount or note adds extra fields, and paste
               // reads only the first four.
               MainApplication.copiedText= transactionType+": "+categoryId+": "+this.amountEdit.getText().toString()+": "+this.noteEdit.getText().toString();
               Toast.makeText(getApplicationContext(),getString(R.string.content_copied), Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
            });
            Button btnPaste = (Button) popupView.findViewById(R.id.btPaste);
            btnPaste.setOnClickListener(v1->{

                if(MainApplication.copiedText!=null&&MainApplication.copiedText.length()>0){
                    // Set first so the reload started by updateTypeButtons applies the category,
                    // amount and note again once the new type's list arrives, and skips the
                    // database refill in edit mode.
                    pendingPaste=true;
                   String[] data = MainApplication.copiedText.split(":");
                    String data0 = data[0];
                    if(data0!=null){
                        // Unlike a copy-mode launch, paste takes the type from the text, and a
                        // non-numeric first field makes parseInt throw.
                        transactionType = Integer.parseInt(data0.trim());
                        updateTypeButtons();
                    }
                    String data1 = data[1];
                    if(data1!=null){

                       // This selection uses the list still loaded for the previous type, and
                       // showCategories sets it again after the reload.
                       categorySpinner.setSelection(findCategoryPosition(Long.parseLong(data1.trim()+"")));
                    }
                    String data2 = data[2];
                    if(data2!=null){

                       amountEdit.setText(data2.trim()+"");
                    }
                    String data3 = data[3];
                    if(data3!=null){

                      noteEdit.setText(data3.trim()+"");
                    }
                }


                popupWindow.dismiss();
            });
            // Paste stays hidden until something has been copied during this app process.
            if(MainApplication.copiedText==null){
            btnPaste.setVisibility(View.GONE);}
            return;
        }
        updateTypeButtons();
    }
}
