/*
 * Binds news items to rows with a thumbnail, a name, a converted creation time and a text color
 * for read or unread. Callers fill the list from getdata, choose a source with setinfo, and may
 * cap rows with showCount. Tapping a row marks its item read, refreshes the list and opens
 * WebviewActivity2 with the item's URL. It logs an analytics event only when no source id was
 * given.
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

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.entity.InfomationBean;
import com.evvinia.xueshahao.util.Sys;
import com.evvinia.xueshahao.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InfomationAdapter extends BaseAdapter {

	public static String Industry = "industry";
	public static String Career = "career";
	public static String Major = "major";
	public static String Recommend = "recommend";
	String From = "";
	/**
	 * Left empty by default; an empty id marks a click as coming from the recommend list.
	 */
	String fromId = "";
	public int showCount = 0;

	private Activity mActivity;

	private List<InfomationBean> listInfo;

	int mScreenWidth;

	public InfomationAdapter(Activity activity, int width) {
		mActivity = activity;
		listInfo = new ArrayList<InfomationBean>();
		mScreenWidth = width;
	}

	public void setinfo(String from, String fromid) {
		From = from;
		fromId = fromid;
	}

	@Override
	public int getCount() {

		// Caps the rows at showCount when it is positive, e.g. 3 of 10 items; otherwise every item
		// is shown.
		return showCount > 0 ? listInfo.size() > 0 ? listInfo.size() > showCount ? showCount
				: listInfo.size()
				: listInfo.size()
				: listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<InfomationBean> getdata() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_infomation, null);
			holder = new ViewHolder();
			holder.rl_infomation = (LinearLayout) convertView
					.findViewById(R.id.rl_infomation);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			ViewGroup.LayoutParams params = holder.iv_pic.getLayoutParams();
			// The thumbnail takes a third of the width left after 50 dp: at 1080 px wide and 3×
			// density, (1080 − 150) / 3 = 310 px wide and 1080 / 6 = 180 px high.
			params.width = (mScreenWidth - Sys.Dp2Px(mActivity, 50)) / 3;
			params.height = mScreenWidth / 6;
			holder.iv_pic.setLayoutParams(params);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.v_bottom_line = convertView
					.findViewById(R.id.v_bottom_line);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final InfomationBean dataBean = listInfo.get(position);

		holder.tv_name.setText(dataBean.getName());
		holder.tv_time.setText(TimeUtils
				.convertTime(dataBean.getCreated_time()));

		MyApplication.bitmapUtils.display(holder.iv_pic,
				"http://www.app-server.example/file/getImg?img_id="
						+ dataBean.getImg_id());

		// Both colors are set explicitly so a recycled row does not keep the read state of its
		// previous item.
		if (dataBean.getIsread()) {
			holder.tv_name.setTextColor(mActivity.getResources().getColor(
					R.color.t03));
		} else {
			holder.tv_name.setTextColor(mActivity.getResources().getColor(
					R.color.t02));
		}

		// The divider is hidden only under the last item of the backing list.
		if (position == listInfo.size() - 1) {
			holder.v_bottom_line.setVisibility(View.GONE);
		} else {
			holder.v_bottom_line.setVisibility(View.VISIBLE);
		}

		holder.rl_infomation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The read flag lives on the bean, so the color change lasts as long as this list,
				// and notifyDataSetChanged redraws the row before the web view opens.
				dataBean.setIsread(true);
				notifyDataSetChanged();
				String url = dataBean.getUrl();
				/**
				 * webView显示网页
				 */
				Intent intent = new Intent(mActivity, WebviewActivity2.class);
				intent.putExtra("url", url);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				// Only clicks with an empty source id count as recommend-list reads.
				if (fromId.length() == 0) {
					MobclickAgent.onEvent(mActivity, "Information_Recommend");
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout rl_infomation;
		View v_bottom_line;
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_time;
	}
}
