/*
 * Two-option picker that writes the chosen option's text into a TextView supplied by the caller
 * and then closes.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvinia.xueshahao.R;

public class GenderDialog extends Dialog implements View.OnClickListener {

    TextView text;
    private TextView tv_gender_1;
    private TextView tv_gender_2;
    public GenderDialog(Context context,TextView text) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.text = text;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_gender);
        tv_gender_1 = (TextView) findViewById(R.id.tv_gender_1);
        tv_gender_2 = (TextView) findViewById(R.id.tv_gender_2);
        tv_gender_1.setOnClickListener(this);
        tv_gender_2.setOnClickListener(this);

    }

    /**
     * Any click dismisses, even an unknown id; the target gets the option's text exactly as the
     * layout shows it, so its value follows the layout strings.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gender_1:
                text.setText(tv_gender_1.getText().toString());
                break;
            case R.id.tv_gender_2:
                text.setText(tv_gender_2.getText().toString());
                break;

            default:
                break;
        }
        dismiss();
    }

    /**
     * Guarded so that the call from onClick does nothing if the dialog is already gone.
     */
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }

}
