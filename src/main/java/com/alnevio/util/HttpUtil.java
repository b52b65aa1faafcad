package com.alnevio.util;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.alnevio.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 网络请求和加密。Every request goes to the server address (string resource server_address) and
 * carries a "sig" param: Base64(HmacSHA1(sign_key, the other params sorted by key as k=v&k=v)).
 * A reply with status 1002 (signed in elsewhere) sends the broadcast "BaseActivity".
 */
public class HttpUtil {

	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "----alnevio-form-boundary";

	private String serverAddress;
	private String signKey;
	private String rsaPublicKey;

	public HttpUtil() {
		serverAddress = ImApplication.context.getString(R.string.server_address);
		signKey = ImApplication.context.getString(R.string.sign_key);
		rsaPublicKey = ImApplication.context.getString(R.string.rsa_public_key);
	}

	/** 表单POST，返回响应内容 */
	public String getString(String path, Map<String, String> params, String enc)
			throws InvalidKeyException, NoSuchAlgorithmException, IOException {
		String charset = charset(enc);
		TreeMap<String, String> all = sorted(params);
		all.put("sig", sign(all));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
					.append(URLEncoder.encode(entry.getValue(), charset));
		}
		HttpURLConnection conn = open(path);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes(charset));
		out.close();
		return read(conn, charset);
	}

	/** 带签名的网页地址（WebView用） */
	public String getloadUrl(String path, Map<String, String> params, String enc)
			throws InvalidKeyException, NoSuchAlgorithmException, IOException {
		String charset = charset(enc);
		TreeMap<String, String> all = sorted(params);
		String sig = sign(all);
		StringBuilder url = new StringBuilder(serverAddress).append(path).append('?');
		for (Map.Entry<String, String> entry : all.entrySet()) {
			url.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
					.append(URLEncoder.encode(entry.getValue(), charset)).append('&');
		}
		url.append("sig=").append(URLEncoder.encode(sig, charset));
		return url.toString();
	}

	/** multipart/form-data POST: String values are fields, a File value is a file part */
	public String postMultipart(String path, Map<String, Object> params, String enc)
			throws InvalidKeyException, NoSuchAlgorithmException, IOException {
		String charset = charset(enc);
		TreeMap<String, String> fields = new TreeMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (!(entry.getValue() instanceof File)) {
				fields.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
			}
		}
		fields.put("sig", sign(fields));
		HttpURLConnection conn = open(path);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n").getBytes(charset));
			out.write(entry.getValue().getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof File) {
				File file = (File) entry.getValue();
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes(charset));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
		out.close();
		return read(conn, charset);
	}

	/** 当前登录的usig（来自保存的登录信息） */
	public String getUsig() {
		try {
			String info = new SharePreferencesUtil(ImApplication.context).get("User_Info");
			if (info.length() > 0) {
				JSONObject data = new JSONObject(info).optJSONObject("data");
				if (data != null) {
					return data.optString("usig", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** md5，小写十六进制 */
	public String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** RSA公钥加密（RSA/ECB/PKCS1Padding），结果base64 */
	public String rsa(String s) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String sign(Map<String, String> params) throws NoSuchAlgorithmException, InvalidKeyException,
			IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(signKey.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(sb.toString().getBytes("UTF-8")), Base64.NO_WRAP);
	}

	private static TreeMap<String, String> sorted(Map<String, String> params) {
		TreeMap<String, String> all = new TreeMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return all;
	}

	private static String charset(String enc) {
		if (enc == null || enc.equalsIgnoreCase("UTF_8")) {
			return "UTF-8";
		}
		return enc;
	}

	private HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverAddress + path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private String read(HttpURLConnection conn, String charset) throws IOException {
		try {
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, len);
				}
				in.close();
			}
			String result = new String(bytes.toByteArray(), charset);
			checkStatus(result);
			return result;
		} finally {
			conn.disconnect();
		}
	}

	/** status 1002: 账号在别处登录，通知BaseActivity弹出重新登录 */
	private void checkStatus(String result) {
		try {
			if (new JSONObject(result).optInt("status") == 1002) {
				ImApplication.context.sendBroadcast(new Intent("BaseActivity"));
			}
		} catch (Exception e) {
			Log.e("HttpUtil", "not a JSON reply");
		}
	}
}
