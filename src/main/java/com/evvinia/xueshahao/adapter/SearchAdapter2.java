/*
 * Lays out search results of three kinds as list rows, two results per row, with a kind header on
 * the first row of each kind. getCount rebuilds the three flattened result lists and their row
 * counts from the groups in listInfo. getView then maps a row position onto those lists, so it
 * depends on getCount having run over the current data. Each shown result is stamped with its kind
 * label, and that label later picks which detail screen its click opens.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.evvinia.xueshahao.entity.IndustryDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter2 extends BaseAdapter {

/**
 * Flattened results for each kind, rebuilt from scratch on every getCount call, so whatever is
 * held here only reflects listInfo as of the last count.
 */
public List<IMDBean> IndustryIMDBean = new ArrayList();
public List<IMDBean> CareerIMDBean = new ArrayList();
public List<IMDBean> MajorIMDBean = new ArrayList();

/**
 * Rows per kind, rounded up for pairs: 5 results give 5 / 2 + 5 % 2 = 2 + 1 = 3 rows, the last
 * with one cell.
 */
int IndustryCoent = 0;
int CareerCoent = 0;
int MajorCoent = 0;

private Activity mActivity;

/**
 * Source groups, each with a type and its own result list; groups of the same type are appended
 * into one kind in list order.
 */
private List<IndustryDetailsBean> listInfo;
int mScreenWidth;

public SearchAdapter2(Activity activity, int screenWidth) {
	this.mActivity = activity;
	this.listInfo = new ArrayList();
	mScreenWidth = screenWidth;
}

@Override
public int getCount() {
	// Clearing first is what keeps repeated getCount calls from appending the same results again
	// and doubling the rows.
	IndustryIMDBean.clear();
	CareerIMDBean.clear();
	MajorIMDBean.clear();
	IndustryCoent = 0;
	CareerCoent = 0;
	MajorCoent = 0;
	// A group whose type matches none of the three kind labels adds no rows.
	for (int i = 0; i < listInfo.size(); i++) {
		if ("行业".equals(listInfo.get(i).getType())) {
			IndustryIMDBean.addAll(listInfo.get(i).getIMDBean());
			IndustryCoent = IndustryIMDBean.size() / 2
					+ IndustryIMDBean.size() % 2;
		} else if ("职业".equals(listInfo.get(i).getType())) {
			CareerIMDBean.addAll(listInfo.get(i).getIMDBean());
			CareerCoent = CareerIMDBean.size() / 2 + CareerIMDBean.size() % 2;
		} else if ("专业".equals(listInfo.get(i).getType())) {
			MajorIMDBean.addAll(listInfo.get(i).getIMDBean());
			MajorCoent = MajorIMDBean.size() / 2 + MajorIMDBean.size() % 2;
		}
	}
	// Rows run as all of the first kind, then the second, then the third; getView uses the same
	// order to find a row's kind.
	return IndustryCoent + CareerCoent + MajorCoent;
}

@Override
public Object getItem(int position) {
	// A row holds up to two results, so there is no single item to return for a position.
	return null;
}

@Override
public long getItemId(int position) {
	return position;
}

/**
 * Returns the live list, so callers add groups here; new rows appear once getCount runs again.
 */
