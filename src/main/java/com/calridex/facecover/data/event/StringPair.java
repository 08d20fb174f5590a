/*
 * Mutable pair of public key and value strings, stored as given.
 */
package com.calridex.facecover.data.event;

public class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
