/*
 * Shows a list of RelatedSubjectBean rows, each with a name, a five-star rating taken from the
 * item's degree, and a divider between rows. The caller fills the list returned by getdata.
 * getView reuses recycled row views through a ViewHolder kept in each view's tag, so every visual
 * state is set again on each bind.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.RelatedSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class RelatedSubjectAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<RelatedSubjectBean> listInfo;

	public RelatedSubjectAdapter(Activity a) {
		mActivity = a;
		listInfo = new ArrayList<RelatedSubjectBean>();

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
	/**
	 * Returns the backing list itself, so changes made through it are what getCount and getView
	 * read.
	 */
	public List<RelatedSubjectBean>getdata(){
		return listInfo;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_related_subject,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_xingxing_rank_1 = (ImageView) view
					.findViewById(R.id.iv_xingxing_rank_1);
			holder.iv_xingxing_rank_2 = (ImageView) view
					.findViewById(R.id.iv_xingxing_rank_2);
			holder.iv_xingxing_rank_3 = (ImageView) view
					.findViewById(R.id.iv_xingxing_rank_3);
			holder.iv_xingxing_rank_4 = (ImageView) view
					.findViewById(R.id.iv_xingxing_rank_4);
			holder.iv_xingxing_rank_5 = (ImageView) view
					.findViewById(R.id.iv_xingxing_rank_5);
			holder.v_line = view
					.findViewById(R.id.v_line);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		RelatedSubjectBean dataBean = listInfo.get(position);
		holder.tv_name.setText(dataBean.getName());
		// All five stars are first reset to the empty image, because a recycled row may still show
		// a higher rating from its previous item.
		holder.iv_xingxing_rank_1
				.setImageResource(R.drawable.xingxing_rank_n);
		holder.iv_xingxing_rank_2
				.setImageResource(R.drawable.xingxing_rank_n);
		holder.iv_xingxing_rank_3
				.setImageResource(R.drawable.xingxing_rank_n);
		holder.iv_xingxing_rank_4
				.setImageResource(R.drawable.xingxing_rank_n);
		holder.iv_xingxing_rank_5
				.setImageResource(R.drawable.xingxing_rank_n);
		// Star k lights when degree exceeds k-1, so degree 3 fills stars one to three. Zero or a
		// negative degree leaves all stars empty, and anything above 5 fills all five.
		if (dataBean.getDegree() > 0) {
			holder.iv_xingxing_rank_1
					.setImageResource(R.drawable.xingxing_rank_y);
		}
		if (dataBean.getDegree() > 1) {
			holder.iv_xingxing_rank_2
					.setImageResource(R.drawable.xingxing_rank_y);
		}
		if (dataBean.getDegree() > 2) {
			holder.iv_xingxing_rank_3
					.setImageResource(R.drawable.xingxing_rank_y);
		}
		if (dataBean.getDegree() > 3) {
			holder.iv_xingxing_rank_4
					.setImageResource(R.drawable.xingxing_rank_y);
		}
		if (dataBean.getDegree() > 4) {
			holder.iv_xingxing_rank_5
					.setImageResource(R.drawable.xingxing_rank_y);
		}
		// The divider is hidden only under the last row. It is shown again explicitly because the
		// view may be recycled from that last position.
		if (position==listInfo.size()-1){
			holder.v_line.setVisibility(View.GONE);
		}else {
			holder.v_line.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Holds the row's child views between binds.
	 */
	class ViewHolder {
		TextView tv_name;
		ImageView iv_xingxing_rank_1;
		ImageView iv_xingxing_rank_2;
		ImageView iv_xingxing_rank_3;
		ImageView iv_xingxing_rank_4;
		ImageView iv_xingxing_rank_5;
		View v_line;
	}
}
