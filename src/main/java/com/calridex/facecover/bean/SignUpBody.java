package com.calridex.facecover.bean;

/**
 * Request body of the Retrofit-1 signUp; no caller builds one.
 */
public class SignUpBody {
}
