/*
 * Binds media items to rows with a picture and a name. Tapping a row stores its URL in the shared
 * media_url field. On Wi-Fi it opens WebviewActivity2 at once; otherwise it shows a ConfirmDialog
 * that is built on first use. The dialog's confirm callback reads media_url, so it always opens
 * the URL of the last row tapped. An analytics event chosen by the From mode is logged on every
 * tap, whether or not playback goes ahead.
 */
package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.dialog.ConfirmDialog;
import com.evvinia.xueshahao.entity.MediaBean;
import com.evvinia.xueshahao.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends BaseAdapter {

	public static String Industry = "industry";
	public static String Career = "career";
	public static String Major = "major";
	public static String Recommend = "recommend";
	public int showCount = 0;
	private Activity mActivity;
	/**
	 * Built once by wifiDialog on the first tap away from Wi-Fi and reused after that.
	 */
	ConfirmDialog wifiConfirm;

	private List<MediaBean> listInfo;
	int mScreenWidth;
	String From = "";
	/**
	 * URL of the last tapped row, written before the Wi-Fi check so the dialog's confirm button
	 * opens the right item.
	 */
	String media_url = "";

	public MediaAdapter(Activity activity, int width) {
		mActivity = activity;
		listInfo = new ArrayList<MediaBean>();
		mScreenWidth = width;
	}

	public void setinfo(String from) {
		From = from;
	}

	@Override
	public int getCount() {

		// A positive showCount limits the rows, e.g. showCount 4 with 6 items gives 4; zero shows
		// them all.
		return showCount > 0 ? listInfo.size() > 0 ? listInfo.size() > showCount ? showCount
				: listInfo.size()
				: listInfo.size()
				: listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MediaBean> getdata() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_media, null);
			holder = new ViewHolder();
			holder.fl_pic = (FrameLayout) convertView.findViewById(R.id.fl_pic);
			holder.iv_media_pic = (ImageView) convertView
					.findViewById(R.id.iv_media_pic);
			ViewGroup.LayoutParams params = holder.fl_pic.getLayoutParams();
			// Only the picture frame's height is set, to a quarter of the given width: 1080 px
			// gives 270 px.
			params.height = mScreenWidth / 4;
			holder.fl_pic.setLayoutParams(params);
			holder.tv_name = (TextView) convertView.findViewById(R.id.iv_name);
			holder.ll_media_p = (LinearLayout) convertView
					.findViewById(R.id.ll_media_p);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final MediaBean dataBean = listInfo.get(position);

		holder.tv_name.setText(dataBean.getName());

		MyApplication.bitmapUtils.display(holder.iv_media_pic,
				"http://www.app-server.example/file/getImg?img_id="
						+ dataBean.getImg_id());

		holder.ll_media_p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				media_url = dataBean.getUrl();

				if (NetUtils.isWifi(mActivity)) {
					Intent intent = new Intent(mActivity,
							WebviewActivity2.class);
					intent.putExtra("url", media_url);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// Builds the dialog only once; later taps reuse it, and its callback picks up
					// the updated media_url.
					if(wifiConfirm == null){
						wifiDialog();
					}
					wifiConfirm.show();
				}
				// Logged right after the tap, before the dialog is answered, so cancelled plays
				// are counted too.
				if (From.equals(Recommend)) {
					MobclickAgent.onEvent(mActivity, "Media_Recommend");
				}else{
					MobclickAgent.onEvent(mActivity, "Major_media");
				}
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		FrameLayout fl_pic;
		ImageView iv_media_pic;
		LinearLayout ll_media_p;
		TextView tv_name;
		TextView tv_year;
	}
	
	/**
	 * Builds the Wi-Fi confirmation dialog. Confirm opens whatever URL media_url holds at that
	 * moment and then dismisses, while cancel only dismisses.
	 */
	private void wifiDialog() {
		wifiConfirm = new ConfirmDialog(mActivity);
		wifiConfirm.setTitle("当前未连接Wifi,是否继续?");
		wifiConfirm.setCancelButtonText("取消播放");
		wifiConfirm.setConfirmButtonText("继续播放");
		wifiConfirm.setClickCallback(new ConfirmDialog.IClickCallback() {

			
			@Override
			public void onConfirm() {
				Intent intent = new Intent(mActivity,
						WebviewActivity2.class);
				intent.putExtra("url", media_url);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				wifiConfirm.dismiss();
			}

			@Override
			public void onCancel() {
				wifiConfirm.dismiss();
			}
		});
	}
}
