// Stand-in for the JPush SDK's TagAliasCallback: the answer to setAlias (the stand-in never calls it).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
