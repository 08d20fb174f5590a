package com.calridex.facecover.entity;

/**
 * A province; UserEditActivity only declares fields of this type (the picker uses
 * util.ProvincesEntity).
 */
public class ProvincesEntity {
}
