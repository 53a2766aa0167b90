/*
 * Adds start and end notifications to the result-and-error callback.
 */
package cn.com.solrito.common.callback;

public interface SpanListener<T> extends BaseCallback<T> {

	public void onStart();
	
	@Override
	public void onError(String error);
	
	public void onEnd();
	
}
