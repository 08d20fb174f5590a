/*
 * Declares an empty interface in the shop package; it has no members.
 */
package com.calridex.facecover.ui.shop;

public interface PackDetailMarker {
}
