/*
 * Plain data holder for one comment on a content item, with public fields filled directly and no
 * logic apart from a debug string. The comment's own id is kept apart from ctId, the id of the
 * content it belongs to, and from userId, the author of the comment.
 */
package com.fendelor.qthao.bean;

/**  评论列表
 *   ctId 是内容id
 */

public class CommenBean {
    //评论时间
    public String createDate;
    //评论内容id
    public String ctId;
    //评论人的头像
    public String headimg;
    //评论的文字内容
    public String commentNowContent;
    //评论Id
    public String id;
    //评论人的名字
    public String userName;
    //暂时 无用
    public String type;
    //评论人的id
    public String userId;
    //暂时 无用
    public int support;

    /**
     * Every field is printed here, but in a different order from the declarations: createDate
     * comes last, not first.
     */
    @Override
    public String toString() {
        return "CommenBean{" +
                "ctId='" + ctId + '\'' +
                ", headimg='" + headimg + '\'' +
                ", commentNowContent='" + commentNowContent + '\'' +
                ", id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", support=" + support +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
