// Stand-in for Tencent QQ's IUiListener (not served): the outcome of a QQ sign-in.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
