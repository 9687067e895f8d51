package com.fendelor.qthao.constants;

/**
 * 常量
 */

public interface Contant {
    int COUNTDOWN=60;
    //定义 文章类型
    int TEXT_TYPE=1;//文字类型
    /**
     * Codes 1 to 3 match the ctType values in the beans. ABOUT_US is outside that range.
     */
    int VEDIO_TYPE=2;//视频类型
    int PICS_TYPE=3;//图片类型
    int ABOUT_US=4;//关于我们
}
