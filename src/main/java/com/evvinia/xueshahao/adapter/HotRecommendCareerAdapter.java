/*
 * Binds a list of career items to rows showing a thumbnail, a name and, in recommend mode only, a
 * recommendation count. Callers fill the list returned by getdata, and showCount can cap how many
 * rows are shown. Tapping a row opens WebviewActivity2 with the item's URL and a left-push
 * transition.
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
import com.evvinia.xueshahao.entity.CareerBean;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendCareerAdapter extends BaseAdapter {

	public static String HOT = "hot";
	public static String Recommend = "recommend";
	/**
	 * Zero or less means no cap on the number of rows.
	 */
	public int showCount = 0;

	/**
	 * Row mode, either HOT or Recommend; setinfo changes it and getView compares it with equals.
	 */
	String From = HOT;
	private Activity mActivity;

	private List<CareerBean> listInfo;
	int mScreenWidth;

	public HotRecommendCareerAdapter(Activity activity, int width) {
		mActivity = activity;
		listInfo = new ArrayList<CareerBean>();
		mScreenWidth = width;
	}

	public void setinfo(String from) {
		From = from;
	}

	@Override
	public int getCount() {

		// With showCount 5 the count is 5 for 8 items and 3 for 3 items; with showCount 0 it is
		// the full size.
		return showCount > 0 ? listInfo.size() > 0 ? listInfo.size() > showCount ? showCount : listInfo.size() : listInfo.size() : listInfo.size();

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
	 * Returns the adapter's own list, so callers add items to it and then call
	 * notifyDataSetChanged.
	 */
	public List<CareerBean> getdata() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_hot_recommend_career, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			ViewGroup.LayoutParams params = holder.iv_pic.getLayoutParams();
			// Sized only when a row is inflated, and recycled rows keep it: a 1080 px width gives
			// a 360 × 216 px thumbnail.
			params.width = mScreenWidth / 3;
			params.height = mScreenWidth / 5;
			holder.iv_pic.setLayoutParams(params);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv__recommend_num = (TextView) convertView.findViewById(R.id.tv__recommend_num);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final CareerBean dataBean = listInfo.get(position);

		holder.tv_name.setText(dataBean.getName());
		// Visibility is set on every branch because a recycled row may still show the label from
		// the item it held before.
		if (From.equals(Recommend)) {
			if (dataBean.getRecommend_count() > 0) {
				holder.tv__recommend_num.setVisibility(View.VISIBLE);
				holder.tv__recommend_num.setText("已有" + dataBean.getRecommend_count() + "人推荐");
			} else {
				holder.tv__recommend_num.setVisibility(View.GONE);
			}

		} else {
			holder.tv__recommend_num.setVisibility(View.GONE);
		}

		// Loads the thumbnail from the server image endpoint by the item's image id.
		MyApplication.bitmapUtils.display(holder.iv_pic,
				"http://www.app-server.example/file/getImg?img_id=" + dataBean.getImg_id());

		// Rebinding the listener on each call makes a recycled row open its current item, not the
		// one it showed before.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/**
				 * webView显示网页
				 */
				Intent intent = new Intent(mActivity, WebviewActivity2.class);
				intent.putExtra("url", dataBean.getUrl());
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_pic;
		TextView tv_name;
		TextView tv__recommend_num;
	}

}
