/*
 * Binds a list of IMDBean items into tiles that show a picture, a name and an interest badge, and
 * opens a details screen when a tile's overlay image is tapped. The caller fills the list returned
 * by getdata. getCount then limits how many of those items are shown by showCount, and getView
 * reads each item by position. On each tap, the from string given to the constructor is matched
 * against the five public route constants to choose the target activity and the analytics event
 * name.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.IndustryDetailsActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.entity.IMDBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<IMDBean> listInfo;
	/**
	 * Route keys that are compared with From on each tap. Each one names the source screen and the
	 * kind of item listed.
	 */
	public static String Industry_Career="Industry_Career";
	public static String Industry_Major="Industry_Major";
	public static String Career_Industry="Career_Industry";
	public static String Career_Major="Career_Major";
	public static String Major_Career="Major_Industry";
	/**
	 * Set once by the constructor. A value that matches none of the route keys makes taps start no
	 * activity.
	 */
	String From="";
	/**
	 * Upper bound on the rows shown. Zero or a negative value shows the whole list.
	 */
	public int showCount=0;
    int mScreenWidth;
	public MoreAdapter(Activity a,String from,int mScreenWidth) {
		mActivity = a;
		listInfo = new ArrayList<IMDBean>();
       From=from;
       this.mScreenWidth=mScreenWidth;
	}

	/**
	 * With showCount 4, a list of 10 gives 4 and a list of 3 gives 3. An empty list gives 0 either
	 * way.
	 */
	public int getCount() {
		if (showCount>0){
			return listInfo.size()>0?(listInfo.size()>showCount?showCount:listInfo.size()):listInfo.size();
		}else
			return listInfo.size();
	}

	public Object getItem(int position) {
		return listInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns the backing list itself, so items added or removed through it are what getCount and
	 * getView read.
	 */
	public List<IMDBean>getdata(){
		return listInfo;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row. Recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_more,
					null);
			holder = new ViewHolder();
			holder.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);
			holder.iv_pic_1_p = (ImageView) view.findViewById(R.id.iv_pic_1_p);
			holder.iv_name_1 = (TextView) view.findViewById(R.id.iv_name_1);
			holder.iv_is_like_1 = (ImageView) view.findViewById(R.id.iv_is_like_1);
			android.view.ViewGroup.LayoutParams lp= holder.iv_pic_1.getLayoutParams();
			// Both images get a height of a quarter of the screen width, so a 1080 px wide screen
			// gives 270 px.
			lp.height= mScreenWidth/4;
			holder.iv_pic_1.setLayoutParams(lp);
			android.view.ViewGroup.LayoutParams lp1= holder.iv_pic_1_p.getLayoutParams();
			lp1.height= mScreenWidth/4;
			holder.iv_pic_1_p.setLayoutParams(lp1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final IMDBean dataBean = listInfo.get(position);
		// Interest 1 shows the like badge with the normal picture, and 0 hides the badge. Any
		// other value shows the dislike badge with the black picture id.
		if(dataBean.getInterest()==1){
			holder.iv_is_like_1.setVisibility(View.VISIBLE);
			holder.iv_is_like_1.setImageResource(R.drawable.like_tip);
			MyApplication.bitmapUtils.display(holder.iv_pic_1,
					mActivity.getString(R.string.file_url)+dataBean.getImg_id());
		}else if(dataBean.getInterest()==0){
			holder.iv_is_like_1.setVisibility(View.GONE);
			MyApplication.bitmapUtils.display(holder.iv_pic_1,
					mActivity.getString(R.string.file_url)+dataBean.getImg_id());		
		}else {
			holder.iv_is_like_1.setVisibility(View.VISIBLE);
			holder.iv_is_like_1.setImageResource(R.drawable.no_like_tip);
			MyApplication.bitmapUtils.display(holder.iv_pic_1,
					mActivity.getString(R.string.file_url)+ dataBean.getBlack_img_id());
		}
		holder.iv_name_1.setText(dataBean.getName());
		// The listener is set again on every bind, so it captures this position's dataBean and not
		// the item a recycled row showed before.
		holder.iv_pic_1_p.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Industry_Career.equals(From)){
					Intent intent = new Intent(mActivity,CareerDetailsActivity.class);
					intent.putExtra("data",dataBean);
					mActivity.startActivity(intent);
					MobclickAgent.onEvent(mActivity, "Industry_job");//行业——>职业
				}else if (Industry_Major.equals(From)){
					Intent intent = new Intent(mActivity,MajorDetailsActivity.class);
					intent.putExtra("data",dataBean);
					mActivity.startActivity(intent);
					MobclickAgent.onEvent(mActivity, "Industry_major");//行业——>专业
				}else if (Career_Industry.equals(From)){
					Intent intent = new Intent(mActivity,IndustryDetailsActivity.class);
					intent.putExtra("data",dataBean);
					mActivity.startActivity(intent);
					MobclickAgent.onEvent(mActivity, "Industry_job");//职业——>行业
				}else if (Career_Major.equals(From)){
					Intent intent = new Intent(mActivity,MajorDetailsActivity.class);
					intent.putExtra("data",dataBean);
					mActivity.startActivity(intent);
					MobclickAgent.onEvent(mActivity, "Job_major");//职业——>专业
				}else if (Major_Career.equals(From)){
					Intent intent = new Intent(mActivity,CareerDetailsActivity.class);
					intent.putExtra("data",dataBean);
					mActivity.startActivity(intent);
					MobclickAgent.onEvent(mActivity, "Major_job");//专业——>职业
				}
				// The slide transition is applied after every tap, whichever branch ran.
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		return view;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView iv_pic_1;
		ImageView iv_is_like_1;
		TextView iv_name_1;
		ImageView iv_pic_1_p;

	}
}
