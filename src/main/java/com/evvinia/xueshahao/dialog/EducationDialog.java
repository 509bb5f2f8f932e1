/*
 * Full-screen picker that lists strings in a ListView and reports the tapped row's position and
 * text to an IClickCallback. setData replaces the contents of listInfo and notifies the adapter,
 * which reads listInfo directly for its count and row text. A tap does not dismiss the dialog.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.xueshahao.R;

import java.util.ArrayList;
import java.util.List;

public class EducationDialog extends Dialog {
    private Context context;
    List<String> listInfo = new ArrayList<String>();
    ListView lv_data;
    EducationAdapter educationAdapter;
    private IClickCallback iClickCallback;
    public EducationDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_education);
        lv_data = (ListView) findViewById(R.id.lv_data);
        educationAdapter = new EducationAdapter();
        lv_data.setAdapter(educationAdapter);

    }

    /**
     * Clears first and then copies the items, so the caller's list is not kept; e.g. setData with
     * three strings leaves exactly three rows. A null argument throws from addAll after the old
     * rows are already cleared.
     */
    public void setData(List<String> listI) {
        listInfo.clear();
        listInfo.addAll(listI);
        educationAdapter.notifyDataSetChanged();
    }

    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }
    public interface IClickCallback {
        void data(int position, String info);
    }

    class EducationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and tags it with a holder only for a new view; a recycled view reuses
            // the holder in its tag.
            if(convertView==null){
                convertView= LayoutInflater.from(context).inflate(
                        R.layout.item_dialog_listview, null);
                holder=new ViewHolder();
                holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.tv_text.setText(listInfo.get(position));

            // A fresh listener is attached on every bind because recycled views move between
            // positions; each one keeps its own position, and the callback must be set before any
            // tap.
            holder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClickCallback.data(position,listInfo.get(position));
                }
            });
            return convertView;
        }
        class ViewHolder{
            TextView tv_text;

        }
    }
}
