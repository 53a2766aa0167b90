/*
 * Two loading states: loading in progress and loading complete.
 */
package cn.com.solrito.app.net;

public enum LoadState {
    //正在加载
    TYPE_LOADING,
    //加载完成
    TYPE_LOAD_COMPLETE,
}
