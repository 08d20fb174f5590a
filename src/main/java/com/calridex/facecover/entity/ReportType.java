/*
 * Defines integer report reason codes 1 to 6, with TYPE_OTHER as 6. The class holds only
 * constants.
 */
package com.calridex.facecover.entity;

/**
 * 被举报类型
 */
public class ReportType {
    public static final int TYPE_SEXY=1;
    public static final int TYPE_HARASS=2;
    public static final int TYPE_THIEF=3;
    public static final int TYPE_AD=4;
    public static final int TYPE_NOT_LOVE_CHINA=5;
    public static final int TYPE_OTHER=6;
}
