package com.fendelor.qthao.bean;

/**
 * 首页的 tab 条目
 * <p/>
 * <p/>
 * 属性：
 * id : 10
 * 条目名字
 * name : 美食生活
 */

public class HomeTabBean {
    //选项的名字
    public String name;
    //id
    //通过 访问 这个id 获取新的数据
    //id=1 代表全部
    public int id;

    /**
     * Prints only name and id; id 1 is the "all" tab.
     */
    @Override
    public String toString() {
        return "HomeTabBean{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}
