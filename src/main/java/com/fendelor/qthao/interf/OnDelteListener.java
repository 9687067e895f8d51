/*
 * Callback interface with a single delete-event method, onDelte.
 */
package com.fendelor.qthao.interf;

public interface OnDelteListener {
    public void onDelte();//删除监听事件
}
