/*
 * Two-button confirmation dialog: a title line plus cancel and confirm buttons, each press handed
 * to the caller's IClickCallback. The text and background setters only change views that init has
 * already found, so they work at any time after construction.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;

public class ConfirmDialog extends Dialog implements View.OnClickListener{


    private TextView tv_title;
    private Button cancel;
    private Button confim;
    private IClickCallback iClickCallback;
    private String mTitle;


    public ConfirmDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        init();
    }

    public ConfirmDialog(Context context, String msg){
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mTitle = msg;
        init();
    }

    /**
     * The constructor's title is applied here because the TextView exists only after
     * setContentView; text that Common.empty rejects keeps the layout's default.
     */
    private void init(){
        setContentView(R.layout.dialog_confirm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cancel = (Button) findViewById(R.id.btn_cancel);
        confim = (Button) findViewById(R.id.btn_confim);

        cancel.setOnClickListener(this);
        confim.setOnClickListener(this);

        if (!Common.empty(mTitle))
            setTitle(mTitle);
    }

    public void setConfirmButtonText(String text){
        confim.setText(text);
    }
    public void setCancelButtonText(String text){
        cancel.setText(text);
    }

    public void setTitle(String msg) {
        mTitle = msg;
        tv_title.setText(mTitle);
    }
    public void setCancelBackgound(int resId){
        cancel.setBackgroundResource(resId);
    }
    public void setConfimBackgound(int resId){
        confim.setBackgroundResource(resId);
    }



    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }
    /**
     * The callback is invoked without a null check, so setClickCallback must come before any
     * button press; the dialog stays open unless the callback closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                iClickCallback.onCancel();
                break;
            case R.id.btn_confim:
                iClickCallback.onConfirm();
                break;

            default:
                break;
        }
    }
    /**
     * Skips super.dismiss when not showing, so dismissing twice is harmless.
     */
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }
    public interface IClickCallback{
        void onCancel();
        void onConfirm();
    }
}
