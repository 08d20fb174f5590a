package com.calridex.facecover.bean;

/**
 * Request body and reply of the Retrofit-1 buyPack; no caller builds or reads one.
 */
public class BuyPack {
}
