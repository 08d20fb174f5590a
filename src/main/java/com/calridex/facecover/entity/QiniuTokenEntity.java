package com.calridex.facecover.entity;

/**
 * Reply of the Retrofit-1 GET /other/qiniutoken; no caller reads it.
 */
public class QiniuTokenEntity {
}
