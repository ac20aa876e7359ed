/*
 * Robolectric test that a home-screen widget placed with OneProvider shows income, expense and
 * balance, and that saving an income through the input screen changes it. A transaction dated a
 * month back is stored first, and the widget's all-zero figures show it lies outside the period
 * the widget counts. The test never asks the widget to update, so the new figures must follow from
 * the save itself.
 */
package com.sylabex.catatankeuangan.feature.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.feature.widget.one.OneProvider;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneProviderTest {

    @Test
    public void addingATransactionChangesThePlacedWidget() {
        Activity main = AppRunner.launch();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        ((MainApplication) main.getApplication()).getDaoSession().getTransactionDao()
                .insert(new Transaction2(null, "500", lastMonth.getTime(), 1, 1L, "outside the period"));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        // createWidget places the widget with the widget_one layout; getViewFor gives its current
        // views and is read again after the save.
        int widget = widgets.createWidget(OneProvider.class, R.layout.widget_one);
        assertEquals("Rp0 Rp0 Rp0", amounts(widgets.getViewFor(widget)));

        // The menu button opens the input screen; settle runs after opening it and after choosing
        // income, before the amount field is filled.
        main.findViewById(R.id.fabMenu).performClick();
        Activity input = AppRunner.follow(main);
        AppRunner.settle();
        input.findViewById(R.id.btnIncome).performClick();
        AppRunner.settle();
        ((EditText) input.findViewById(R.id.etAmount)).setText("1250000");
        input.findViewById(R.id.btSave).performClick();

        // Only the new 1250000 income counts: expense stays Rp0, and the balance equals the
        // income, shown with comma grouping.
        assertEquals("Rp1,250,000 Rp0 Rp1,250,000", amounts(widgets.getViewFor(widget)));
    }

    /** Income, expense and balance as the widget shows them. */
    private static String amounts(View widget) {
        return ((TextView) widget.findViewById(R.id.tvIncome)).getText() + " "
                + ((TextView) widget.findViewById(R.id.tvExpense)).getText() + " "
                + ((TextView) widget.findViewById(R.id.tvBalance)).getText();
    }
}
