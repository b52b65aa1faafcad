/*
 * Stand-in for ShareSDK's QZone platform (ShareSDK is not served by Maven Central): only its name,
 * by which ShareSDK.getPlatform hands out the platform that records the share.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
