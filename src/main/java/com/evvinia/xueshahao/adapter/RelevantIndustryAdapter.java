/*
 * Shows a list of IndustryDetailsBean groups, where each row is a type heading with up to two
 * IMDBean tiles and a more button. The caller fills the list from getdata and calls setdata with
 * an id, a name and a route key, and the tile and more-button taps read those values later.
 * Tapping a tile opens the major details screen for that item and logs an analytics event chosen
 * by the route key. The more button opens MoreActivity for the whole group, passing the route key,
 * a title, the id and the type.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.activity.MoreActivity;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.entity.IndustryDetailsBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RelevantIndustryAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<IndustryDetailsBean> listInfo;
	/**
	 * id, name and from stay empty until setdata is called. from is compared with equals on each
	 * tap, so a null from would fail there.
	 */
	String id="";
	String name="";
    int mScreenWidth;
	String from="";
	public RelevantIndustryAdapter(Activity a,int mScreenWidth) {
		mActivity = a;
		listInfo = new ArrayList<IndustryDetailsBean>();
       this.mScreenWidth=mScreenWidth;
	}

	public int getCount() {
		return listInfo.size();
	}

	public Object getItem(int position) {
		return listInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public List<IndustryDetailsBean>getdata(){
		return listInfo;
	}

	/**
	 * Stores the values that the tile and more-button listeners read when tapped, so it has to run
	 * before the user can tap a row.
	 */
	public void setdata(String id,String name,String from) {
		this.id = id;
		this.name = name;
		this.from = from;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_relevant,
					null);
			holder = new ViewHolder();
			holder.ll_item=(LinearLayout)view.findViewById(R.id.ll_item) ;
			holder.tv_type_name=(TextView) view.findViewById(R.id.tv_type_name);
			holder.rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
			holder.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);
			holder.iv_pic_1_p = (ImageView) view.findViewById(R.id.iv_pic_1_p);
			holder.iv_is_like_1 = (ImageView) view.findViewById(R.id.iv_is_like_1);
			holder.iv_name_1 = (TextView) view.findViewById(R.id.iv_name_1);

			holder.rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
			holder.iv_pic_2 = (ImageView) view.findViewById(R.id.iv_pic_2);
			holder.iv_pic_2_p = (ImageView) view.findViewById(R.id.iv_pic_2_p);
			holder.iv_is_like_2 = (ImageView) view.findViewById(R.id.iv_is_like_2);
			holder.iv_name_2 = (TextView) view.findViewById(R.id.iv_name_2);
			holder.bt_more =(Button) view.findViewById(R.id.bt_more);
			holder.v_line = view.findViewById(R.id.v_line);
			// Both tile containers get a height of a quarter of the screen width, so a 720 px wide
			// screen gives 180 px.
			android.view.ViewGroup.LayoutParams lp= holder.rl_1.getLayoutParams();
			lp.height= mScreenWidth/4;
			holder.rl_1.setLayoutParams(lp);
			android.view.ViewGroup.LayoutParams lp2= holder.rl_2.getLayoutParams();
			lp2.height= mScreenWidth/4;
			holder.rl_2.setLayoutParams(lp2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only the last row has no divider. The else branch restores the divider on views recycled
		// from that row.
		if (position == listInfo.size() - 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
		
		
		final IndustryDetailsBean industryDetailsBean = listInfo.get(position);
		List<IMDBean>dataBeans=industryDetailsBean.getIMDBean();
		// A missing item list is treated as empty, which hides both tiles and the more button
		// below.
		if(dataBeans==null){
			dataBeans=new ArrayList<IMDBean>();
		}
		holder.tv_type_name.setText(listInfo.get(position).getType());
		// The more button appears only when the group has items beyond the two tiles, meaning
		// three or more.
		if (dataBeans.size()>2){
			holder.bt_more.setVisibility(View.VISIBLE);
		}else{
			holder.bt_more.setVisibility(View.GONE);
		}
		// When the first item is absent, the tile is made INVISIBLE rather than GONE, so it still
		// keeps its space in the layout.
		if (dataBeans.size()>=1){
			holder.rl_1.setVisibility(View.VISIBLE);
			final IMDBean data1 = dataBeans.get(0);
			// Interest -1 shows the dislike badge with the black picture id. 0 hides the badge and
			// 1 shows the like badge, and both of these use the normal picture id.
			if (data1.getInterest() == -1) {
				holder.iv_is_like_1.setVisibility(View.VISIBLE);
				holder.iv_is_like_1.setImageResource(R.drawable.no_like_tip);
				MyApplication.bitmapUtils.display(holder.iv_pic_1, mActivity.getString(R.string.file_url) + data1.getBlack_img_id());
			} else if (data1.getInterest() == 0) {
				holder.iv_is_like_1.setVisibility(View.GONE);
				MyApplication.bitmapUtils.display(holder.iv_pic_1, mActivity.getString(R.string.file_url) + data1.getImg_id());
			} else if (data1.getInterest() == 1) {
				holder.iv_is_like_1.setVisibility(View.VISIBLE);
				holder.iv_is_like_1.setImageResource(R.drawable.like_tip);
				MyApplication.bitmapUtils.display(holder.iv_pic_1, mActivity.getString(R.string.file_url) + data1.getImg_id());
			}
			holder.iv_name_1.setText(data1.getName());
			// The listener is set on each bind so it captures this row's first item instead of the
			// one a recycled row held.
			holder.iv_pic_1_p.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity, MajorDetailsActivity.class);
					intent.putExtra("data", data1);
					mActivity.startActivity(intent);
					// Any route key other than Industry_Major logs the job-to-major event.
					if (from.equals(MoreAdapter.Industry_Major)) {
						MobclickAgent.onEvent(mActivity, "Industry_major");
					} else
						MobclickAgent.onEvent(mActivity, "Job_major");
				}
			});
		}else{
		holder.rl_1.setVisibility(View.INVISIBLE);
		}
		// Binds the item at index 1 to the second tile the same way, with the same visibility and
		// badge rules.
		if (dataBeans.size()>=2){
			holder.rl_2.setVisibility(View.VISIBLE);
			final IMDBean data2=dataBeans.get(1);
			if(data2.getInterest()==-1){
				holder.iv_is_like_2.setVisibility(View.VISIBLE);
				holder.iv_is_like_2.setImageResource(R.drawable.no_like_tip);
				MyApplication.bitmapUtils.display(holder.iv_pic_2,
						mActivity.getString(R.string.file_url)+ data2.getBlack_img_id());			
			}else if(data2.getInterest()==0){
				holder.iv_is_like_2.setVisibility(View.GONE);
				MyApplication.bitmapUtils.display(holder.iv_pic_2,
						mActivity.getString(R.string.file_url)+ data2.getImg_id());	
			}else if(data2.getInterest()==1){
				holder.iv_is_like_2.setVisibility(View.VISIBLE);
				holder.iv_is_like_2.setImageResource(R.drawable.like_tip);
				MyApplication.bitmapUtils.display(holder.iv_pic_2,
						mActivity.getString(R.string.file_url)+ data2.getImg_id());	
			}
			holder.iv_name_2.setText(data2.getName());
			holder.iv_pic_2_p.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity,MajorDetailsActivity.class);
					intent.putExtra("data",data2);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					if (from.equals(MoreAdapter.Industry_Major)){
						MobclickAgent.onEvent(mActivity, "Industry_major");
					}else
						MobclickAgent.onEvent(mActivity, "Job_major");
				}
			});
		}else{
		holder.rl_2.setVisibility(View.INVISIBLE);
		}
		
		
		// The title joins the group type and the stored name, so type Design with name Teacher
		// gives "Design(Teacher)". CLEAR_TOP closes any activities above an existing MoreActivity
		// in the task.
		holder.bt_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,MoreActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle pBundle = new Bundle();
				pBundle.putString("From", from);
				pBundle.putString("title", industryDetailsBean.getType()+"("+name+")");
				pBundle.putString("id", id);
				pBundle.putString("major_type", industryDetailsBean.getType());
				intent.putExtras(pBundle);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		// Consumes taps on the row itself so they do nothing
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}

	/**
	 * Holds both tiles' views plus the heading, more button, divider and row container.
	 */
	class ViewHolder {
		RelativeLayout rl_1;
		RelativeLayout rl_2;
		LinearLayout ll_item;
		ImageView iv_pic_1;
		ImageView iv_is_like_1;
		TextView iv_name_1;

		ImageView iv_pic_2;
		ImageView iv_is_like_2;
		ImageView iv_pic_1_p;

		ImageView iv_pic_2_p;
		TextView iv_name_2;
		TextView tv_type_name;
		Button bt_more;
		View v_line;

	}
}
