/*
 * Builds list rows for industry items kept in an internal list that callers fill through
 * getdata(). Each row shows a picture loaded from the file_url prefix plus the bean's image id,
 * the name, a liked marker and five stars drawn from the bean's score string. The screen width is
 * read once in the constructor and sets the height of both pictures. Row views are cached in a
 * ViewHolder stored as the row's tag, and clicking the second picture opens
 * IndustryDetailsActivity with the bean.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.IndustryDetailsActivity;
import com.evvinia.xueshahao.entity.IMDBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeIndustryAdapter extends BaseAdapter {

	/**
	 * Starts empty and getdata hands out this same list; after changing it, callers must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<IMDBean> listInfo;
	private Activity mActivity;
	int mScreenWidth;

	public HomeIndustryAdapter(Activity act) {
		mActivity = act;
		listInfo = new ArrayList<IMDBean>();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		// Read only once, so the picture heights use the width the screen had when the adapter was
		// built.
		mScreenWidth = mDisplayMetrics.widthPixels;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up and sized only when a row is first inflated; recycled rows reuse the
		// holder from the tag and keep their sizes.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			convertView = inflater.inflate(R.layout.item_home_industry, null);
			holder = new ViewHolder();
			holder.rl_industry = (RelativeLayout) convertView
					.findViewById(R.id.rl_industry);
			holder.iv_interests_pic = (ImageView) convertView
					.findViewById(R.id.iv_interests_pic);
			holder.iv_interests_pic_p = (ImageView) convertView
					.findViewById(R.id.iv_interests_pic_p);
			holder.tv_interests_name = (TextView) convertView
					.findViewById(R.id.tv_interests_name);
			holder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_like);

			holder.iv_xingxing_1 = (ImageView) convertView
					.findViewById(R.id.iv_xingxing_1); // 分数
			holder.iv_xingxing_2 = (ImageView) convertView
					.findViewById(R.id.iv_xingxing_2); // 分数
			holder.iv_xingxing_3 = (ImageView) convertView
					.findViewById(R.id.iv_xingxing_3); // 分数
			holder.iv_xingxing_4 = (ImageView) convertView
					.findViewById(R.id.iv_xingxing_4); // 分数
			holder.iv_xingxing_5 = (ImageView) convertView
					.findViewById(R.id.iv_xingxing_5); // 分数

			ViewGroup.LayoutParams linearParams = holder.iv_interests_pic
					.getLayoutParams(); // 取图片当前的布局参数
			// For a 1080 px wide screen this gives a 540 px high picture; both pictures get the
			// same height.
			linearParams.height = mScreenWidth / 2;// 高度设为屏幕宽度的一半
			holder.iv_interests_pic.setLayoutParams(linearParams); // 应用布局参数

			ViewGroup.LayoutParams linearParams2 = holder.iv_interests_pic_p
					.getLayoutParams(); // 取图片当前的布局参数
			linearParams2.height = mScreenWidth / 2;// 高度设为屏幕宽度的一半
			holder.iv_interests_pic_p.setLayoutParams(linearParams2); // 应用布局参数

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IMDBean dataBean = listInfo.get(position);

		// ---------显示---------------------------------------------------------
		MyApplication.bitmapUtils.display(holder.iv_interests_pic,
				new StringBuilder().append(mActivity.getResources().getString(R.string.file_url))
				.append(dataBean.getImg_id()).toString());
		
		holder.tv_interests_name.setText(dataBean.getName());
		// Only an interest value of exactly 1 shows the liked marker, and any other value hides
		// it, so recycled rows never keep a stale marker.
		if (dataBean.getInterest()==1) { //点过赞
			holder.iv_like.setVisibility(View.VISIBLE); //显示点赞
		}else{
			
			holder.iv_like.setVisibility(View.GONE); //不显示点赞
		}


		// 评分==================================
		try {
			// All five stars are reset to empty first because a recycled row still shows the
			// previous item's stars.
			holder.iv_xingxing_1.setImageResource(R.drawable.xingxing_n); //分数
			holder.iv_xingxing_2.setImageResource(R.drawable.xingxing_n); //分数
			holder.iv_xingxing_3.setImageResource(R.drawable.xingxing_n); //分数
			holder.iv_xingxing_4.setImageResource(R.drawable.xingxing_n); //分数
			holder.iv_xingxing_5.setImageResource(R.drawable.xingxing_n); //分数
			// A null or non-numeric score throws here; the empty catch then leaves all five stars
			// empty.
			Double score = Double.parseDouble(dataBean
					.getScore());
			// Star k becomes half when score > k-1 and full when score >= k-0.5, with the later
			// test overriding the earlier one. For 3.2, stars 1 to 3 are full, star 4 is half (3.2
			// > 3 but below 3.5) and star 5 is empty. For 3.0, star 4 stays empty because 3 < 3.0
			// is false, and a score of 0 or less leaves every star empty.
			if (0 < score) {
				holder.iv_xingxing_1.setImageResource(R.drawable.half_star); //分数
			}
			if (0.5 <= score) {
				holder.iv_xingxing_1.setImageResource(R.drawable.xingxing_y); //分数
			}
			if (1 < score) {
				holder.iv_xingxing_2.setImageResource(R.drawable.half_star); //分数
			}
			if (1.5 <= score) {
				holder.iv_xingxing_2.setImageResource(R.drawable.xingxing_y); //分数
			}
			if (2 < score) {
				holder.iv_xingxing_3.setImageResource(R.drawable.half_star); //分数
			}
			if (2.5 <= score) {
				holder.iv_xingxing_3.setImageResource(R.drawable.xingxing_y); //分数
			}
			if (3 < score) {
				holder.iv_xingxing_4.setImageResource(R.drawable.half_star); //分数
			}
			if (3.5 <= score) {
				holder.iv_xingxing_4.setImageResource(R.drawable.xingxing_y); //分数
			}
			if (4 < score) {
				holder.iv_xingxing_5.setImageResource(R.drawable.half_star); //分数
			}
			if (4.5 <= score) {
				holder.iv_xingxing_5.setImageResource(R.drawable.xingxing_y); //分数
			}
		} catch (Exception e) {
		}		
		 
		

		// The listener is replaced on every bind, so a recycled row opens the bean at its current
		// position rather than the one it was first built for.
		holder.iv_interests_pic_p
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								IndustryDetailsActivity.class);
						intent.putExtra("data", dataBean);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						// 友盟分析
						MobclickAgent.onEvent(mActivity, "Index_industry");
					}
				});

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row so later binds skip findViewById.
	 */
	class ViewHolder {

		ImageView iv_interests_pic_p; // 行业图片*高*
		ImageView iv_interests_pic; // 行业图片

		ImageView iv_like;  //已被点赞
		RelativeLayout rl_industry;
		TextView tv_interests_name; // 行业名称

		ImageView iv_xingxing_1; // 分数
		ImageView iv_xingxing_2; // 分数
		ImageView iv_xingxing_3; // 分数
		ImageView iv_xingxing_4; // 分数
		ImageView iv_xingxing_5; // 分数

	}

}
