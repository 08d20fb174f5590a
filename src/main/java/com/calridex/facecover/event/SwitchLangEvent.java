/*
 * Has no fields; an instance carries nothing beyond its own type.
 */
package com.calridex.facecover.event;

public class SwitchLangEvent {
}
