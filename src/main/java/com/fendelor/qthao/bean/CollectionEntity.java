/*
 * Holds one collected item's fields as public strings, plus a private allowEdit flag that starts
 * false and is changed only through setAllowEdit.
 */
package com.fendelor.qthao.bean;

/**
 * 我的收藏的一条数据
 */
public class CollectionEntity {
    public String id;
    public String ctId;
    public String ctType;
    public String title;
    public String coverUrl;
    public String memberId;
    public String memberName;
    public String createDate;
    public String userId;
    public String catId;
    public String source;
    public String realCollect;
    public String dreamCollect;
    private boolean allowEdit;

    public String getId() {
        return id;
    }

    public String getCtId() {
        return ctId;
    }

    public String getCtType() {
        return ctType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    @Override
    public String toString() {
        // Includes only id, ctId, ctType and title; the other fields are left out.
        return "CollectionEntity{id='" + id + "', ctId='" + ctId + "', ctType='" + ctType + "', title='" + title + "'}";
    }
}
