package com.fendelor.qthao.bean;

/**
 *  关注页面的信息
 */

public class concernresultbean {
}
