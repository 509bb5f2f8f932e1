package com.evvinia.xueshahao.adapter;

/**
 * Supplies WheelView with string items. getMaximumLength sets the wheel's width.
 */
public interface WheelAdapter
{
    /**
     * 获得项目的数目
     *
     * @return 项目数量
     */
    int getItemsCount();

    /**
     * 获取指定索引的项目
     *
     * @param index 项目的索引
     *
     * @return 项目的字符串
     */
    String getItem(int index);

    /**
     * 获得该项目的最大长度，例如字符串
     * 这是需要的，以确定Wheelview的大小和宽度
     *
     * @return 返回字符数
     */
    int getMaximumLength();
}
