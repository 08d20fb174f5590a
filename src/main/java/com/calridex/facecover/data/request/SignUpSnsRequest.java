package com.calridex.facecover.data.request;

import android.os.Parcel;

/**
 * Body of the SNS sign-up: the fields of the phone sign-up, with user the encrypted SnsRequest
 * JSON. Parcelable so LoginInfoActivity can pass it on to LoginCityActivity.
 */
public class SignUpSnsRequest extends SignUpPhoneRequest {

    public SignUpSnsRequest() {
    }

    protected SignUpSnsRequest(Parcel in) {
        super(in);
    }

    public static final Creator<SignUpSnsRequest> CREATOR = new Creator<SignUpSnsRequest>() {
        @Override
        public SignUpSnsRequest createFromParcel(Parcel source) {
            return new SignUpSnsRequest(source);
        }

        @Override
        public SignUpSnsRequest[] newArray(int size) {
            return new SignUpSnsRequest[size];
        }
    };
}
