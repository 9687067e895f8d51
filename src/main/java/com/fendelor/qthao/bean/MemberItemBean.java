/*
 * Data holder for one row of an author's content list, with public fields and no logic apart from
 * a debug string. ctType here is an int compared against the 1/2/3 type codes, while
 * ContentInfoBean keeps the same code as a String. The counters dreamAttitude and dreamRead are
 * Strings and may be null.
 */
package com.fendelor.qthao.bean;

/**
 * 每个新闻 条目的bean
 * 示例数据如下：
 * total : 1
 * id : 10
 */

public class MemberItemBean {
    /**
     * 没有订阅的情况下
     * 作者的id
     */
    public String memberId;
    //送入数据库的日期
    public String updateDate;
    /**
     * 代表信息点赞数量
     */
    public String dreamAttitude;
    /**
     * 是否被收藏
     * 1： 代表已经被收藏
     * 0：代表还没有被收藏
     */
    public int isCollect;
    //名称
    public String title;
    /**
     * 作者的头像
     */
    public String portrait;
    //文章的封面图的图片
    public String coverUrl;
    //文章的类型  1：文章   2：视频  3：图说
    public int ctType;
    //是否已经点赞
    //1代表已经点赞  0代表还没有点赞
    public int isAttitude;
    /*浏览的数量*/
    public String dreamRead;
    //文章的id
    public String id;
    //文章的作者名字
    public String memberName;
    //多图文的图片的地址
    public String pics;

    @Override
    public String toString() {
        // Every declared field is included, in declaration order. String values are quoted and the
        // ints isCollect, ctType and isAttitude are not.
        return "MemberItemBean{" +
                "memberId='" + memberId + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", dreamAttitude='" + dreamAttitude + '\'' +
                ", isCollect=" + isCollect +
                ", title='" + title + '\'' +
                ", portrait='" + portrait + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", ctType=" + ctType +
                ", isAttitude=" + isAttitude +
                ", dreamRead='" + dreamRead + '\'' +
                ", id='" + id + '\'' +
                ", memberName='" + memberName + '\'' +
                ", pics='" + pics + '\'' +
                '}';
    }
}
