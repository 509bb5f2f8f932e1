/*
 * Lets the user pick one of five identity options and writes the chosen label into a TextView that
 * the caller owns. The caller opens the dialog through initPressed. That method highlights the
 * option whose label equals the target's current text and then shows the dialog. A tap copies that
 * option's label into the target and reports its position, 1 to 5, through the callback. It then
 * refreshes the highlight and closes the dialog.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvinia.xueshahao.R;

public class IdentityDialog extends Dialog implements View.OnClickListener {
    /**
     * These are the five option views, found in init. Their displayed labels are both compared
     * with the target text and copied into it.
     */
    private TextView tv_identity_1,tv_identity_2,tv_identity_3,tv_identity_4,tv_identity_5;

    public IdentityDialog(Context context,TextView text) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.text = text;
        init();
    }

    /**
     * The target TextView comes from the caller. initPressed reads it to decide the highlight, and
     * onClick overwrites it with the chosen label.
     */
    TextView text;

    private void init() {
        setContentView(R.layout.dialog_identity);
        tv_identity_1 = (TextView) findViewById(R.id.tv_identity_1);
        tv_identity_2 = (TextView) findViewById(R.id.tv_identity_2);
        tv_identity_3 = (TextView) findViewById(R.id.tv_identity_3);
        tv_identity_4 = (TextView) findViewById(R.id.tv_identity_4);
        tv_identity_5 = (TextView) findViewById(R.id.tv_identity_5);
        tv_identity_1.setOnClickListener(this);
        tv_identity_2.setOnClickListener(this);
        tv_identity_3.setOnClickListener(this);
        tv_identity_4.setOnClickListener(this);
        tv_identity_5.setOnClickListener(this);
    }

    /**
     * Each option is set pressed only on an exact string match. If the target text matches no
     * label, none is pressed; if two labels are equal, both are. The method ends by calling
     * show(), so it is the entry point for displaying the dialog.
     */
    public void initPressed(){
        if(text.getText().toString().equals(tv_identity_1.getText().toString())){
            tv_identity_1.setPressed(true);
        }else {
            tv_identity_1.setPressed(false);
        }
        if(text.getText().toString().equals(tv_identity_2.getText().toString())){
            tv_identity_2.setPressed(true);
        }else {
            tv_identity_2.setPressed(false);
        }
        if(text.getText().toString().equals(tv_identity_3.getText().toString())){
            tv_identity_3.setPressed(true);
        }else {
            tv_identity_3.setPressed(false);
        }
        if(text.getText().toString().equals(tv_identity_4.getText().toString())){
            tv_identity_4.setPressed(true);
        }else {
            tv_identity_4.setPressed(false);
        }
        if(text.getText().toString().equals(tv_identity_5.getText().toString())){
            tv_identity_5.setPressed(true);
        }else {
            tv_identity_5.setPressed(false);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_identity_1:
                text.setText(tv_identity_1.getText().toString());
                iClickCallback.data(1);
                break;
            case R.id.tv_identity_2:
                text.setText(tv_identity_2.getText().toString());
                iClickCallback.data(2);
                break;
            case R.id.tv_identity_3:
                text.setText(tv_identity_3.getText().toString());
                iClickCallback.data(3);
                break;
            case R.id.tv_identity_4:
                text.setText(tv_identity_4.getText().toString());
                iClickCallback.data(4);
                break;
            case R.id.tv_identity_5:
                text.setText(tv_identity_5.getText().toString());
                iClickCallback.data(5);
                break;
        }
        // This runs while the dialog is still open, so the show() inside initPressed finds it
        // already showing. The dismiss on the next line then closes it.
        initPressed();
        dismiss();
    }

    private IClickCallback iClickCallback;

    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }

    public interface IClickCallback{
        void data(int type);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
