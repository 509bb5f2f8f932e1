/*
 * Binds the content entries of one task section. Each row shows a name, an optional author, a
 * finished or unfinished panel chosen by status, and, in manage mode, a selection icon. Selection
 * lives in the static MyLearnTaskFragment.manageTask collection keyed by entry id, so it is shared
 * by every instance of this adapter and outlives any single bind. Tapping either status panel
 * opens the entry's url in WebviewActivity2.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.entity.MyLearnTaskContentBean;
import com.evvinia.xueshahao.fragment.MyLearnTaskFragment;

import java.util.List;

public class MyLearnTaskContentAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<MyLearnTaskContentBean> listInfo;
    /**
     * Set from the constructor; the selection icon is shown only while it is true.
     */
    Boolean isManage = false;

    public MyLearnTaskContentAdapter(Activity activity, Boolean isManage, List<MyLearnTaskContentBean> listInfo) {
        this.mActivity = activity;
        this.isManage = isManage;
        // The list is kept as passed, not copied, so getdata and the caller share it.
        this.listInfo = listInfo;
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

    public List<MyLearnTaskContentBean> getdata() {
        return listInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_my_learn_task_content, null);
            holder = new ViewHolder();

            holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
            holder.ll_finish = (LinearLayout) convertView.findViewById(R.id.ll_finish);
            holder.ll_nufinish = (LinearLayout) convertView.findViewById(R.id.ll_nufinish);
            holder.iv_manage = (ImageView) convertView.findViewById(R.id.iv_manage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyLearnTaskContentBean data = listInfo.get(position);
        // Status 2 shows the finished panel and any other value shows the unfinished one. Both are
        // set each time because rows are recycled.
        if (data.getStatus() == 2) {
            holder.ll_finish.setVisibility(View.VISIBLE);
            holder.ll_nufinish.setVisibility(View.GONE);
        } else {
            holder.ll_finish.setVisibility(View.GONE);
            holder.ll_nufinish.setVisibility(View.VISIBLE);
        }
        holder.tv_book_name.setText(data.getName());
        // An empty author hides the author line, so a recycled row never keeps the previous
        // entry's author.
        if (data.getAuthor().length() > 0) {
            holder.tv_author_name.setText(data.getAuthor());
            holder.tv_author_name.setVisibility(View.VISIBLE);
        } else {
            holder.tv_author_name.setVisibility(View.GONE);
        }
        if (isManage) {
            holder.iv_manage.setVisibility(View.VISIBLE);
            // The icon reflects whether this id is already in manageTask, so selections made
            // earlier survive scrolling and rebinding.
            if (MyLearnTaskFragment.manageTask.contains(data.getId())) {
                holder.iv_manage.setImageResource(R.drawable.learn_task_man_y);
            } else {
                holder.iv_manage.setImageResource(R.drawable.learn_task_man);
            }
        } else {
            holder.iv_manage.setVisibility(View.GONE);
        }
        // Registered even when the icon is hidden; a GONE view receives no taps, so toggling only
        // happens in manage mode.
        holder.iv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageView iv_manage = (ImageView) arg0;
                // Toggles membership of the id and swaps the icon directly on the tapped view,
                // without rebinding the list. For example, tapping an unselected entry adds its id
                // and shows learn_task_man_y; tapping it again removes the id and restores
                // learn_task_man.
                if (MyLearnTaskFragment.manageTask.contains(data.getId())) {
                    MyLearnTaskFragment.manageTask.remove(data.getId());
                    iv_manage.setImageResource(R.drawable.learn_task_man);
                } else {
                    MyLearnTaskFragment.manageTask.add(data.getId());
                    iv_manage.setImageResource(R.drawable.learn_task_man_y);
                }
            }
        });
        // Both panels open the same url; only one of them is visible for a given status.
        holder.ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, WebviewActivity2.class);
                intent.putExtra("url", data.getUrl());
                mActivity.startActivity(intent);
            }
        });
        holder.ll_nufinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, WebviewActivity2.class);
                intent.putExtra("url", data.getUrl());
                mActivity.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_book_name;
        TextView tv_author_name;

        LinearLayout ll_finish;
        LinearLayout ll_nufinish;

        ImageView iv_manage;
    }

}
