/*
 * Binds a list of learning-task rows. Each row has a title and up to three sections (base,
 * intimacy, other), and each section nests its own list of content entries through
 * MyLearnTaskContentAdapter. A section appears only when Common.empty reports its list as not
 * empty. The base and intimacy sections also switch between two state panels by a status code, and
 * either panel opens the task's url in WebviewActivity2 via stateClick. The isManage flag is
 * handed to every nested adapter when a row is bound, so nested lists follow whatever value it
 * holds at that bind.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.entity.MyLearnTaskBean;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyLearnTaskAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<MyLearnTaskBean> listInfo;
    /**
     * Read only in getView, so a change reaches the nested lists once rows are rebound, for
     * example after notifyDataSetChanged.
     */
    public Boolean isManage = false;

    public MyLearnTaskAdapter(Activity activity) {
        this.mActivity = activity;
        listInfo = new ArrayList<MyLearnTaskBean>();
    }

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

    /**
     * Returns the backing list itself rather than a copy, so items added or removed through it are
     * what getCount and getView see.
     */
    public List<MyLearnTaskBean> getdata() {
        return listInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a new row; recycled rows reuse
        // the holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_my_learn_task, null);
            holder = new ViewHolder();

            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

            holder.ll_base = (LinearLayout) convertView.findViewById(R.id.ll_base);
            holder.ll_base_state_1 = (LinearLayout) convertView.findViewById(R.id.ll_base_state_1);
            holder.ll_base_state_2 = (LinearLayout) convertView.findViewById(R.id.ll_base_state_2);
            holder.lv_base = (MyListView) convertView.findViewById(R.id.lv_base);

            holder.ll_intimacy = (LinearLayout) convertView.findViewById(R.id.ll_intimacy);
            holder.ll_intimacy_state_1 = (LinearLayout) convertView.findViewById(R.id.ll_intimacy_state_1);
            holder.ll_intimacy_state_2 = (LinearLayout) convertView.findViewById(R.id.ll_intimacy_state_2);
            holder.lv_intimacy = (MyListView) convertView.findViewById(R.id.lv_intimacy);

            holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.lv_other = (MyListView) convertView.findViewById(R.id.lv_other);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyLearnTaskBean data = listInfo.get(position);

        holder.tv_title.setText(data.getTitle());

        // Every branch sets the visibility of each panel it governs, because a recycled row still
        // carries the previous item's panels and listeners.
        if (!Common.empty(data.getBasicDegreeList())) {
            holder.ll_base.setVisibility(View.VISIBLE);
            // Status 2 shows the second panel; any other value, such as 0 or 1, shows the first.
            // Both panels open the same task url.
            if (data.getBasic_degree_status() == 2) {
                holder.ll_base_state_1.setVisibility(View.GONE);
                holder.ll_base_state_2.setVisibility(View.VISIBLE);
                holder.ll_base_state_2.setOnClickListener(new stateClick(data.getUrl()));
            } else {
                holder.ll_base_state_1.setVisibility(View.VISIBLE);
                holder.ll_base_state_2.setVisibility(View.GONE);
                holder.ll_base_state_1.setOnClickListener(new stateClick(data.getUrl()));
            }
            // A fresh nested adapter is built on every bind, so it picks up the current isManage
            // and this item's list rather than the recycled row's.
            MyLearnTaskContentAdapter adapter = new MyLearnTaskContentAdapter(mActivity, isManage, data.getBasicDegreeList());
            holder.lv_base.setAdapter(adapter);
        } else {
            holder.ll_base.setVisibility(View.GONE);
        }
        if (!Common.empty(data.getAdvanceDegreeList())) {
            holder.ll_intimacy.setVisibility(View.VISIBLE);
            if (data.getAdvance_degree_status() == 2) {
                holder.ll_intimacy_state_1.setVisibility(View.GONE);
                holder.ll_intimacy_state_2.setVisibility(View.VISIBLE);
                holder.ll_intimacy_state_2.setOnClickListener(new stateClick(data.getUrl()));
            } else {
                holder.ll_intimacy_state_1.setVisibility(View.VISIBLE);
                holder.ll_intimacy_state_2.setVisibility(View.GONE);
                holder.ll_intimacy_state_1.setOnClickListener(new stateClick(data.getUrl()));
            }
            MyLearnTaskContentAdapter adapter = new MyLearnTaskContentAdapter(mActivity, isManage, data.getAdvanceDegreeList());
            holder.lv_intimacy.setAdapter(adapter);
        } else {
            holder.ll_intimacy.setVisibility(View.GONE);
        }
        // The other section has no status panels; it only shows or hides its nested list.
        if (!Common.empty(data.getOtherDegreeList())) {
            holder.ll_other.setVisibility(View.VISIBLE);
            MyLearnTaskContentAdapter adapter = new MyLearnTaskContentAdapter(mActivity, isManage, data.getOtherDegreeList());
            holder.lv_other.setAdapter(adapter);
        } else {
            holder.ll_other.setVisibility(View.GONE);
        }
        // Setting a listener makes the row container clickable, so taps on it land here and do
        // nothing.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        return convertView;
    }

    class ViewHolder {


        LinearLayout ll_item;
        TextView tv_title;

        LinearLayout ll_base;
        LinearLayout ll_base_state_1;
        LinearLayout ll_base_state_2;
        MyListView lv_base;

        LinearLayout ll_intimacy;
        LinearLayout ll_intimacy_state_1;
        LinearLayout ll_intimacy_state_2;
        MyListView lv_intimacy;

        LinearLayout ll_other;
        MyListView lv_other;
    }

    /**
     * Captures the url at bind time, so each listener opens the url of the item it was created
     * for, even after the row view is recycled.
     */
    private class stateClick implements View.OnClickListener {
        public String url;

        public stateClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, WebviewActivity2.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }
    }
}
