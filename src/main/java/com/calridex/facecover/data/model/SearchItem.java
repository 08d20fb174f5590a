/*
 * Interface with one boolean query, isResult, whose meaning each implementing class decides.
 */
package com.calridex.facecover.data.model;

public interface SearchItem {

    boolean isResult();

}
