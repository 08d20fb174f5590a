/*
 * Pairs a word with a boolean block flag; both can be set in the constructor or through setters.
 */
package com.calridex.facecover.data.model;

public class WordBlockModel {
    private String word;
    private boolean block;

    public WordBlockModel() {
    }

    public WordBlockModel(String word, boolean block) {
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
