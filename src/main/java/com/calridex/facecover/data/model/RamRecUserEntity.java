package com.calridex.facecover.data.model;

/**
 * A randomly recommended user from users/recommend/random: the fields of a recommended user.
 */
public class RamRecUserEntity extends RecUserEntity {
}
