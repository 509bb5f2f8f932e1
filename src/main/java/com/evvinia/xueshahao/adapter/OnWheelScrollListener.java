package com.evvinia.xueshahao.adapter;

import com.evvinia.xueshahao.view.WheelView;

/** 滚轮滚动监听接口 */
public interface OnWheelScrollListener
{
    /** 开始滚动 */
    void onScrollingStarted(WheelView wheel);

    /** 结束滚动 */
    void onScrollingFinished(WheelView wheel);
}
