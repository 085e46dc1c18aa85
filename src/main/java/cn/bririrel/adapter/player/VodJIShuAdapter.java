/*
 * Fills a grid of episode buttons labelled with 1-based numbers through the dijiji format string,
 * for example position 4 shows episode "5". The button at the pointer position gets the selected
 * background and text colour; every other one is reset to the normal look. setPointer changes the
 * highlighted button, which shows on the grid's next rebuild.
 */
package cn.bririrel.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.video.gkk.R;

/**
 * 集数适配器
 */
public class VodJIShuAdapter extends MyBaseAdapter{

	private Context mContext;
	/**
	 * Defaults to 0, so the first episode is highlighted until setPointer is called.
	 */
	private int pointer;

	public VodJIShuAdapter(Context mContext){
		this.mContext=mContext;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_jishu_item, null);
			holder.btnJuji = (Button) convertView.findViewById(R.id.btnJuji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the position sets the label; the contents of items are not read here.
		holder.btnJuji.setText(String.format(mContext.getResources().getString(R.string.dijiji),String.valueOf(position+1)));
		if (position == pointer) {
			holder.btnJuji.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xuanji_p));
			holder.btnJuji.setTextColor(mContext.getResources().getColor(R.color.text_selected));
		} else {
			holder.btnJuji.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xuanji_n));
			holder.btnJuji.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}


	/**
	 * 设置指示器
	 * @param mPlayPosition
	 */
	public void setPointer(int mPlayPosition) {
		pointer = mPlayPosition;
	}


	static class ViewHolder {
		Button btnJuji;
	}
}
