/*
 * Shows three career-type options, reports the tapped one to a callback as 1, 2 or 3, and then
 * closes itself.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvinia.xueshahao.R;

public class TargetCareerDialog extends Dialog implements View.OnClickListener {
    private TextView tv_type_1,tv_type_2,tv_type_3;

    public TargetCareerDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_target_career);
        tv_type_1 = (TextView) findViewById(R.id.tv_type_1);
        tv_type_2 = (TextView) findViewById(R.id.tv_type_2);
        tv_type_3 = (TextView) findViewById(R.id.tv_type_3);
        tv_type_1.setOnClickListener(this);
        tv_type_2.setOnClickListener(this);
        tv_type_3.setOnClickListener(this);
    }


    /**
     * Call this before the dialog is shown, because onClick invokes the callback without a null
     * check.
     */
    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type_1:
                iClickCallback.data(1);
                break;
            case R.id.tv_type_2:
                iClickCallback.data(2);
                break;
            case R.id.tv_type_3:
                iClickCallback.data(3);
                break;
        }
        dismiss();
    }

    private IClickCallback iClickCallback;

    public interface IClickCallback {
        void data(int type);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
