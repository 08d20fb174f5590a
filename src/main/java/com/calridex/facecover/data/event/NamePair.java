/*
 * Mutable pair of public name and value strings, stored as given.
 */
package com.calridex.facecover.data.event;

public class NamePair {
    public String name;
    public String value;

    public NamePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
