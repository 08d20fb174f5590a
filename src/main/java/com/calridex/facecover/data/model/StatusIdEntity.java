/*
 * Carries a status id and data type between Android components through a Parcel; unlike the other
 * models it has no Gson annotations and no setters, so values are set only by a constructor or by
 * reading a parcel.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusIdEntity implements Parcelable
{
    private String statusId;
    private int statusDataType;
    
    public StatusIdEntity(String statusId)
    {
        this.statusId = statusId;
        this.statusDataType = 1;
    }
    
    public StatusIdEntity(String statusId, int statusDataType)
    {
        this.statusId = statusId;
        this.statusDataType = statusDataType;
    }
    
    public String getStatusId()
    {
        return statusId;
    }
    
    public int getStatusDataType()
    {
        return statusDataType;
    }
    
    @Override
    public int describeContents()
    {
        // 0 means the written contents include no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order, string then int, must match the read order in the Parcel constructor, or
        // each field would be read from the wrong position.
        dest.writeString(this.statusId);
        dest.writeInt(this.statusDataType);
    }
    
    protected StatusIdEntity(Parcel in)
    {
        this.statusId = in.readString();
        this.statusDataType = in.readInt();
    }
    
    public static final Creator<StatusIdEntity> CREATOR = new Creator<StatusIdEntity>()
    {
        @Override
        public StatusIdEntity createFromParcel(Parcel source)
        {
            return new StatusIdEntity(source);
        }
        
        @Override
        public StatusIdEntity[] newArray(int size)
        {
            return new StatusIdEntity[size];
        }
    };
}
