/*
 * Callback pair implemented to retry a network load or to report that no network is available.
 */
package com.yy.teacher.utils;

public interface RetryNetwork {
    //重置网络
    void retry();
    //无网络提示
    void netError();
}
