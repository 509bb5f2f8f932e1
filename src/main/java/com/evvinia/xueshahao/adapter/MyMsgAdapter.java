/*
 * Binds a list of messages to rows of item_my_msg, each showing a title and a created time passed
 * through TimeUtils.convertTime. Rows are recycled through a ViewHolder kept in the view's tag.
 * The adapter has no setter, so its list is filled through the reference that getdata returns. A
 * tap on a row puts the whole bean into the "data" extra and opens MyMsgDetailsActivity with a
 * slide animation.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.MyMsgDetailsActivity;
import com.evvinia.xueshahao.entity.MyMsgBean;
import com.evvinia.xueshahao.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows a message's title and time. A tap opens the message in MyMsgDetailsActivity.
 */
public class MyMsgAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Owned here and never replaced; getdata hands out this same instance, so what callers add is
	 * what getCount and getView see.
	 */
	private List<MyMsgBean> listInfo;

	public MyMsgAdapter(Activity a) {
		mActivity = a;
		listInfo = new ArrayList<MyMsgBean>();
	}

	public int getCount() {
		return listInfo.size();
	}

	public Object getItem(int position) {
		return listInfo.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public List<MyMsgBean> getdata() {
		return listInfo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row layout's root are not applied.
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_my_msg, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_created_time = (TextView) view.findViewById(R.id.tv_created_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Final so that the click listener below can capture this row's bean.
		final MyMsgBean dataBean = listInfo.get(position);
		holder.tv_title.setText(dataBean.getTitle());
		holder.tv_created_time.setText(TimeUtils.convertTime(dataBean.getCreated_time()));
		// Rebound on every call so a recycled row opens its current message.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MyMsgDetailsActivity.class);
				// Works because MyMsgBean is Serializable.
				intent.putExtra("data", dataBean);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_created_time;
	}
}
