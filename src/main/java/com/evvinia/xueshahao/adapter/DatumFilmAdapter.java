package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.DatumFilm;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows the name of a film about the major.
 */
public class DatumFilmAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<DatumFilm> listInfo;

	public DatumFilmAdapter(Activity a) {
		mActivity = a;
		listInfo = new ArrayList<DatumFilm>();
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

	public List<DatumFilm> getdata() {
		return listInfo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.v_line = view.findViewById(R.id.v_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DatumFilm dataBean = listInfo.get(position);
		holder.tv_name.setText(dataBean.getName());
		// Only the last row hides its divider. Both states are set because rows are recycled.
		if (position == listInfo.size() - 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView tv_name;
		View v_line;
	}
}
