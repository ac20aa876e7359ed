/*
 * Screen that shows the saved security question and reveals the saved PIN once the typed answer
 * matches. onCreate builds the presenter, whose init calls initViews and setupListeners before
 * loadSecurityQuestion runs. That order means the fields exist by the time showQuestion fills
 * them. The answer is checked here against the answer handed over with the question, and only a
 * match asks the presenter for the PIN.
 */
package com.sylabex.catatankeuangan.feature.forgotpin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;

public class ForgotPinActivity extends BaseActivity implements ForgotPinView {

    private ForgotPinPresenter presenter;

    private EditText questionField;
    private EditText answerField;
    /**
     * Stays null when no question is stored, so every submit is then rejected.
     */
    private String savedAnswer;

    public static void start(Context context) {
        Intent i = new Intent(context, ForgotPinActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);

        //Setup Header
        setToolbarTitle(getString(R.string.forgot_pin));
        showBackButton(true);

        presenter = new ForgotPinPresenter(this);
        presenter.init(this);
        presenter.loadSecurityQuestion();
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void showQuestion(String question, String savedAnswer) {
        this.savedAnswer = savedAnswer;
        questionField.setText(question + "");
    }

    @Override public void showPin(String pin) {
        showMessage(getString(R.string.your_pin) + " : " + pin);
    }

    /**
     * Ignores any view other than btSubmit. The comparison ignores case, so "Blue" matches "blue".
     */
    public void onClick(View v) {
        if (v.getId() != R.id.btSubmit) {
            return;
        }

        if (savedAnswer == null || !savedAnswer.equalsIgnoreCase(answerField.getText().toString())) {
            showMessage(getString(R.string.question_is_wrong));
            return;
        }

        presenter.showPin();
    }

    @Override
    public void initViews() {
        findViewById(R.id.ibSave).setVisibility(View.GONE);

        questionField = (EditText) findViewById(R.id.etQuestion);
        answerField = (EditText) findViewById(R.id.etAnswer);
        answerField.requestFocus();
    }
}
