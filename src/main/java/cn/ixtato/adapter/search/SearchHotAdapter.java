/*
 * Fills a list or grid with hot search words. Each cell is the search_hot_item layout, whose root
 * must be a TextView, and it shows the String at its position.
 */
package cn.ixtato.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.video.gkk.R;

/**
 * 搜索热词: one word (String) per cell.
 */
public class SearchHotAdapter extends MyBaseAdapter {
	private Context mContext;

	public SearchHotAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public String getItem(int position) {
		// The cast throws ClassCastException if the list holds anything other than a String.
		return (String) items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when no recycled one is given; attach is false so that the
		// adapter view adds the cell itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_item, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
