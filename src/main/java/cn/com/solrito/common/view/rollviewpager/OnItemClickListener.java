/*
 * Callback that receives the position of a clicked item.
 */
package cn.com.solrito.common.view.rollviewpager;

public interface OnItemClickListener {
	void onItemClick(int position);
}
