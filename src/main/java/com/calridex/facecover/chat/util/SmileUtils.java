/*
 * Maps each smiley key to an emoji. The keys and code points sit in two parallel arrays, and a
 * static block joins them into an ordered map. getEmoji finds an emoji by its ee_ name, and
 * isSmileKey tests a key. getSmiledText finds every key in a text and covers it with a span that
 * draws the emoji, so the characters themselves stay the keys.
 */
package com.calridex.facecover.chat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat smileys: each is typed as a key such as "[):]" (the fields ee_1 to ee_35 hold them,
 * read by name by EmoticonUtils) and shown in its place as the matching emoji.
 */
public class SmileUtils {
	public static final String ee_1 = "[):]";
	public static final String ee_2 = "[:D]";
	public static final String ee_3 = "[;)]";
	public static final String ee_4 = "[:-o]";
	public static final String ee_5 = "[:p]";
	public static final String ee_6 = "[(H)]";
	public static final String ee_7 = "[:@]";
	public static final String ee_8 = "[:s]";
	public static final String ee_9 = "[:$]";
	public static final String ee_10 = "[:(]";
	public static final String ee_11 = "[:'(]";
	public static final String ee_12 = "[:|]";
	public static final String ee_13 = "[(a)]";
	public static final String ee_14 = "[8o|]";
	public static final String ee_15 = "[8-|]";
	public static final String ee_16 = "[+o(]";
	public static final String ee_17 = "[<o)]";
	public static final String ee_18 = "[|-)]";
	public static final String ee_19 = "[*-)]";
	public static final String ee_20 = "[:-#]";
	public static final String ee_21 = "[:-*]";
	public static final String ee_22 = "[^o)]";
	public static final String ee_23 = "[8-)]";
	public static final String ee_24 = "[(|)]";
	public static final String ee_25 = "[(u)]";
	public static final String ee_26 = "[(S)]";
	public static final String ee_27 = "[(*)]";
	public static final String ee_28 = "[(#)]";
	public static final String ee_29 = "[(R)]";
	public static final String ee_30 = "[({)]";
	public static final String ee_31 = "[(})]";
	public static final String ee_32 = "[(k)]";
	public static final String ee_33 = "[(F)]";
	public static final String ee_34 = "[(W)]";
	public static final String ee_35 = "[(D)]";

	/**
	 * Entry n-1 is field ee_n, and each entry pairs with the EMOJI entry at the same index, so
	 * both arrays must keep 35 entries in the same order.
	 */
	private static final String[] KEYS = {ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10,
			ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23,
			ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35};
	/**
	 * One code point per key, at the key's index. Character.toChars turns each one into one or two
	 * chars.
	 */
	private static final int[] EMOJI = {0x1F60A, 0x1F603, 0x1F609, 0x1F62E, 0x1F60B, 0x1F60E, 0x1F621,
			0x1F616, 0x1F633, 0x1F61E, 0x1F62D, 0x1F610, 0x1F607, 0x1F62C, 0x1F606, 0x1F631, 0x1F385,
			0x1F634, 0x1F615, 0x1F637, 0x1F62F, 0x1F60F, 0x1F611, 0x1F496, 0x1F494, 0x1F319, 0x1F31F,
			0x1F31E, 0x1F308, 0x1F61A, 0x1F60D, 0x1F48B, 0x1F339, 0x1F342, 0x1F44D};
	/**
	 * The LinkedHashMap keeps the ee_1 to ee_35 order, so getSmiledText tries the keys in that
	 * order.
	 */
	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		for (int i = 0; i < KEYS.length; i++) {
			// Built once, when the class loads, before any lookup can run.
			emoticons.put(KEYS[i], new String(Character.toChars(EMOJI[i])));
		}
	}

	/** The emoji of the smiley named ee_1 to ee_35, or null. */
	public static String getEmoji(String name) {
		// For example, "ee_12" parses to 12, giving index 11, which is KEYS[11], the key of ee_12.
		// A name without the prefix gets -1, and "ee_0" or "ee_36" falls outside the array, so all
		// three return null.
		int i = name.startsWith("ee_") ? Integer.parseInt(name.substring(3)) - 1 : -1;
		return i >= 0 && i < KEYS.length ? emoticons.get(KEYS[i]) : null;
	}

	/** The smiley keys, those of ee_1 to ee_35 in order. */
	public static List<String> getKeys() {
		// A fixed-size list view over KEYS, in ee order.
		return Arrays.asList(KEYS);
	}

	public static boolean isSmileKey(String key) {
		// Only an exact key matches, so "[:D] " with a trailing space is not a key.
		return emoticons.containsKey(key);
	}

	/** The text with every smiley key in it shown as its emoji (the key stays the text). */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Spannable.Factory wraps the text in a new Spannable, and the spans are set on that copy.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		String s = text.toString();
		for (Map.Entry<String, String> entry : emoticons.entrySet()) {
			String key = entry.getKey();
			// Each search resumes just past the previous match, so repeats are all found. For
			// example, "[:D][:D]" gets spans at 0 to 4 and at 4 to 8.
			for (int start = s.indexOf(key); start >= 0; start = s.indexOf(key, start + key.length())) {
				// Exclusive at both ends, so text typed right before or after a key does not join
				// its span.
				spannable.setSpan(new EmojiSpan(entry.getValue()), start, start + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static Spannable toSmileText(Context context, String text) {
		// The same result as getSmiledText for a String.
		return getSmiledText(context, text);
	}

	/** Draws an emoji in place of the characters it covers. */
	private static class EmojiSpan extends ReplacementSpan {
		private final String emoji;

		EmojiSpan(String emoji) {
			this.emoji = emoji;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// A non-null fm means layout is asking for the line metrics. Filling it from the paint
			// keeps the line as tall as plain text.
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			// The span is as wide as the emoji, not as the key characters it hides, so a
			// four-character key takes up one emoji's width.
			return Math.round(paint.measureText(emoji));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			// The emoji is drawn on the text baseline y with the text's own paint, so it matches
			// the text's size and colour.
			canvas.drawText(emoji, x, y, paint);
		}
	}
}
