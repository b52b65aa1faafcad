/*
 * Stand-in for ShareSDK's KakaoTalk platform (ShareSDK is not served by Maven Central): only its name,
 * by which ShareSDK.getPlatform hands out the platform that records the share.
 */
package cn.sharesdk.kakao.talk;

public class KakaoTalk {
	public static final String NAME = "KakaoTalk";
}
