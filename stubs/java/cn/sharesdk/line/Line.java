/*
 * Stand-in for ShareSDK's Line platform (ShareSDK is not served by Maven Central): only its name,
 * by which ShareSDK.getPlatform hands out the platform that records the share.
 */
package cn.sharesdk.line;

public class Line {
	public static final String NAME = "Line";
}
