/*
 * Callback through which MyRiliWindowManager reports its floating window being created or removed.
 */
package com.ralrazo.ui;

/**
 * 悬浮窗改变监听
 */
public interface PopWindowChangeListener {

	public static final int WINDOWS_CREATE = 1;
	public static final int WINDOWS_REMOVE = 2;

	public void onPopWindowChange(int status);
}
