/*
 * Binds progress records to rows of item_my_progress, each showing its progress text and its
 * created time passed through TimeUtils.convertTime. Rows are recycled through a ViewHolder kept
 * in the view's tag. The list is filled only through the reference that getdata returns, and rows
 * react to no taps.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.MyProgressBean;
import com.evvinia.xueshahao.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows a step of the learning progress and its time.
 */
public class MyProgressAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Owned here; getdata returns this same list, so callers change it in place.
	 */
	private List<MyProgressBean> listInfo;

	public MyProgressAdapter(Activity a) {
		mActivity = a;
		listInfo = new ArrayList<MyProgressBean>();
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

	public List<MyProgressBean> getdata() {
		return listInfo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// On a row's first use the two TextViews are looked up once and cached in the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_my_progress, null);
			holder = new ViewHolder();
			holder.tv_progress = (TextView) view.findViewById(R.id.tv_progress);
			holder.tv_created_time = (TextView) view.findViewById(R.id.tv_created_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MyProgressBean dataBean = listInfo.get(position);
		holder.tv_progress.setText(dataBean.getProgress());
		holder.tv_created_time.setText(TimeUtils.convertTime(dataBean.getCreated_time()));
		return view;
	}

	class ViewHolder {
		TextView tv_progress;
		TextView tv_created_time;
	}
}
