/*
 * Pairs a word with a flag marking whether it is blocked. The two-argument constructor sets both
 * at once, while the empty one leaves word null and block false.
 */
package com.calridex.facecover.data.model;

/**
 * 屏蔽词实体
 */
public class WordBlockEntity {

    /** 词 */
    private String word;

    /** 是否屏蔽 */
    private boolean block;

    public WordBlockEntity() {
    }

    public WordBlockEntity(String word, boolean block) {
        this.word = word;
        this.block = block;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }
}
