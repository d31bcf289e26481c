/*
 * Single-method callback that receives one int position.
 */
package com.melmevel.administrator.teachers.teacher.listener;

/**
 * 自定义接口
 */
public interface AdapterItemSelectListener {
	
	public void selectPosition(int position);

}
