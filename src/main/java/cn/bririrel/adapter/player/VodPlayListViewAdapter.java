/*
 * Lists episodes by the title from each VodPlayVideoItem's getT and highlights the row at the
 * pointer position with the selected text colour. Every other row gets white text. setPointer sets
 * which row is highlighted; the change shows on the next rebuild.
 */
package cn.bririrel.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.beans.player.VodPlayVideoItem;
import cn.bririrel.log.Logs;
import cn.bririrel.video.gkk.R;

/**
 * 
 * Description:点播播放页面(选集Adapter)
 */
public class VodPlayListViewAdapter extends MyBaseAdapter {
	private Context mContext;
	/**
	 * -1 matches no position, so no row is highlighted until setPointer is called.
	 */
	private int pointer=-1;
	public VodPlayListViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public void setPointer(int pointer) {
		this.pointer = pointer;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vodplay_xuanji_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.llTitle= (RelativeLayout) convertView.findViewById(R.id.llTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Logs every bind, once per row shown or scrolled in.
		Logs.e("jsx==position==", position+"getView");
		if (position == pointer) {
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_selected));
			// Both branches set the same background; only the text colour marks the selected row.
			holder.llTitle.setBackgroundResource(R.drawable.transport);
		} else {
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.llTitle.setBackgroundResource(R.drawable.transport);
		}
		VodPlayVideoItem bean =(VodPlayVideoItem) items.get(position);
		// Concatenating with "" turns a null title into the text "null".
		holder.tvTitle.setText(bean.getT()+"");
		return convertView;
	}
	
 
	class ViewHolder {
        TextView tvTitle;
        RelativeLayout llTitle;
    }


}
