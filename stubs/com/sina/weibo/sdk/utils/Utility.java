// Stand-in for the Weibo SDK's Utility: only the GUID used as a share object's identify.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
