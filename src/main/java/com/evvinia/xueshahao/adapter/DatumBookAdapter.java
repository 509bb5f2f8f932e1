/*
 * Binds a list of DatumBook entries to list rows, reusing row views through a ViewHolder kept in
 * each row's tag. The list starts empty, and getdata hands out the backing list itself, so callers
 * fill or change it there and then call notifyDataSetChanged.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.DatumBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows a book's name and, when there is one, its author.
 */
public class DatumBookAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<DatumBook> listInfo;

	public DatumBookAdapter(Activity a) {
		mActivity = a;
		listInfo = new ArrayList<DatumBook>();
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
	 * Returns the adapter's own list, not a copy, so edits through it change what the rows show.
	 */
	public List<DatumBook> getdata() {
		return listInfo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A recycled row keeps its views in the tag, so the three finds run once per inflated row.
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_datum, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_author = (TextView) view.findViewById(R.id.tv_author);
			holder.v_line = view.findViewById(R.id.v_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DatumBook dataBean = listInfo.get(position);
		holder.tv_name.setText(dataBean.getName());
		// An empty author hides the view so the row keeps one line.
		if (dataBean.getAuthor().length() > 0) {
			holder.tv_author.setText(dataBean.getAuthor());
			holder.tv_author.setVisibility(View.VISIBLE);
		} else {
			holder.tv_author.setVisibility(View.GONE);
		}
		// The divider is hidden only under the last row: with three books, position 2 hides it.
		// Both branches are set because a recycled row keeps its previous visibility.
		if (position == listInfo.size() - 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_author;
		View v_line;
	}
}
