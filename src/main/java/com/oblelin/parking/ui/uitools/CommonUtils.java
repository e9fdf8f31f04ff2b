/*
 * Static helpers for hex-encoding byte arrays, UTF-8 encoding and MD5 hashing of strings, checking
 * for an active network, and trimming EditText input to a maximum length. Both hex methods rely on
 * toHexChar, which turns the low four bits of an int into a lowercase digit. md5 returns 16 raw
 * bytes, which toHexString renders as 32 hex characters.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oblelin.parking.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class CommonUtils {

	/**
	 * 工具类，下列为工具方法
	 */
	public static String toHexString(byte[] buf) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		for (int i = 0; i < buf.length; i++) {
			// Emits two characters per byte, high nibble first; a signed byte -85 (0xAB) shifts to
			// -6, whose low four bits are 10, giving 'a', then its low nibble 11 gives 'b', so the
			// output is "ab".
			strbuf.append(toHexChar(((buf[i]) >> 4)));
			strbuf.append(toHexChar((buf[i]) & 0xF));
		}
		return strbuf.toString();
	}

	public static byte[] toUtf8Bytes(String param) throws Exception {
		// Returns null instead of throwing when UTF-8 is unavailable.
		byte[] paramBytes = null;
		try {
			paramBytes = param.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return paramBytes;
	}

	public static String toHexString(byte[] buf, int offset, int length) {
		StringBuffer strbuf = new StringBuffer(length * 2);
		// offset plus length must not exceed buf.length, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = offset; i < (offset + length); i++) {
			strbuf.append(toHexChar(((buf[i]) >> 4)));
			strbuf.append(toHexChar((buf[i]) & 0xF));
		}
		return strbuf.toString();
	}

	public static byte[] md5(String param) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(param.getBytes("UTF-8"));
		return md5.digest();
	}

	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null result means no default network is active.
		return ni != null && ni.isConnected();
	}

	public static char toHexChar(int i) {
		// Only the low four bits matter: 0 to 9 map to '0' to '9' and 10 to 15 map to 'a' to 'f'.
		if ((i & 0xF) < 10)
			return (char) ((i & 0xF) + '0');
		else
			return (char) ((i & 0xF) - 10 + 'a');
	}
	private static int sequence = 0;

	/**
	 * 限制输入字符长度
	 * @param mContext
	 * @param s
	 * @param mEdit_name
	 * @param length
	 * @param watcher
	 */
	public static void limitInputLength(Context mContext,
			Editable s, EditText mEdit_name, int length, TextWatcher watcher) {
		// The watcher is detached while the text is trimmed, so the delete below does not re-enter
		// it; it is reattached at the end.
		mEdit_name.removeTextChangedListener(watcher);
		int lastSelectedPos = s.length();
		boolean exceedLimit = s.length() > length;
		if (exceedLimit) {
			ToastUtils.show(mContext, "最多可输入" + length + "字");
			// For length 10 and 12 typed characters, this deletes positions 10 and 11 and keeps
			// the first ten.
			s.delete(length, lastSelectedPos);
			mEdit_name.setTextKeepState(s);
		}
		mEdit_name.addTextChangedListener(watcher);
	}
}
