/*
 * Stand-in for ShareSDK's ShortMessage platform (ShareSDK is not served by Maven Central): only its name,
 * by which ShareSDK.getPlatform hands out the platform that records the share.
 */
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
