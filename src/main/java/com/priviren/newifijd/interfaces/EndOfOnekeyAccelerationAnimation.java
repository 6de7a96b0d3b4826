package com.priviren.newifijd.interfaces;

/**
 * 一键加速动画结束监听
 *
 */
public interface EndOfOnekeyAccelerationAnimation {
	
	//一键加速动画结束时调用
	public void CallbackAction();
}
