/*
 * Receives the position of a list item once that item has been deleted.
 */
package cn.ixtato.adapter.callback;

/**
 * 列表项删除后的回调
 */
public interface DeleteAdapterItemCallback {

	void onDeleteItemCallback(int position);
}
