/*
 * Offers three actions for getting a picture: take a photo with the camera into a file the caller
 * chooses, pick an image from the gallery, or cancel. Both picture actions are launched with
 * startActivityForResult on the context, so their results arrive in that Activity. Every tap,
 * cancel included, closes the dialog.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.VAR;

import java.io.File;

public class SelectorPicDialog extends Dialog implements View.OnClickListener {
    private TextView tv_photograph, tv_album, tv_cancel;
    /**
     * This must be an Activity, because onClick casts it in order to start activities for a
     * result.
     */
    private Context context;

    public SelectorPicDialog(Context context, File path) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        photoSavePath = path;
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_selector_pic);
        tv_photograph = (TextView) findViewById(R.id.tv_photograph);
        tv_album = (TextView) findViewById(R.id.tv_album);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_photograph.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photograph:
                // Request codes VAR.PHOTO_HRAPH (camera) and VAR.PHOTO_ALBUM (gallery) must match
                // what the host Activity checks for.
                Intent intent = getTakePickIntent(photoSavePath);
                ((Activity)context).startActivityForResult(intent, VAR.PHOTO_HRAPH);
                break;
            case R.id.tv_album:
                Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ((Activity)context).startActivityForResult(intent2, VAR.PHOTO_ALBUM);
                break;
            case R.id.tv_cancel:
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * The camera is asked to write the captured photo into this file. It is set once in the
     * constructor and reused on every camera tap.
     */
    private File photoSavePath;

    /**
     * Builds an image-capture intent whose EXTRA_OUTPUT is a file Uri made from f, so the camera
     * app saves the photo at that path rather than only returning a result.
     */
    private Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
