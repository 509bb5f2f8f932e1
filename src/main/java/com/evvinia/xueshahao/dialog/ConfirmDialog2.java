/*
 * Two-button confirmation dialog on the dialog_confirm2 layout: a title with cancel and confirm
 * buttons whose presses go to the caller's IClickCallback. The setters change text and backgrounds
 * on views that init has already found, so they can be called at any time after construction.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener{


    private TextView tv_title;
    private Button cancel;
    private Button confim;
    private IClickCallback iClickCallback;
    private String mTitle;


    public ConfirmDialog2(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        init();
    }

    public ConfirmDialog2(Context context, String msg){
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mTitle = msg;
        init();
    }

    /**
     * The title stored by the constructor is set only after setContentView creates the TextView;
     * text that Common.empty rejects leaves the layout's own text.
     */
    private void init(){
        setContentView(R.layout.dialog_confirm2);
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
     * setClickCallback must be called before either button is pressed, since the callback is used
     * unchecked; neither press closes the dialog by itself.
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
     * Returns quietly when the dialog is not showing, so extra calls are harmless.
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
