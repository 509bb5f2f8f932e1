/*
 * Single-button notice on the dialog_confirm3 layout: a title and one confirm button whose press
 * goes to an optional IClickCallback.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;

public class ConfirmDialog3 extends Dialog implements View.OnClickListener{


    private TextView tv_title;
    private Button confim;
    private IClickCallback iClickCallback;
    private String mTitle;


    public ConfirmDialog3(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        init();
    }

    public ConfirmDialog3(Context context, String msg){
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mTitle = msg;
        init();
    }

    /**
     * The constructor's title is set after the views are found; text that Common.empty rejects
     * keeps the layout default.
     */
    private void init(){
        setContentView(R.layout.dialog_confirm3);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_title = (TextView) findViewById(R.id.tv_title);
        confim = (Button) findViewById(R.id.btn_confim);

        confim.setOnClickListener(this);

        if (!Common.empty(mTitle))
            setTitle(mTitle);
    }

    public void setConfirmButtonText(String text){

        confim.setText(text);
    }

    public void setTitle(String msg) {
        mTitle = msg;
        tv_title.setText(mTitle);
    }
    public void setConfimBackgound(int resId){
        confim.setBackgroundResource(resId);
    }



    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }
    /**
     * With no callback set, the press is ignored and the dialog stays open; with one set, the
     * callback decides whether the dialog closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confim:
                if (iClickCallback != null) {
                    iClickCallback.onConfirm();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Only dismisses while showing, so a second call does nothing.
     */
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }
    public interface IClickCallback{
        void onConfirm();
    }
}
