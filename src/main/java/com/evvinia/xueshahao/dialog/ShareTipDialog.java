/*
 * A two-button prompt that forwards cancel and confirm taps to a callback set by the caller. The
 * window background is made transparent so only the layout's own drawing shows.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evvinia.xueshahao.R;

public class ShareTipDialog extends Dialog implements View.OnClickListener {
    private Button cancel,confim;

    public ShareTipDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_share_tip);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancel = (Button) findViewById(R.id.btn_cancel);
        confim = (Button)findViewById(R.id.btn_confim);
        cancel.setOnClickListener(this);
        confim.setOnClickListener(this);
    }


    private IClickCallback iClickCallback;

    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }

    /**
     * This handler does not dismiss the dialog, so closing it is left to the callback.
     * setClickCallback must be called before any tap, because the callback is used without a null
     * check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                iClickCallback.onCancel();
                break;
            case R.id.btn_confim:
                iClickCallback.onConfirm();
                break;
        }
    }

    public interface IClickCallback {
        void onCancel();

        void onConfirm();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
