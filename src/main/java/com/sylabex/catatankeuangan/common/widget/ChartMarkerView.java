package com.sylabex.catatankeuangan.common.widget;

import android.content.Context;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;

/**
 * The marker over a tapped point of the chart detail's line: the point's sum as an amount.
 * The layout needs a TextView with the id tvContent.
 */
public class ChartMarkerView extends MarkerView {

    private TextView content;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        content = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        content.setText(AppSettings.getCurrencySymbol() + " " + CurrencyFormatter.format(String.valueOf(e.getY())));
        super.refreshContent(e, highlight);
    }
}
