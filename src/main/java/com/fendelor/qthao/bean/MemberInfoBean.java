package com.fendelor.qthao.bean;

/**
 * 我是作者 子模块 的 bean
 * <p/>
 * 数据如下：
 * id : 1000
 * isSub : 0
 * subCount : 0
 * total : 15
 */

public class MemberInfoBean {
    /**
     * No toString is defined, so logging an instance prints the default Object form.
     */
    public String description;
    //文章作者的id
    public String id;
    //代表当前用户是否订阅该作者 0 为还没有订阅
    //1代表已经订阅了
    public int isSub;
    //文章作者的名字
    public String name;
    //文章作者的头像图片的Url地址
    public String pic;
    //文章作者的订阅 总数量
    public int subCount;
    //代表这个作者有：n篇文章 即total条目
    public int total;
}
