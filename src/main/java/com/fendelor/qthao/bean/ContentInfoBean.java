/*
 * Plain data holder for the full detail of one content item: its text, its author, its counters
 * and the flags for the current user. It has no logic apart from a debug string. The 0/1 flags
 * isCollect, isSub and isAttitude are ints, but the like count attitude is a String while the read
 * count read is an int. Code that does arithmetic on attitude must therefore parse it first, and
 * must cope with it being null or not a number.
 */
package com.fendelor.qthao.bean;

/**
 * The fields are public and mutable, and nothing here checks them or sets defaults. An absent
 * String stays null and an absent int stays 0, which is the same as the "not collected" or "not
 * subscribed" value.
 */
public class ContentInfoBean {
    /**
     * 这是获取最原始文章的bean
     */

    //描述存放于数据库的更新日期
    public String updateDate;
    //阅读数量
    public int read;
    //是否被收藏 0没有收藏 1已经收藏
    public int isCollect;
    //访问的文章的描述
    public String description;
    //文章作者的名字
    public String memberName;
    //是否已经订阅 0代表没有订阅1代表已经订阅
    public int isSub;
    //获取要访问的文章的标题
    public String title;
    //获取访问文章作者的头像Url
    public String portrait;
    //获取要访问的文章的内容 注意：这里也就显示文字
    public String content;
    //这个字段暂时只用于展示图片是图片类型的，图时文和文是 内容的图片
    public String picsOrgin;
    //要访问的文章的封面照片Url 字段重复 无用
    public String coverUrl;
    //内容类型 1：文章   2：视频  3：图说
    public String ctType;
    //暂时没啥用
    public String catId;
    //暂时没啥用
    public String catName;
    //代表该文章是否被点赞
    public int isAttitude;

    //要访问的文章的id
    public String id;
    //要访问的文章的作者的id
    public String memberId;
    //描述 当前该文章的创建时间
    public String createDate;
    //代表文章点赞数
    public String attitude;

    @Override
    public String toString() {
        // picsOrgin is the only field left out of this string. All the others are printed with
        // their current values, including null.
        return "ContentInfoBean{" +
                "updateDate='" + updateDate + '\'' +
                ", read=" + read +
                ", isCollect=" + isCollect +
                ", description='" + description + '\'' +
                ", memberName='" + memberName + '\'' +
                ", isSub=" + isSub +
                ", title='" + title + '\'' +
                ", portrait='" + portrait + '\'' +
                ", content='" + content + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", ctType='" + ctType + '\'' +
                ", catId='" + catId + '\'' +
                ", catName='" + catName + '\'' +
                ", isAttitude=" + isAttitude +
                ", id='" + id + '\'' +
                ", memberId='" + memberId + '\'' +
                ", createDate='" + createDate + '\'' +
                ", attitude='" + attitude + '\'' +
                '}';
    }
}
