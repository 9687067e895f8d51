/*
 * Server endpoint addresses shared across the app. Each one is built by joining a path onto the
 * base URL1. Fields of an interface are implicitly public static final, and joining string
 * constants gives a compile-time constant. These values are therefore inlined into every class
 * that uses them, so after changing URL1 the classes that use them must be recompiled, not just
 * this one. vedio_detail ends in "?" and share_url ends in "id=", so callers must append the query
 * text themselves, for example the content id after share_url. About and comment paths are joined
 * the same way as every other path, so they all move together when the base changes.
 */
package com.fendelor.qthao.constants;

/**
 * Any class can read these constants by name or by implementing the interface. Nothing here builds
 * parameters; request bodies are assembled by the callers.
 */
public interface ContentValue {

    /**
     * 用于配置接口
     */
    String URL = "";

    /**
     * 网络前提
     */
    String URL1 = "http://app.portal.example/";
    /**
     * 图片前提
     */
    String URL_IMAGE = "http://file.portal.example";


    /**
     * 视频详细页面
     */
    String vedio_detail = URL1 + "qth/qth/index.html?";
    /**
     * 关于我们的页面
     */
    String about_us = URL1+"qth/qth/about.html";


    /**
     * 发送评论的url
     */
    String send_comment = URL1 + "/v3/comment/create";


    /**
     * 访问评论列表的 url
     */

    String comment_list_url = URL1 + "/v3/comment/list";

    /**
     * 访问 内容的全部信息的url
     */
    String content_info_url = URL1 + "app/content/detail";

    /**
     * 分享任务的url
     */
    String share_url = URL1 + "qth/qth/share.html?id=";

    /**
     * 取消点赞
     */
    String cancle_attitude = URL1 + "app/operation/unattitude";
    /**
     * 取消收藏
     */
    String cancle_collect = URL1 + "app/operation/uncollect";
    /**
     * 点赞
     */
    String attitude = URL1 + "/app/operation/attitude";
    /**
     * 收藏
     */
    String collect = URL1 + "/app/operation/collect";

    /**
     * 取消关注
     */
    String cancel_concern = URL1 + "app/operation/unsub";
    /**
     * 关注
     */

    String concern = URL1 + "app/operation/sub";
    /**
     * 新闻人物的详细信息
     */
    String member_head_url = URL1 + "app/member/detail";

    /**
     * 某个人物的文章列表的 url
     */
    String member_list_url = URL1 + "app/content/memeber/list";


    /**
     * 首页新闻的列表url
     */
    String home_news_list = URL1 + "app/content/recommand/list";
    /**
     * 首页tabgroup的url
     */
    String home_tab_string = URL1 + "app/domain/findPC/list";
    /**
     * 个人中心页面 的 url
     */

    String mine_collect_list = URL1 + "/app/userCenter/collect/list";
    /**
     * 个人中心 页面的 我的评论 子模块的数据
     */
    String mine_comment_list = URL1 + "/app/userCenter/comment/list";

    /**
     * 个人中心 页面取消收藏 的url
     */

    String delete_collect = URL1 + "/app/userCenter/collect/delete";

    /**
     * 个人信息的url
     */
    String get_user_info = URL1 + "/app/appUser/getUserByUserid";

    /**
     * 个人中心 修改个人信息的 页面 的 url
     */
    String update_user_info = URL1 + "/app/appUser/updateUser";

    /**
     * 上传用户的头像 url
     */
    String upload_user_iv = URL1 + "/app/appUser/uploadAvatar";


    /**
     * 个人中心，意见反馈的 url
     */
    String opinion_back = URL1 + "/app/appUser/feedback";

    /**
     * 个人中心，删除评论的url
     */
    String delete_comment = URL1 + "/app/userCenter/comment/delete";


    /**
     * 注册的url
     */
    String regist = URL1 + "/app/appUser/register";

    /**
     * 登录的url
     */
    String login_url = URL1 + "/app/appUser/login";
    /**
     * 获取验证码的url
     */
    String get_ver_code = URL1 + "/app/appUser/sendSms";
    /**
     * 校验验证码是否正确的url
     */
    String ver_phone_num = URL1 + "/app/appUser/validatePhone";
    /**
     * 忘记密码的url
     */
    String forget_secret = URL1 + "/app/appUser/resetPassword";
    /**
     * 搜索页面的 搜索 url
     */
    String search = URL1 + "app/search/PCindex";
    /**
     * 发现行业的url
     */
    String find_enter_list=URL1+"app/domain/find/list";
/**
 * 我的关注页面的url
 */
    String find2_list=URL1+"app/member/domain/list";
}
