package com.fendelor.qthao.bean;

/**
 * 单条新闻的bean对象
 * 属性如下：
 * readNumber : 3822791
 * title : 我是最后一条银行信息
 * userid : 1000
 * cateGoryName : 文化·教育 | 工艺美术
 * updateDate : 1512964621
 * pics : [{"url":"/img/APP-4.png"}]
 * isCollect : 0
 * id : 1409
 * member_id : 2261
 * create_date : 1512961215
 * isAttitude : 0
 * ctType : 1
 */

public class SingleNews {

    //文章的作者的id
    public String member_id;
    //当前新闻的 更新日期
    public String updateDate;
    //无属性
    public String dreamAttitude;
    //已经收藏 为1 未收藏 0
    public int isCollect;
    //文章的标题
    public String title;
    //作者的头像Url
    public String portrait;
    //无属性
    public String userid;
    //文章封面图片的Url
    public String coverUrl;
    //文章的类型
    //1代表 文章  2代表视频  3代表 图说
    public int ctType;
    //我判断文章类型的依据是pics属性
    //这个字段暂时无用
    public String cateGoryName;
    //是否被点赞了 1为已经点赞 0 未点赞
    public int isAttitude;
    //无属性
    public int isAnaSub;
    //文章 作者的订阅 的数目
    public String dreamRead;
    //文章的id
    public String id;
    //文章作者的名字
    public String MemberName;
    //文章的创建时间 这个一般不读
    public String create_date;
    //多图文的文章包含它的Url列表
    public String pics;

    /**
     * The field names member_id, create_date and MemberName match the sample keys above, so
     * renaming them breaks that correspondence. Here dreamAttitude, dreamRead and id are printed
     * without quotes, unlike the other strings.
     */
    @Override
    public String toString() {
        return "SingleNews{" +
                "member_id='" + member_id + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", dreamAttitude=" + dreamAttitude +
                ", isCollect=" + isCollect +
                ", title='" + title + '\'' +
                ", portrait='" + portrait + '\'' +
                ", userid='" + userid + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", ctType=" + ctType +
                ", cateGoryName='" + cateGoryName + '\'' +
                ", isAttitude=" + isAttitude +
                ", isAnaSub=" + isAnaSub +
                ", dreamRead=" + dreamRead +
                ", id=" + id +
                ", MemberName='" + MemberName + '\'' +
                ", create_date='" + create_date + '\'' +
                ", pics='" + pics + '\'' +
                '}';
    }
}
