package com.evvinia.xueshahao.adapter;

import com.evvinia.xueshahao.view.WheelView;

/** 滚轮变更监听接口 */
public interface OnWheelChangedListener
{
    /** 回调方法，从oldValue变到newValue */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
