package com.velviria.backdaolianglibrary;

/**
 * 常量
 */
public class Contants {

    /** 推荐应用列表 {"list":[...]}，由 BackDaoliangController 按传入的参数设置；默认没有应用 */
    public static String BACK_DAOLIANG_LOCAL_DATAS = "{\"list\":[]}";
}
