// Replacement for the PullToRefresh library's ILoadingLayout: the part of the pull header the callers set.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
