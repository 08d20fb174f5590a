/*
 * Holds one material category: id, name, icon, its list of MaterialEntity items, price, four flags
 * (bought, local, checked, common) and a nullable sort order, on top of whatever
 * FaceDownloadEntity adds. It is a plain mutable bean whose setters store values as given. equals
 * and hashCode use the same ten fields declared here and leave out superclass state, so the two
 * stay consistent. Changing any of those fields while the object sits in a hash-based collection
 * changes its hash and can leave it unreachable there.
 */
package com.calridex.facecover.data.model;

import java.util.List;

/**
 * 素材实体类
 */

public class MaterialClassifyEntity extends FaceDownloadEntity {

    private String classifyId;

    private String classifyName;

    private String classifyIcon;

    /**
     * The list is stored by reference. equals compares it with List.equals, which checks size and
     * then elements pairwise in order, so the same items in a different order make two categories
     * unequal.
     */
    private List<MaterialEntity> materialEntities;

    /**
     * 购买价格
     */
    private int price;

    /**
     * 是否已购买
     */
    private boolean isBuy;

    private boolean isLocal;

    /**
     * 是否是已选中的
     */
    private boolean isCheck;

    private boolean isCommon;

    /**
     * 排序
     */
    private Long order;

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyIcon() {
        return classifyIcon;
    }

    public void setClassifyIcon(String classifyIcon) {
        this.classifyIcon = classifyIcon;
    }

    public List<MaterialEntity> getMaterialEntities() {
        return materialEntities;
    }

    public void setMaterialEntities(List<MaterialEntity> materialEntities) {
        this.materialEntities = materialEntities;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCommon() {
        return isCommon;
    }

    public void setCommon(boolean common) {
        isCommon = common;
    }

    /**
     * The order is a boxed Long and may be null. Unboxing a null into a long, as in an arithmetic
     * comparison, throws NullPointerException.
     */
    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a plain
     * MaterialClassifyEntity. Cheap primitive fields are checked first, then nullable references,
     * where two nulls count as equal. Fields inherited from FaceDownloadEntity are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MaterialClassifyEntity that = (MaterialClassifyEntity) o;

        if (price != that.price) return false;
        if (isBuy != that.isBuy) return false;
        if (isLocal != that.isLocal) return false;
        if (isCheck != that.isCheck) return false;
        if (isCommon != that.isCommon) return false;
        if (classifyId != null ? !classifyId.equals(that.classifyId) : that.classifyId != null)
            return false;
        if (classifyName != null ? !classifyName.equals(that.classifyName) : that.classifyName != null)
            return false;
        if (classifyIcon != null ? !classifyIcon.equals(that.classifyIcon) : that.classifyIcon != null)
            return false;
        if (materialEntities != null ? !materialEntities.equals(that.materialEntities) : that.materialEntities != null)
            return false;
        return order != null ? order.equals(that.order) : that.order == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain in the same field order as equals: null contributes 0 and
        // booleans contribute 1 or 0. Example: price 5 with every other field null or false gives
        // 5, which is then multiplied by 31 five more times, giving 5 × 28629151 = 143145755.
        // Larger inputs wrap around silently on int overflow.
        int result = classifyId != null ? classifyId.hashCode() : 0;
        result = 31 * result + (classifyName != null ? classifyName.hashCode() : 0);
        result = 31 * result + (classifyIcon != null ? classifyIcon.hashCode() : 0);
        result = 31 * result + (materialEntities != null ? materialEntities.hashCode() : 0);
        result = 31 * result + price;
        result = 31 * result + (isBuy ? 1 : 0);
        result = 31 * result + (isLocal ? 1 : 0);
        result = 31 * result + (isCheck ? 1 : 0);
        result = 31 * result + (isCommon ? 1 : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The list is printed through List.toString, so each element appears in the format of
        // MaterialEntity.toString.
        return "MaterialClassifyEntity{" +
                "classifyId='" + classifyId + '\'' +
                ", classifyName='" + classifyName + '\'' +
                ", classifyIcon='" + classifyIcon + '\'' +
                ", materialEntities=" + materialEntities +
                ", price=" + price +
                ", isBuy=" + isBuy +
                ", isLocal=" + isLocal +
                ", isCheck=" + isCheck +
                ", isCommon=" + isCommon +
                ", order=" + order +
                '}';
    }
}
