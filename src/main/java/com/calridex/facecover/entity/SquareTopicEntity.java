package com.calridex.facecover.entity;

/**
 * A topic of TabFindSquareEntity.topics; no caller reads it.
 */
public class SquareTopicEntity {
}
