/*
 * Binds career cards that show a name, a progress bar and an image loaded through
 * MyApplication.bitmapUtils from a URL built from the card's img_id. getCount can cap how many
 * cards are shown via showCount. Every image frame is sized to a quarter of the screen width
 * passed to the constructor. Tapping the iv_pic_p image opens the card's url in WebviewActivity2
 * with a slide-in transition.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.entity.CareerBean;

import java.util.ArrayList;
import java.util.List;

public class MyTargetCareerAdapter extends BaseAdapter {

    private Activity mActivity;

    private List<CareerBean> listInfo;

    int mScreenWidth;

    /**
     * Zero or less means no cap; a positive value limits how many rows the list shows.
     */
    public int showCount = 0;

    String From = "";
    String url = "";

    public void setinfo(String From) {
        this.From = From;
    }

    public MyTargetCareerAdapter(Activity activity, int mScreenWidth) {
        this.mActivity = activity;
        this.listInfo = new ArrayList<CareerBean>();
        this.mScreenWidth = mScreenWidth;
    }

    @Override
    public int getCount() {
        // Returns the smaller of showCount and the list size when showCount is positive. For
        // example, showCount 3 with 5 items gives 3, with 2 items gives 2, and showCount 0 gives
        // all 5.
        if (showCount > 0) {
            if (listInfo.size() > 0) {
                if (listInfo.size() > showCount)
                    return showCount;
                else
                    return listInfo.size();
            } else {
                return listInfo.size();
            }
        } else {
            return listInfo.size();
        }
    }

    @Override
    public Object getItem(int position) {

        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public List<CareerBean> getdata() {
        return listInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_my_target_career, null);
            holder = new ViewHolder();
            holder.fl_pic = (FrameLayout) convertView.findViewById(R.id.fl_pic);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_pic_p = (ImageView) convertView.findViewById(R.id.iv_pic_p);
            // Frame height is set once at inflation, using integer division: a width of 1080 gives
            // 270. Recycled rows keep that height.
            android.view.ViewGroup.LayoutParams layoutParams = holder.fl_pic.getLayoutParams();
            layoutParams.height = mScreenWidth / 4;
            holder.fl_pic.setLayoutParams(layoutParams);
            holder.tv_name = (TextView) convertView.findViewById(R.id.iv_name);
            holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CareerBean dataBean = listInfo.get(position);
        holder.tv_name.setText(dataBean.getName());
        // Progress is set on every bind, so a recycled card never keeps the previous card's value.
        holder.progressBar1.setProgress(dataBean.getProgress());

        MyApplication.bitmapUtils.display(holder.iv_pic, "http://www.img-host.example/file/getImg?img_id=" + dataBean.getImg_id());
        holder.iv_pic_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read from the captured item at tap time and stored in the shared
                // field, which then holds the last tapped card's url.
                url = dataBean.getUrl();
                Intent intent = new Intent(mActivity,
                        WebviewActivity2.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
                // The transition override comes right after startActivity, where Android applies
                // it to that launch.
                mActivity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        return convertView;
    }

    class ViewHolder {
        FrameLayout fl_pic;
        ImageView iv_pic;
        ImageView iv_pic_p;
        TextView tv_name;
        ProgressBar progressBar1;
    }

}
