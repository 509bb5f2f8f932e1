/*
 * Builds list rows of liked items for two screens, chosen by the From string given to the
 * constructor: Career or Major. Each row shows a picture sized from the screen width, the name and
 * a liked marker. From decides which related field fills tv_career and the label before it, and
 * which details activity a click opens and which analytics event it logs. Callers fill the list
 * returned by getdata(), and row views are cached in a ViewHolder kept as the row's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.entity.IMDBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InterestsAdapter extends BaseAdapter {

	private List<IMDBean> listInfo;
	private Activity mActivity;
	int mScreenWidth;

	/**
	 * From is matched against these values with equals; any other value leaves tv_career and
	 * tv_data_tip unset, and a click then only runs the transition.
	 */
	public static String Career = "Career";
	public static String Major = "Major";
	String From = "";

	public InterestsAdapter(Activity act, String From) {
		mActivity = act;
		listInfo = new ArrayList<IMDBean>();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		mScreenWidth = mDisplayMetrics.widthPixels;

		this.From = From;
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
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			convertView = inflater.inflate(R.layout.item_interests_career, null);
			holder = new ViewHolder();
			holder.ll_interests_item = (LinearLayout)convertView
					.findViewById(R.id.ll_interests_item);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.tv_career = (TextView) convertView.findViewById(R.id.tv_career);
			holder.tv_data_tip = (TextView) convertView.findViewById(R.id.tv_data_tip);
		
			ViewGroup.LayoutParams linearParams = holder.iv_pic
					.getLayoutParams(); // 取图片当前的布局参数
			// For a 1080 px wide screen the picture becomes 360 by 216 px. This is applied only
			// when a row is inflated.
			linearParams.width = mScreenWidth / 3;// 宽度设为屏幕宽度的三分之一
			linearParams.height = mScreenWidth / 5;// 高度设为屏幕宽度的五分之一
			holder.iv_pic.setLayoutParams(linearParams); // 应用布局参数

			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IMDBean dataBean = listInfo.get(position);
		
		// The marker is hidden for any interest value other than 1, so recycled rows never keep a
		// stale marker.
		if (dataBean.getInterest()==1) { //点过赞
			holder.iv_like.setVisibility(View.VISIBLE); //显示点赞
		}else{
			holder.iv_like.setVisibility(View.GONE); //不显示点赞
		}

		// ---------显示---------------------------------------------------------
		MyApplication.bitmapUtils.display(holder.iv_pic,
				new StringBuilder().append(mActivity.getResources().getString(R.string.file_url))
				.append(dataBean.getImg_id()).toString());
		
		holder.tv_name.setText(dataBean.getName());
		  
		
		// The list shows the opposite field to its own kind: career rows list majors and major
		// rows list careers.
		if (Career.equals(From)) {
			holder.tv_career.setText(dataBean.getMajor());
			holder.tv_data_tip.setText("兴趣专业：");
		}else if (Major.equals(From)) {
			holder.tv_career.setText(dataBean.getCareer());
			holder.tv_data_tip.setText("兴趣职业：");
		}


		holder.ll_interests_item
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The branch is chosen again at click time from the same From, so the
						// opened activity always matches the row text.
						if (Career.equals(From)) {
							Intent intent = new Intent(mActivity,
									CareerDetailsActivity.class);
							intent.putExtra("data", dataBean);
							mActivity.startActivity(intent);
							// 友盟分析
							MobclickAgent.onEvent(mActivity, "Like_job");
						}else if (Major.equals(From)) {
							Intent intent = new Intent(mActivity,
									MajorDetailsActivity.class);
							intent.putExtra("data", dataBean);
							mActivity.startActivity(intent);
							// 友盟分析
							MobclickAgent.onEvent(mActivity, "Like_major");
						}
						// Runs after either startActivity so the slide-in animation replaces the
						// default one.
						mActivity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_interests_item;
		ImageView iv_pic;
		TextView tv_name;
		ImageView iv_like;
		TextView tv_career;
		TextView tv_data_tip;
		
	}

}
