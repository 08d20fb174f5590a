/*
 * Holds one material category: its id, name, icon, the MaterialModel items it contains, a price,
 * client-side flags and a sort order. It extends FaceDownloadModel, but its equals, hashCode and
 * toString use only the fields declared here. It carries no Gson annotations and is filled through
 * its setters.
 */
package com.calridex.facecover.data.model;

import java.util.List;

// 素材药丸
public class MaterialClassifyModel extends FaceDownloadModel {
    private String classifyId;
    private String classifyName;
    private String classifyIcon;
    /**
     * Equality compares this list with List.equals, which compares elements pairwise in order. The
     * result therefore depends on how the element type defines equals.
     */
    private List<MaterialModel> materialEntities;
    private int price;// 用于判断是否免费
    private boolean isBuy;// 用于判断是否已经买了
    private boolean isLocal;// 用于判断是否已经下载
    private boolean isCheck;// 用于判断是否被选中
    private boolean isCommon;// 用于判断是否是普通药丸
    /**
     * order is a boxed Long and may be null. equals treats two nulls as equal, and hashCode adds 0
     * for null.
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

    public List<MaterialModel> getMaterialEntities() {
        return materialEntities;
    }

    public void setMaterialEntities(List<MaterialModel> materialEntities) {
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

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }


    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * MaterialClassifyModel. The primitive fields are compared first, then the strings, the list
     * and order. For each reference field, two nulls count as equal, while a null and a non-null
     * do not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MaterialClassifyModel that = (MaterialClassifyModel) o;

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

    /**
     * Folds the same fields that equals uses with the multiplier 31, so equal objects hash
     * equally. Example: with price set to 5 and every other field null or false, the result is
     * 5*31^5 = 143145755. Larger values wrap silently in int arithmetic. Because isCheck and
     * isLocal take part, toggling them changes the hash, and the object can then no longer be
     * found in a HashSet or as a HashMap key it was already stored under.
     */
    @Override
    public int hashCode() {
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


    /**
     * Includes the whole material list, with each element rendered by its own toString.
     */
    @Override
    public String toString() {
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
