/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.calridex.facecover.data.event;

public class EmptyMarker {}
