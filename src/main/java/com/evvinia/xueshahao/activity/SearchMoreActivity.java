/*
 * Shows a grid in the same activity_more layout and MoreAdapter as MoreActivity, but makes no
 * network request: getData copies the listInfo field into the adapter's list. onCreate reads the
 * same extras, then builds the header, then the grid, then fills it, and joins the "ALLDetails"
 * group. Back finishes this screen through myfinish.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MoreAdapter;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.util.Common;

import java.util.List;

public class SearchMoreActivity extends BaseActivity {
	ImageButton ib_back, ib_close;
	TextView tv_title;
	Button bt_right;
	MoreAdapter moreAdapter;
	GridView gv_data;
	String From = "", title = "", id = "", major_type = "";
	List<IMDBean> listInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		From = getIntent().getStringExtra("From");
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		major_type = getIntent().getStringExtra("major_type");
		initHead();
		initView();
		getData();
		addActToGroup("ALLDetails", this);
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_right = (Button) findViewById(R.id.bt_right);

		tv_title.setText(title);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.GONE);

		ib_close = (ImageButton) findViewById(R.id.ib_close);
		// The close button is hidden, yet its listener is still set, so making it visible would
		// end the whole "ALLDetails" group.
		ib_close.setVisibility(View.GONE);
		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				destroyGroup("ALLDetails");
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myfinish();
			}
		});
	}

	private void initView() {
		gv_data = (GridView) findViewById(R.id.gv_data);

		// From and the screen width go to the adapter, which must exist before getData fills it.
		moreAdapter = new MoreAdapter(this, From, mScreenWidth);
		gv_data.setAdapter(moreAdapter);
	}

	private void getData() {
		// Clear, then add: when Common.empty reports listInfo empty, the grid is left with no
		// items.
		moreAdapter.getdata().clear();
		if (!Common.empty(listInfo)) {
			moreAdapter.getdata().addAll(listInfo);
		}
		moreAdapter.notifyDataSetChanged();
	}
}
