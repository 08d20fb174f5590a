package com.calridex.facecover.entity;

/**
 * A city; UserEditActivity only declares fields of this type (the picker uses util.CityEntity).
 */
public class CityEntity {
}
