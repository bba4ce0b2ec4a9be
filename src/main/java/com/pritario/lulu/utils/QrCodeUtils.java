/*
 * Renders text as a 400x400 black-and-white QR bitmap using ZXing, and builds and reads simple
 * vCard text. createVCardQrBitmap chains buildVCard into createQrBitmap. parseVCardLine turns one
 * vCard line into a Chinese label and its value, using translateVCardKey to produce the label.
 */
package com.pritario.lulu.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtils {

	/**
	 * 创建二维码图像
	 */
	public static Bitmap createQrBitmap(String content) {
		Bitmap bm = null;
		try {
			// Empty content yields null without encoding. An encoding failure is printed and also
			// leaves bm null.
			if (TextUtils.isEmpty(content))
				return null;

			int QR_WIDTH = 400;
			int QR_HEIGHT = 400;

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-Latin text such as Chinese names be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			// The loops below read a 400x400 region of the matrix: each set cell becomes an opaque
			// black pixel and each clear cell an opaque white one.
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						// Row-major index, e.g. x=3, y=2 maps to 2*400+3 = 803.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}

			// ARGB_8888 matches the 32-bit ARGB ints written into pixels.
			bm = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bm.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * 生成名片
	 */
	public static String buildVCard(String name, String phone) {
		// Lines are joined with \n, and an empty name or phone omits that property, so both empty
		// gives only the BEGIN and END lines.
		String content = "BEGIN:VCARD";
		if (!TextUtils.isEmpty(name)) {
			content += "\nFN:" + name;
		}
		if (!TextUtils.isEmpty(phone)) {
			content += "\nTEL;CELL:" + phone;
		}
		content += "\nEND:VCARD";
		return content;
	}

	/**
	 * 生成名片二维码
	 */
	public static Bitmap createVCardQrBitmap(String name, String phone) {
		String content = buildVCard(name, phone);
		return createQrBitmap(content);
	}

	/**
	 * Splits the line on every colon; items[1] is the text up to the next colon. Returns the array
	 * with items[0] replaced by its Chinese label, or null when the line is empty, has no colon,
	 * has an empty value, or the key has no known part.
	 */
	public static String[] parseVCardLine(String line) {
		if (!TextUtils.isEmpty(line)) {
			String[] items = line.split(":");
			if (items.length >= 2) {
				items[0] = translateVCardKey(items[0]);
				if (!TextUtils.isEmpty(items[0]) && !TextUtils.isEmpty(items[1])) {
					return items;
				}
			}
		}
		return null;
	}

	/**
	 * Splits the key on ';' and walks the parts from last to first, concatenating the labels of
	 * known parts. For example, "TEL;CELL" gives "移动" + "电话". Unknown parts are skipped, and null
	 * is returned when none match.
	 */
	public static String translateVCardKey(String key) {
		String result = null;
		if (!TextUtils.isEmpty(key)) {
			Map<String, String> translateMap = new HashMap<String, String>();
			translateMap.put("FN", "姓名");
			translateMap.put("TEL", "电话");
			translateMap.put("CELL", "移动");
			translateMap.put("TITLE", "职务");
			translateMap.put("ADR", "地址");
			translateMap.put("WORK", "工作");
			translateMap.put("URL", "主页");
			translateMap.put("EMAIL", "邮箱");
			translateMap.put("ORG", "组织");
			translateMap.put("NOTE", "备注");
			String[] keys = key.split(";");
			for (int i = keys.length - 1; i >= 0; i--) {
				if (translateMap.get(keys[i]) != null) {
					if (result == null) {
						result = translateMap.get(keys[i]);
					} else {
						result += translateMap.get(keys[i]);
					}
				}
			}
		}
		return result;
	}

}
