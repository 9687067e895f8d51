package com.fendelor.qthao.constants;

/**
 * 首页过程中的常量
 */

public class HomeFragmentConstant {

    //右边界的宽度
    public static final int HOME_INDICATOR_PADDING = 20;
}
