/*
 * Runs over and over on a timer to ease a WheelView by a pixel offset, moving it a tenth of the
 * remaining distance on each tick and posting redraw messages to the wheel's handler. Once at most
 * one pixel is left, it clamps a non-looping wheel between its first and last items, cancels the
 * scheduled task and signals that an item is selected.
 */
package com.view.pickerview;

import java.util.TimerTask;

/**
 * ScrollView平滑滚动的实现
 */
final class SmoothScrollTimerTask extends TimerTask {

	int realTotalOffset;// 每次滚动的总偏移量
	int realOffset;// 每次滚动的偏移量

	int offset;// offset < 0往上偏移　offset > 0往下偏移
	final WheelView loopView;

	SmoothScrollTimerTask(WheelView loopview, int offset) {
		this.loopView = loopview;
		this.offset = offset;
		this.realTotalOffset = Integer.MAX_VALUE;
		this.realOffset = 0;
	}

	@Override
	public final void run() {
		// MAX_VALUE marks that no tick has run yet.
		if (this.realTotalOffset == Integer.MAX_VALUE) { //首次
			this.realTotalOffset = this.offset;
		}
		//把要滚动的范围细分成10小份，按是总偏移量的1/10来一小份一小份滚动
		this.realOffset = (int) ((float) this.realTotalOffset * 0.1F);

		// A small remainder gives a step of 0, so at least one pixel is moved toward zero; e.g. an
		// offset of 25 moves 2, 2, 2, then 1 pixel at a time until one pixel or less is left.
		if (this.realOffset == 0) {
			if (this.realTotalOffset < 0) {
				this.realOffset = -1;
			} else {
				this.realOffset = 1;
			}
		}
		if (Math.abs(this.realTotalOffset) <= 1) {
			// 非循环模式下，超出边界时回到边界
			if (!loopView.isLoop) {
				float itemHeight = this.loopView.maxTextHeight * 1.4f;
				// Item height is the text height times 1.4; with initPosition 2 and a height of
				// 50, totalScrollY is kept between -100 and (count - 3) * 50.
				if (this.loopView.totalScrollY <= (int)(-this.loopView.initPosition * itemHeight)) {
					// 往上推的头低于zero
					this.loopView.totalScrollY = (int)(-this.loopView.initPosition * itemHeight);
					this.loopView.handler.sendEmptyMessage(WheelView.WHAT_INVALIDATE_LOOP_VIEW);
				} else if (this.loopView.totalScrollY >= (int)((this.loopView.getItemsCount()
						- 1 - this.loopView.initPosition) * itemHeight)) {
					// 往下拉的底低于尾部
					this.loopView.totalScrollY = (int)((this.loopView.getItemsCount() - 1
							- this.loopView.initPosition) * itemHeight);
					this.loopView.handler.sendEmptyMessage(WheelView.WHAT_INVALIDATE_LOOP_VIEW);
				}
			}
			this.loopView.cancelFuture();
			this.loopView.handler.sendEmptyMessage(WheelView.WHAT_ITEM_SELECTED);
		} else {
			this.loopView.totalScrollY = this.loopView.totalScrollY + this.realOffset;
			this.loopView.handler.sendEmptyMessage(WheelView.WHAT_INVALIDATE_LOOP_VIEW);
			this.realTotalOffset -= this.realOffset;
		}
	}
}
