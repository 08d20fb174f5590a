package com.calridex.facecover.entity;

/**
 * A tag of TabFindSquareEntity.tags; no caller reads it.
 */
public class SquareTagEntity {
}
