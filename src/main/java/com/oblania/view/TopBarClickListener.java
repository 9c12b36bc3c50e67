package com.oblania.view;

/**
 * @Describe TopBar按钮的监听器接口
 */
public interface TopBarClickListener {
	/**
	 * 左边Btn的监听接口
	 */
	void leftBtnClick();
	/**
	 * 右边Btn的监听接口
	 */
	void rightBtnClick();
}
