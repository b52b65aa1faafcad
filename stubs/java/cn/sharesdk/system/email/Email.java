/*
 * Stand-in for ShareSDK's Email platform (ShareSDK is not served by Maven Central): only its name,
 * by which ShareSDK.getPlatform hands out the platform that records the share.
 */
package cn.sharesdk.system.email;

public class Email {
	public static final String NAME = "Email";
}
