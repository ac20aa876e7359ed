/*
 * Settings screen with one switch that turns carry-over on or off. onCreate builds a
 * CarryOverPresenter, whose init creates the preference store and calls back initViews and
 * setupListeners, and then loadCarryOver reads the stored flag into the switch. A click on the
 * save button sends the switch state to the presenter, which stores it and calls showSaveResult
 * for the confirmation message.
 */
package com.sylabex.catatankeuangan.feature.setting.carryover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;

public class CarryOverActivity extends BaseActivity implements CarryOverView,
        View.OnClickListener {
    public static void start(Context context) {
        Intent starter = new Intent(context, CarryOverActivity.class);
        context.startActivity(starter);
    }

    private CarryOverPresenter presenter;

    private Switch carryOverSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carryover);

        setToolbarTitle(getString(R.string.set_carry_over));
        showBackButton(true);

        presenter = new CarryOverPresenter(this);
        // init has to run before loadCarryOver, because setCarryOver uses the switch that
        // initViews looks up.
        presenter.init(this);

        presenter.loadCarryOver();
    }

    @Override
    public void initViews() {
        carryOverSwitch = (Switch) findViewById(R.id.sCarryOver);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void setCarryOver(boolean isCarryOver) {
        carryOverSwitch.setChecked(isCarryOver);
    }

    @Override
    public void showSaveResult(boolean isPlus) {
        // A true value shows the activated message and false shows the deactivated one.
        String message = isPlus ? getString(R.string.carry_over_successfully_activated) :
                getString(R.string.carry_over_successfully_deactivated);

        showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Only the save button id is handled, so other clicks do nothing.
        if (v.getId() == R.id.btSave) {
            presenter.saveCarryOver(carryOverSwitch.isChecked());
        }
    }
}
