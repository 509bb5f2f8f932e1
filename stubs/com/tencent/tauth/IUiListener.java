// Stand-in for the QQ Open SDK's IUiListener: the share result callbacks (the stand-in share never calls them).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
