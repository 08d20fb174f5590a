/*
 * Static registry of ten word-block stickers and ten font backgrounds, filled once when the class
 * loads. Each kind pairs an ordered name list, which turns a list position into a name, with a map
 * from that name to a drawable resource or a remote image address. The position lookups chain the
 * two, so positions run from 0 to 9 and anything else makes the list lookup throw
 * IndexOutOfBoundsException.
 */
package com.calridex.facecover.util;

import android.support.annotation.DrawableRes;

import com.calridex.facecover.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiResources {

    /**
     * The order of these tags defines the positions callers use; position 9 is "[b0]".
     */
    private static final ArrayList<String> wordBlockNames;
    /**
     * Keyed by the same tags as wordBlockNames, so a new block must be added to both collections.
     */
    private static final HashMap<String, Integer> wordBlockResIds;
    private static final ArrayList<String> fontBgNames;
    /**
     * Keyed by the names in fontBgNames; each value is the address of that background image.
     */
    private static final HashMap<String, String> fontBgUrls;

    static {
        wordBlockNames = new ArrayList<>();
        wordBlockNames.add("[a1]");
        wordBlockNames.add("[a2]");
        wordBlockNames.add("[a3]");
        wordBlockNames.add("[a4]");
        wordBlockNames.add("[a5]");
        wordBlockNames.add("[a6]");
        wordBlockNames.add("[a7]");
        wordBlockNames.add("[a8]");
        wordBlockNames.add("[a9]");
        wordBlockNames.add("[b0]");

        wordBlockResIds = new HashMap<>();
        wordBlockResIds.put("[a1]", R.drawable.word_block1);
        wordBlockResIds.put("[a2]", R.drawable.word_block2);
        wordBlockResIds.put("[a3]", R.drawable.word_block3);
        wordBlockResIds.put("[a4]", R.drawable.word_block4);
        wordBlockResIds.put("[a5]", R.drawable.word_block5);
        wordBlockResIds.put("[a6]", R.drawable.word_block6);
        wordBlockResIds.put("[a7]", R.drawable.word_block7);
        wordBlockResIds.put("[a8]", R.drawable.word_block8);
        wordBlockResIds.put("[a9]", R.drawable.word_block9);
        wordBlockResIds.put("[b0]", R.drawable.word_block10);

        fontBgNames = new ArrayList<>();
        fontBgNames.add("fontbg1");
        fontBgNames.add("fontbg2");
        fontBgNames.add("fontbg3");
        fontBgNames.add("fontbg4");
        fontBgNames.add("fontbg5");
        fontBgNames.add("fontbg6");
        fontBgNames.add("fontbg7");
        fontBgNames.add("fontbg8");
        fontBgNames.add("fontbg9");
        fontBgNames.add("fontbg10");

        fontBgUrls = new HashMap<>();
        fontBgUrls.put("fontbg1", "http://static.example/fontbg1463383526100.png");
        fontBgUrls.put("fontbg2", "http://static.example/fontbg1463383526101.png");
        fontBgUrls.put("fontbg3", "http://static.example/fontbg1463383526102.png");
        fontBgUrls.put("fontbg4", "http://static.example/fontbg1463383526103.png");
        fontBgUrls.put("fontbg5", "http://static.example/fontbg1463383526104.png");
        fontBgUrls.put("fontbg6", "http://static.example/fontbg1463383526105.png");
        fontBgUrls.put("fontbg7", "http://static.example/fontbg1463383526106.png");
        fontBgUrls.put("fontbg8", "http://static.example/fontbg1463383526107.png");
        fontBgUrls.put("fontbg9", "http://static.example/fontbg1463383526108.png");
        fontBgUrls.put("fontbg10", "http://static.example/fontbg1463383526109.png");
    }

    public static String getWordBlockName(int position) {
        return wordBlockNames.get(position);
    }

    @DrawableRes
    public static int getWordBlockResId(int position) {
        // Position 0 resolves to "[a1]" and then to word_block1; position 9 resolves to "[b0]" and
        // then to word_block10.
        return wordBlockResIds.get(wordBlockNames.get(position));
    }

    public static String getFontBgUrl(int position) {
        return fontBgUrls.get(fontBgNames.get(position));
    }

    @DrawableRes
    public static int getWordBlockResIdByName(String key) {
        // The key must be one of the ten tags exactly as written, brackets included; an unknown
        // key yields a null that throws NullPointerException when unboxed to int.
        return wordBlockResIds.get(key);
    }
}
