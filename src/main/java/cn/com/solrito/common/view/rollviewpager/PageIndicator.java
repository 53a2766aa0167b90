/*
 * Contract for an indicator given the page count and current page.
 */
package cn.com.solrito.common.view.rollviewpager;

public interface PageIndicator {
	void setPageCount(int count, int current);

	void setCurrent(int current);
}
