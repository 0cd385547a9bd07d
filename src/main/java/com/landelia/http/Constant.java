/*
 * Holds the strings the HTTP code builds requests from: base URLs as static final fields, and
 * method names each documented by the feature it serves. The method names are plain mutable
 * statics, so any code could reassign one and later requests would use the new value. AvatarUpload
 * is a full URL with a query string rather than a method name.
 */
package com.landelia.http;

/**
 * Only static members, read as Constant.X.
 */
public class Constant {

    /**
     * 游戏详情
     */
    public static String Detail_Game = "get_game_info";
    /**
     * 游戏综合列表
     **/
    public static String GetGameTabList = "get_game_type";
    /**
     * 游戏分类
     **/
    public static String GameClassic = "get_class_type";
    /**
     * 游戏分类列表
     */
    public static String GameTypeDetail = "get_class_list";
    /**
     * 发现
     **/
    public static String TabFind = "get_discover";
    /**
     * 发现H5
     **/
    public static String TabFindFunH5 = "get_html5";
    /**
     * 专题列表
     */
    public static String ZhuanTiList = "get_zt";
    /**
     * 专题详情
     **/
    public static String ZhuanTiDetail = "get_zt_info";
    /**
     * 广告
     **/
    public static String Banner = "index_image";
    /**
     * 礼包列表
     **/
    public static String LiBaoList = "get_libao";
    /**
     * 评测列表
     */
    public static String GetPingCeList = "get_pingce";
    /**
     * 我的礼包列表
     **/
    public static String LiBaoListMine = "get_my_libao";
    /**
     * 接口基础URL
     **/
    public static final String BaseUrl = "https://app.img.example/app_inter/";
    /**
     * A second root beside BaseUrl. Which method names are sent to which root is decided by
     * callers, not here.
     */
    public static final String OTHER_INTER = "https://app.img.example/other_inter/";
    /**
     * The root used by the fragments here. It is joined via GetBuilder.baseUrl and method with
     * paths such as "trailer/nl", "topic/tl" and "topic/ti", which are not constants in this
     * class.
     */
    public static final String BASE_URL = "https://gateway.example/v3/";
    /**
     * 论坛API
     **/
    public static final String BBSURL = "https://bbs.portal.example/app/index.php";
    /**
     * 通行证接口API--
     **/
    public static final String PASSPORTURL_API = "https://passport.portal.example/api/";
    /**
     * The passport service has two roots, api and appapi, and the caller chooses one.
     */
    public static final String PASSPORTURL_APPAPI = "https://passport.portal.example/appapi/";
    /**
     * A separate root used for update requests.
     */
    public static final String UPDATE = "https://update.portal.example/";

    /**
     * 用户登录
     **/
    public static String UserLogin = "user_login";
    /**
     * 增加用户登陆次数
     **/
    public static String ActiviteUser = "qiyou";
    /**
     * 领取礼包
     **/
    public static String GetLibao = "receive_libao";
    /**
     * 用户注册
     */
    public static String UserRegister = "user_register";
    /**
     * 热门搜索的关键字
     */
    public static String GetHotKey = "appSearchKey";
    /**
     * 搜索游戏
     */
    public static String SearchGame = "game_search";
    /**
     * 编辑推荐
     */
    public static String Bibei = "index_bibei";
    /**
     * Game评论列表
     */
    public static String GetPingLun = "get_pin_lun";
    /**
     * 发表评论
     */
    public static String Save_PingLun = "save_pin_lun";
    /**
     * 礼包详情
     */
    public static String LibaoDetail = "get_libao_info";

    /**
     * 用户中心编辑个人信息
     */
    public static String EditUserInfo = "userInfo";
    /**
     * 用户头像修改
     */
    public static String AvatarUpload = "https://www.portal.example/user/avatar_up/?is_app=1";

    /***
     * 收藏或取消
     */
    public static String Collect = "shouCang";

    /**
     * 我得收藏列表
     */
    public static String MyCollect = "my_shouCang";
    /**
     * 我得评论列表
     */
    public static String MyComment = "my_pinglun";

    /**
     * 我的下载列表
     */
    public static String MyDownload = "my_download";


    /**
     * 设置apk包名
     */
    public static String setPkgName = "setApkPackName";

    /**
     * 修改用户密码
     */
    public static String modifyPasswd = "editPass";


    //游戏简介
    public static String GetGameIntro = "gameShortIntro";


    /**
     * 游戏h5版点击统计
     */
    public static String H5ClickTotal = "html5_view";


    /**
     * 游戏下载动态
     */
    public static String DownloadDynamic = "download_move";

    /**
     * 游戏下载统计
     */
    public static String DownloadTotal = "downloadcount";


    /**
     * Undocumented method name; keep its value unchanged, because callers send it as is.
     */
    public static String FindGameAd = "gameAd";

    /**
     * 游戏礼包搜索
     */
    public static String LibaoSearch = "libaosearch";


    /**
     * 删除评论
     */
    public static String delComment = "del_pinglun";


    //app工具详情
    public static String ToolsInfo = "get_tool_info";


    /**
     * 评论点赞
     */
    public static String Praise = "setGood";

    /**
     * 可领礼包统计
     */
    public static String GetLibaoTotal = "libaototal";
}