public List<IndustryDetailsBean> getdata() {
	return listInfo;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	// Only new views are inflated and looked up; recycled views reuse the holder stored in their
	// tag.
	if (convertView == null) {
		convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_relevant2, null);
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
		holder.rl_2 = (RelativeLayout) convertView.findViewById(R.id.rl_2);
		holder.iv_pic_2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
		holder.iv_pic_2_p = (ImageView) convertView
				.findViewById(R.id.iv_pic_2_p);
		holder.iv_is_like_2 = (ImageView) convertView
				.findViewById(R.id.iv_is_like_2);
		holder.iv_name_2 = (TextView) convertView.findViewById(R.id.iv_name_2);
		holder.bt_more = (Button) convertView.findViewById(R.id.bt_more);
		holder.bt_more.setVisibility(View.GONE);
		holder.v_line = convertView.findViewById(R.id.v_line);
		android.view.ViewGroup.LayoutParams params1 = holder.rl_1
				.getLayoutParams();
		// Both cells get a height of a quarter of the screen width, e.g. 1080 gives 270; done only
		// at inflation since recycled views keep it.
		params1.height = mScreenWidth / 4;
		holder.rl_1.setLayoutParams(params1);
		android.view.ViewGroup.LayoutParams params2 = holder.rl_2
				.getLayoutParams();
		params2.height = mScreenWidth / 4;
		holder.rl_2.setLayoutParams(params2);
		convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}

	IMDBean data1 = null;
	IMDBean data2 = null;
	// A position below the first kind's row count belongs to that kind; row n takes results 2n and
	// 2n + 1.
	if (IndustryCoent > position) {
		data1 = IndustryIMDBean.get(position * 2);
		// Overwrites the result's description with the kind label; the click handler below reads
		// it to choose the detail screen.
		data1.setDescription("行业");
		// The second cell exists only when the kind has an item at 2n + 1, i.e. not on the last
		// row of an odd-sized kind.
		if (IndustryIMDBean.size() > position * 2 + 1) {
			data2 = IndustryIMDBean.get(position * 2 + 1);
			data2.setDescription("行业");
		}
		// Only the first row of a kind shows the kind header; the rest hide it.
		if (position * 2 == 0) {
			holder.tv_type_name.setVisibility(View.VISIBLE);
			holder.tv_type_name.setText("行业");
		} else {
			holder.tv_type_name.setVisibility(View.GONE);
		}
		// The separator shows only on the last row of each kind, marking the boundary before the
		// next kind.
		if (IndustryCoent > position + 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
	} else if (IndustryCoent + CareerCoent > position) {
		// Subtracting the earlier kind's rows gives the row within this kind: with 3 first-kind
		// rows, position 4 is row 1 here, using results 2 and 3.
		data1 = CareerIMDBean.get((position - IndustryCoent) * 2);
		data1.setDescription("职业");
		if (CareerIMDBean.size() > (position - IndustryCoent) * 2 + 1) {
			data2 = CareerIMDBean.get((position - IndustryCoent) * 2 + 1);
			data2.setDescription("职业");
		}
		if ((position - IndustryCoent) * 2 == 0) {
			holder.tv_type_name.setVisibility(View.VISIBLE);
			holder.tv_type_name.setText("职业");
		} else {
			holder.tv_type_name.setVisibility(View.GONE);
		}
		if (IndustryCoent + CareerCoent > position + 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
	} else if (IndustryCoent + CareerCoent + MajorCoent > position) {
		// Same mapping as above, offset by both earlier kinds' row counts.
		data1 = MajorIMDBean.get((position - IndustryCoent - CareerCoent) * 2);
		data1.setDescription("专业");
		if (MajorIMDBean.size() > (position - IndustryCoent - CareerCoent) * 2 + 1) {
			data2 = MajorIMDBean
					.get((position - IndustryCoent - CareerCoent) * 2 + 1);
			data2.setDescription("专业");
		}
		if ((position - IndustryCoent - CareerCoent) * 2 == 0) {
			holder.tv_type_name.setVisibility(View.VISIBLE);
			holder.tv_type_name.setText("专业");
		} else {
			holder.tv_type_name.setVisibility(View.GONE);
		}
		if (IndustryCoent + CareerCoent + MajorCoent > position + 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
	}

	// Final copies are needed because the anonymous click listeners capture them.
	final IMDBean data11 = data1;
	final IMDBean data22 = data2;
	if (data11 != null) {
		holder.rl_1.setVisibility(View.VISIBLE);
		// Interest -1 shows the not-liked tip and the black image, 0 hides the tip, 1 shows the
		// liked tip; the image URL is the file_url resource followed by the image id.
		if (data11.getInterest() == -1) {// 不感兴趣
			holder.iv_is_like_1.setVisibility(View.VISIBLE);
			holder.iv_is_like_1.setImageResource(R.drawable.no_like_tip);
			MyApplication.bitmapUtils.display(holder.iv_pic_1,
					mActivity.getString(R.string.file_url)
							+ data11.getBlack_img_id());
		} else if (data11.getInterest() == 0) {// 未选择兴趣
			holder.iv_is_like_1.setVisibility(View.GONE);
			MyApplication.bitmapUtils.display(holder.iv_pic_1,
					mActivity.getString(R.string.file_url) + data11.getImg_id());
		} else if (data11.getInterest() == 1) {// 感兴趣
			holder.iv_is_like_1.setVisibility(View.VISIBLE);
			holder.iv_is_like_1.setImageResource(R.drawable.like_tip);
			MyApplication.bitmapUtils.display(holder.iv_pic_1,
					mActivity.getString(R.string.file_url) + data11.getImg_id());
		}
		holder.iv_name_1.setText(data11.getName());
		// Taps are taken by the overlay image, not the cell; the result is passed as the "data"
		// extra to the screen for its kind.
		holder.iv_pic_1_p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = null;
				if ("行业".equals(data11.getDescription())) {
					mIntent = new Intent(mActivity,
							IndustryDetailsActivity.class);
				} else if ("职业".equals(data11.getDescription())) {
					mIntent = new Intent(mActivity,
							CareerDetailsActivity.class);
				} else if ("专业".equals(data11.getDescription())) {
					mIntent = new Intent(mActivity, MajorDetailsActivity.class);
				}
				mIntent.putExtra("data", data11);
				mActivity.startActivity(mIntent);
			}
		});
	} else {
		// INVISIBLE rather than GONE keeps the empty cell's space in the row.
		holder.rl_1.setVisibility(View.INVISIBLE);
	}

	if (data22 != null) {
		holder.rl_2.setVisibility(View.VISIBLE);
		if (data22.getInterest() == -1) {// 不感兴趣
			holder.iv_is_like_2.setVisibility(View.VISIBLE);
			holder.iv_is_like_2.setImageResource(R.drawable.no_like_tip);
			MyApplication.bitmapUtils.display(holder.iv_pic_2,
					mActivity.getString(R.string.file_url)
							+ data22.getBlack_img_id());
		} else if (data22.getInterest() == 0) {// 未选择兴趣
			holder.iv_is_like_2.setVisibility(View.GONE);
			MyApplication.bitmapUtils.display(holder.iv_pic_2,
					mActivity.getString(R.string.file_url) + data22.getImg_id());
		} else if (data22.getInterest() == 1) {// 感兴趣
			holder.iv_is_like_2.setVisibility(View.VISIBLE);
			holder.iv_is_like_2.setImageResource(R.drawable.like_tip);
			MyApplication.bitmapUtils.display(holder.iv_pic_2,
					mActivity.getString(R.string.file_url) + data22.getImg_id());
		}
		holder.iv_name_2.setText(data22.getName());
		holder.iv_pic_2_p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = null;
				if ("行业".equals(data22.getDescription())) {
					mIntent = new Intent(mActivity,
							IndustryDetailsActivity.class);
				} else if ("职业".equals(data22.getDescription())) {
					mIntent = new Intent(mActivity,
							CareerDetailsActivity.class);
				} else if ("专业".equals(data22.getDescription())) {
					mIntent = new Intent(mActivity, MajorDetailsActivity.class);
				}
				mIntent.putExtra("data", data22);
				mActivity.startActivity(mIntent);
			}
		});
	} else {
		holder.rl_2.setVisibility(View.INVISIBLE);
	}
	holder.ll_item.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	});
	return convertView;
}

/**
 * Caches the looked-up child views so recycled rows skip the findViewById calls.
 */
class ViewHolder {
	LinearLayout ll_item;
	TextView tv_type_name;

	RelativeLayout rl_1;
	ImageView iv_pic_1;
	ImageView iv_pic_1_p;
	ImageView iv_is_like_1;
	TextView iv_name_1;

	RelativeLayout rl_2;
	ImageView iv_pic_2;
	ImageView iv_is_like_2;
	ImageView iv_pic_2_p;
	TextView iv_name_2;
	Button bt_more;
	View v_line;
}
}
