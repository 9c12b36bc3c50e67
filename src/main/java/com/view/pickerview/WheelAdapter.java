package com.view.pickerview;

/**
 * Numeric Wheel adapter.
 *
 */
public interface WheelAdapter<T> {

    /**
     * 返回滚轮上项目的个数
     *
     * @return 项目的数量
     */
    int getItemsCount();

    /**
     * 返回项目，索引
     *
     * @param index 项目索引
     * @return 项目值
     */
    T getItem(int index);

    /**
     * 返回的指数，数项目
     *
     * @param object 列举项目数，以找到它的索引
     * @return 找到项目索引
     */
    int indexOf(T object);
}
