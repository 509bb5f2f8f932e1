/*
 * Shows one search result per list row from a flat list that callers fill through getdata. Unlike
 * the paired adapter, it computes no grouping itself: each result carries an isShow flag that
 * decides whether its header is shown, kept as blank space or dropped, and whether its cell is
 * hidden. The result's description is both the header text and the key that chooses which detail
 * screen a tap opens.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.IndustryDetailsActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.entity.IMDBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter3 extends BaseAdapter {
private Activity mActivity;
/**
 * Live result list returned by getdata; its size is the row count.
 */
private List<IMDBean> listInfo;
int mScreenWidth;

public SearchAdapter3(Activity activity, int screenWidth) {
	this.mActivity = activity;
	this.listInfo = new ArrayList();
	mScreenWidth = screenWidth;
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

public List<IMDBean> getdata() {
	return listInfo;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	if (convertView == null) {
		convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_search_2, null);
		holder = new ViewHolder();
		holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
		holder.tv_type_name = (TextView) convertView
				.findViewById(R.id.tv_type_name);
		holder.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
		holder.iv_pic_1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
		holder.iv_pic_1_p = (ImageView) convertView
				.findViewById(R.id.iv_pic_1_p);
		holder.iv_is_like_1 = (ImageView) convertView
				.findViewById(R.id.iv_is_like_1);
		holder.iv_name_1 = (TextView) convertView.findViewById(R.id.iv_name_1);
		holder.v_line = convertView.findViewById(R.id.v_line);
		// Here the quarter-screen-width height goes on the picture and its overlay, not on the
		// cell container.
		android.view.ViewGroup.LayoutParams params1 = holder.iv_pic_1
				.getLayoutParams();
		params1.height = mScreenWidth / 4;
		holder.iv_pic_1.setLayoutParams(params1);
		android.view.ViewGroup.LayoutParams params2 = holder.iv_pic_1_p
				.getLayoutParams();
		params2.height = mScreenWidth / 4;
		holder.iv_pic_1_p.setLayoutParams(params2);
		convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}

	final IMDBean data1 = listInfo.get(position);
	// Interest -1 uses the black image with the not-liked tip, 0 hides the tip, 1 shows the liked
	// tip.
	if (data1.getInterest() == -1) {// 不感兴趣
		holder.iv_is_like_1.setVisibility(View.VISIBLE);
		holder.iv_is_like_1.setImageResource(R.drawable.no_like_tip);
		MyApplication.bitmapUtils.display(holder.iv_pic_1,
				mActivity.getString(R.string.file_url) + data1.getBlack_img_id());
	} else if (data1.getInterest() == 0) {// 未选择兴趣
		holder.iv_is_like_1.setVisibility(View.GONE);
		MyApplication.bitmapUtils.display(holder.iv_pic_1,
				mActivity.getString(R.string.file_url) + data1.getImg_id());
	} else if (data1.getInterest() == 1) {// 感兴趣
		holder.iv_is_like_1.setVisibility(View.VISIBLE);
		holder.iv_is_like_1.setImageResource(R.drawable.like_tip);
		MyApplication.bitmapUtils.display(holder.iv_pic_1,
				mActivity.getString(R.string.file_url) + data1.getImg_id());
	}
	// Reset to visible first, since a recycled row may have had its cell hidden by isShow 2 or 3
	// below.
	holder.rl_1.setVisibility(View.VISIBLE);
	// 当为1时，显示，为2时，隐藏，为3时，都隐藏
	if (data1.getIsShow() == 1) {
		holder.tv_type_name.setVisibility(View.VISIBLE);
		holder.tv_type_name.setText(data1.getDescription());
	} else if (data1.getIsShow() == 2) {
		// INVISIBLE keeps the header's space, so this row lines up with one that shows a header; a
		// result whose id is "GONE" then acts as a blank filler cell.
		holder.tv_type_name.setVisibility(View.INVISIBLE);
		holder.tv_type_name.setText(data1.getDescription());
		if ("GONE".equals(data1.getId())) {
			holder.rl_1.setVisibility(View.INVISIBLE);
		}
	} else if (data1.getIsShow() == 3) {
		holder.tv_type_name.setVisibility(View.GONE);
		holder.rl_1.setVisibility(View.INVISIBLE);
	} else {
		// Any other isShow value drops the header and its space but leaves the cell visible.
		holder.tv_type_name.setVisibility(View.GONE);
	}
	
	holder.iv_name_1.setText(data1.getName());
	holder.iv_pic_1_p.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = null;
			// The description must equal one of the three kind labels; each label opens its own
			// detail screen with the result as the "data" extra.
			if ("行业".equals(data1.getDescription())) {
				mIntent = new Intent(mActivity, IndustryDetailsActivity.class);
			} else if ("职业".equals(data1.getDescription())) {
				mIntent = new Intent(mActivity, CareerDetailsActivity.class);
			} else if ("专业".equals(data1.getDescription())) {
				mIntent = new Intent(mActivity, MajorDetailsActivity.class);
			}
			mIntent.putExtra("data", data1);
			mActivity.startActivity(mIntent);
		}
	});
	holder.ll_item.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
	}
});
return convertView;
}

/**
 * Holds the row's looked-up views, stored in the row's tag for reuse when recycled.
 */
class ViewHolder {
	LinearLayout ll_item;
	TextView tv_type_name;
	RelativeLayout rl_1;
	ImageView iv_pic_1;
	ImageView iv_pic_1_p;
	ImageView iv_is_like_1;
	TextView iv_name_1;
	View v_line;
}
}
