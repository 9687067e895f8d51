package com.fendelor.qthao.bean;

/**
 * 评论列表的元素类型（CommenActivity中只作声明用）
 */
public class commenresultdata {
}
