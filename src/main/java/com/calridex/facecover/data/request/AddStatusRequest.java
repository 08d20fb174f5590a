/*
 * Holds the fields of a request that publishes a status, and Gson maps each field to the JSON key
 * named in its @SerializedName annotation. Callers fill the outer class through setters and read
 * it back through getters, and each int field stays 0 until it is set. The faces and atList fields
 * are plain Strings, so the two nested entity types are never attached to the request object
 * itself. Those nested types implement Parcelable, so single face entries and mentioned users can
 * be passed between Android components in a Parcel.
 */
package com.calridex.facecover.data.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Only the nested FacesEntity and AtListEntity implement Parcelable; this outer class does not, so
 * it cannot be written to a Parcel as a whole.
 */
public class AddStatusRequest {
    /**
     * Content origin
     */
    @SerializedName("origin")
    private String origin;
    /**
     * Sent under the key present and stays null until setPresent runs; toString then prints
     * present='null'.
     */
    @SerializedName("present")
    private String present;
    /**
     * 状态类型，发表的状态属于的分类
     */
    @SerializedName("dataType")
    private int dataType;
    /**
     * Uncover type
     */
    @SerializedName("uncoverType")
    private int uncoverType;
    /**
     * How much user should payment for this status
     */
    @SerializedName("price")
    private int price;
    /**
     * Thumbnail image url
     */
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * Text about this content
     */
    @SerializedName("text")
    private String text;
    /**
     * List about FacesEntity
     */
    @SerializedName("faces")
    private String faces;
    /**
     * List about AtListEntity
     */
    @SerializedName("atList")
    private String atList;

    /**
     * The JSON key comes from the annotation, so renaming the Java field leaves the key unchanged.
     */
    @SerializedName("tags")
    private String tags;

    @SerializedName("otherimg")
    private String otherimg;

    /**
     * Kept as a String; toString prints it without the quotes it puts around the other String
     * fields.
     */
    @SerializedName("mainColor")
    private String mainColor;

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setUncoverType(int uncoverType) {
        this.uncoverType = uncoverType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Takes the faces data as a single String, so any FacesEntity values have to be turned into
     * text by the caller before they are set here.
     */
    public void setFaces(String faces) {
        this.faces = faces;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPresent() {
        return present;
    }

    public int getDataType() {
        return dataType;
    }

    public int getUncoverType() {
        return uncoverType;
    }

    public int getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getText() {
        return text;
    }

    public String getFaces() {
        return faces;
    }

    public String getAtList() {
        return atList;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getOtherimg() {
        return otherimg;
    }

    public void setOtherimg(String otherimg) {
        this.otherimg = otherimg;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
       this.mainColor = mainColor;
    }

    /**
     * One face entry holding an id, four floats, an int and a boolean, each with its own JSON key.
     * It defines no equals, so two entries compare by identity.
     */
    public static class FacesEntity implements Parcelable{
        @SerializedName("faceId")
        private String faceId;
        @SerializedName("faceX")
        private float faceX;
        @SerializedName("faceY")
        private float faceY;
        @SerializedName("faceS")
        private float faceS;
        @SerializedName("faceR")
        private float faceR;
        @SerializedName("faceL")
        private int faceL;
        @SerializedName("faceM")
        private boolean faceM;

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public void setFaceX(float faceX) {
            this.faceX = faceX;
        }

        public void setFaceY(float faceY) {
            this.faceY = faceY;
        }

        public void setFaceS(float faceS) {
            this.faceS = faceS;
        }

        public void setFaceR(float faceR) {
            this.faceR = faceR;
        }

        public void setFaceL(int faceL) {
            this.faceL = faceL;
        }

        public void setFaceM(boolean faceM) {
            this.faceM = faceM;
        }

        public String getFaceId() {
            return faceId;
        }

        public float getFaceX() {
            return faceX;
        }

        public float getFaceY() {
            return faceY;
        }

        public float getFaceS() {
            return faceS;
        }

        public float getFaceR() {
            return faceR;
        }

        public int getFaceL() {
            return faceL;
        }

        public boolean isFaceM() {
            return faceM;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.faceId);
            dest.writeFloat(this.faceX);
            dest.writeFloat(this.faceY);
            dest.writeFloat(this.faceS);
            dest.writeFloat(this.faceR);
            dest.writeInt(this.faceL);
            dest.writeByte(this.faceM ? (byte) 1 : (byte) 0);
        }

        public FacesEntity() {
        }

        /**
         * Mirrors writeToParcel field by field. Any nonzero byte reads as true, so a written 1
         * gives faceM true and a 0 gives false.
         */
        protected FacesEntity(Parcel in) {
            this.faceId = in.readString();
            this.faceX = in.readFloat();
            this.faceY = in.readFloat();
            this.faceS = in.readFloat();
            this.faceR = in.readFloat();
            this.faceL = in.readInt();
            this.faceM = in.readByte() != 0;
        }

        /**
         * The platform finds this static field by name to rebuild instances, so it must stay
         * public, static and named CREATOR.
         */
        public static final Parcelable.Creator<FacesEntity> CREATOR = new Parcelable.Creator<FacesEntity>() {
            @Override
            public FacesEntity createFromParcel(Parcel source) {
                return new FacesEntity(source);
            }

            @Override
            public FacesEntity[] newArray(int size) {
                return new FacesEntity[size];
            }
        };
    }

    /**
     * A mentioned user as an id and a nickname, written and read back in id-then-nick order.
     */
    public static class AtListEntity implements Parcelable{
        @SerializedName("userId")
        private String userId;
        @SerializedName("userNick")
        private String userNick;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserNick() {
            return userNick;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeString(this.userNick);
        }

        public AtListEntity() {
        }

        protected AtListEntity(Parcel in) {
            this.userId = in.readString();
            this.userNick = in.readString();
        }

        public static final Parcelable.Creator<AtListEntity> CREATOR = new Parcelable.Creator<AtListEntity>() {
            @Override
            public AtListEntity createFromParcel(Parcel source) {
                return new AtListEntity(source);
            }

            @Override
            public AtListEntity[] newArray(int size) {
                return new AtListEntity[size];
            }
        };

        /**
         * Two entries are equal when userId and userNick both match, with null matching only null.
         * Using getClass() rather than instanceof means an instance of a subclass is never equal
         * to an instance of this class.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AtListEntity that = (AtListEntity) o;

            if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
            return userNick != null ? userNick.equals(that.userNick) : that.userNick == null;

        }

        @Override
        public int hashCode() {
            // Computes 31 * hash(userId) + hash(userNick), using 0 for a null field; for example,
            // both fields null gives 31*0+0 = 0. Equal entries get equal hashes because the same
            // two fields feed both methods.
            int result = userId != null ? userId.hashCode() : 0;
            result = 31 * result + (userNick != null ? userNick.hashCode() : 0);
            return result;
        }
    }

    @Override
    public String toString() {
        return "AddStatusRequest{" +
                "origin='" + origin + '\'' +
                ", present='" + present + '\'' +
                ", dataType=" + dataType +
                ", uncoverType=" + uncoverType +
                ", price=" + price +
                ", thumbnail='" + thumbnail + '\'' +
                ", text='" + text + '\'' +
                ", faces='" + faces + '\'' +
                ", atList='" + atList + '\'' +
                ", tags='" + tags + '\'' +
                ", otherimg='" + otherimg + '\'' +
                ", mainColor=" + mainColor +
                '}';
    }
}
