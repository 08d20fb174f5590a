/*
 * Static roll, pitch and azimuth that takePicture snapshots for each shot.
 */
package com.calridex.facecover.ui.publish.camera;

public class OrientationValues {
    public static float roll;
    public static float pitch;
    public static float azimuth;
}
