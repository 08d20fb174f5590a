/*
 * Describes one face entry from a status's status_faces array: an id, a source string, an int
 * type, four float values and a trailing int and boolean, each bound to its JSON key for Gson.
 * Getters and setters read and write the fields directly, and toString prints every field in
 * declaration order.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class StatusFaceEntity
{
    @SerializedName(value = "face_id")
    private String faceId;
    
    @SerializedName(value = "face_src")
    private String faceSrc;
    
    @SerializedName(value = "face_type")
    private int faceType;
    
    /**
     * Float fields take JSON numbers with fractions; a missing key leaves 0.0f, which looks the
     * same as an explicit zero.
     */
    @SerializedName(value = "face_x")
    private float faceX;
    
    @SerializedName(value = "face_y")
    private float faceY;
    
    @SerializedName(value = "face_s")
    private float faceS;
    
    @SerializedName(value = "face_r")
    private float faceR;
    
    @SerializedName(value = "face_l")
    private int faceL;
    
    @SerializedName(value = "face_m")
    private boolean faceM;

    public String getFaceId()
    {
        return faceId;
    }
    
    public void setFaceId(String faceId)
    {
        this.faceId = faceId;
    }
    
    public String getFaceSrc()
    {
        return faceSrc;
    }
    
    public void setFaceSrc(String faceSrc)
    {
        this.faceSrc = faceSrc;
    }
    
    public int getFaceType()
    {
        return faceType;
    }
    
    public void setFaceType(int faceType)
    {
        this.faceType = faceType;
    }
    
    public float getFaceX()
    {
        return faceX;
    }
    
    public void setFaceX(float faceX)
    {
        this.faceX = faceX;
    }
    
    public float getFaceY()
    {
        return faceY;
    }
    
    public void setFaceY(float faceY)
    {
        this.faceY = faceY;
    }
    
    public float getFaceS()
    {
        return faceS;
    }
    
    public void setFaceS(float faceS)
    {
        this.faceS = faceS;
    }
    
    public float getFaceR()
    {
        return faceR;
    }
    
    public void setFaceR(float faceR)
    {
        this.faceR = faceR;
    }
    
    public int getFaceL()
    {
        return faceL;
    }
    
    public void setFaceL(int faceL)
    {
        this.faceL = faceL;
    }

    public boolean isFaceM()
    {
        return faceM;
    }

    public void setFaceM(boolean faceM)
    {
        this.faceM = faceM;
    }

    /**
     * Built by plain concatenation, so a null string prints as null inside the quotes; for example
     * faceId null and faceType 2 give faceId='null', faceType=2. Fields added to the class do not
     * appear here unless added by hand.
     */
    @Override
    public String toString()
    {
        return "StatusFaceEntity{" + "faceId='" + faceId + '\'' + ", faceSrc='" + faceSrc + '\'' + ", faceType="
                + faceType + ", faceX=" + faceX + ", faceY=" + faceY + ", faceS=" + faceS + ", faceR=" + faceR
                + ", faceL=" + faceL + ", faceM=" + faceM + '}';
    }
}
