package cn.bririrel.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: keeps the caller's list object as given (callers change it and then only call
 * notifyDataSetChanged).
 */
@SuppressWarnings("rawtypes")
public abstract class MyBaseAdapter extends BaseAdapter {
	protected List items;

	public void setItems(List items) {
		this.items = items;
	}

	public List getItems() {
		return items;
	}

	/**
	 * 追加数据; a null page adds nothing.
	 */
	@SuppressWarnings("unchecked")
	public void addItems(List items) {
		if (items == null) {
			return;
		}
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
