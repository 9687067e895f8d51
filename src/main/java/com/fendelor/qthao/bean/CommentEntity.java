/*
 * Holds one comment record as public strings plus a private allowEdit flag that starts false.
 * MineCommentActivity sets that flag on every item when edit mode changes, and parses ctType to an
 * int to choose which screen to open.
 */
package com.fendelor.qthao.bean;

/**
 * 我的评论的一条数据
 */
public class CommentEntity {
    public String id;
    public String ctId;
    public String ctType;
    public String title;
    public String commentNowContent;
    public String commenNowtime;
    public String createDate;
    public String userId;
    public String userName;
    public String headimg;
    private boolean allowEdit;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCommentNowContent() {
        return commentNowContent;
    }

    public String getCommenNowtime() {
        return commenNowtime;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }
}
