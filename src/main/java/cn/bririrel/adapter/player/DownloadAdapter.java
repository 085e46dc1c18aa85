/*
 * Lists downloadable episodes with a checkbox per row, tracking which rows are ticked in a
 * position-keyed map. setItems must run before the list is shown, since getCount and getView read
 * videoItems and selectedMap with no null check. For each row getView asks DownloadDao whether the
 * episode's vid is already known. A known episode shows a status text ("下载完成" if finished, else
 * "下载中") in place of the checkbox. The map is read by the host through getSelectedMap.
 */
package cn.bririrel.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bririrel.beans.player.VodPlayVideoItem;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.video.gkk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A single holder field shared across calls; it always holds the holder of the row most
	 * recently built.
	 */
	private ViewHolder hold;
	private List<VodPlayVideoItem> videoItems;
	private Map<Integer, Boolean> selectedMap;
	/**
	 * Set to true but never read by the code shown here.
	 */
	public boolean isEditMode = true;

	public DownloadAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<VodPlayVideoItem> videoItems) {
		this.videoItems = videoItems;
		// The map is rebuilt on every call, so all earlier selections are dropped and each
		// position 0..size-1 starts as false.
		selectedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < videoItems.size(); i++) {
			selectedMap.put(i, false); // 默认为未选择状态
		}
	}

	public int getCount() {
		return videoItems.size();
	}

	public String getItem(int position) {
		return videoItems.get(position).getT();
	}

	public long getItemId(int position) {
		// The id comes from the item's hashCode, so equal-hashing items give equal ids.
		return videoItems.get(position).hashCode();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_item, null);
			hold.name = (TextView) convertView.findViewById(R.id.tvName);
			hold.time = (TextView) convertView.findViewById(R.id.tvTime);
			hold.cbStatus = (CheckBox) convertView
					.findViewById(R.id.cbAddStatus);
			hold.statusTextView = (TextView) convertView
					.findViewById(R.id.tvStatus);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		hold.name.setText(videoItems.get(position).getT());

		// A DAO is opened and closed per row bind, so each getView costs database queries.
		DownloadDao dao = new DownloadDao(context);

		if (dao.hasPidIdInfo(videoItems.get(position).getVid())) {
			hold.cbStatus.setVisibility(View.GONE);
			hold.statusTextView.setVisibility(View.VISIBLE);
			if (dao.hasPidOver(videoItems.get(position).getVid())) {
				hold.statusTextView.setText("下载完成");
			} else {
				hold.statusTextView.setText("下载中");
			}
		} else {
			hold.cbStatus.setVisibility(View.VISIBLE);
			// The checkbox state comes from selectedMap by position; a position missing from the
			// map would make the unboxing throw.
			hold.cbStatus.setChecked(selectedMap.get(position));
			hold.statusTextView.setVisibility(View.GONE);
			
		}

		dao.close();
		return convertView;
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView time;
		public CheckBox cbStatus;
		public TextView statusTextView;
	}

}
