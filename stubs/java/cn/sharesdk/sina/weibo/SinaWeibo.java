/*
 * Stand-in for ShareSDK's SinaWeibo platform (ShareSDK is not served by Maven Central): its name, by
 * which ShareSDK.getPlatform hands out the platform that records the share, and its share params.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
