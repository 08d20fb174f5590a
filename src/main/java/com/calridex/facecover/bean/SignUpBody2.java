package com.calridex.facecover.bean;

/**
 * Request body of the Retrofit-1 signUp2; no caller builds one.
 */
public class SignUpBody2 {
}
