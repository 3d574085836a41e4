/*
 * Holds app-wide constants: page sizes, status codes, request codes, view states, cache folder
 * names, server base addresses with per-service paths, message type strings and intent action
 * strings. Service addresses are built by concatenation from BASE_URL or WEB_URL, so a full
 * request path is a prefix plus a method name. Every field except NOTIFICATION_ACTION is final.
 */
package com.yy.teacher.utils;

public class Constant {


    /**
     * Pictures page in 20s, twice the 10 used by PAGE_SIZE.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PIC_PAGE_SIZE = 20;

    /**
     * UserService checks the response Code against a literal 1, the same value as STATUS_SUCESS,
     * so changing this constant does not change that check.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCESS = 1;

    /**
     * Request codes are plain ints compared by value when a result comes back, so a new code needs
     * a number not already used by another code on the same screen.
     */
    public static final int FRIENDLIST_REQUESTCODE = 1001;
    public static final int SEARCH_REQUESTCODE = 1002;
    public static final int PERSONAL_REQUESTCODE = 1003;
    public static final int VERIFY_REQUESTCODE = 1004;


    /**
     * View states 1 to 6: list, no Wi-Fi, load failure, loading, no class and no data, told apart
     * only by their int value.
     */
    public static final int VIEW_LIST = 1;
    public static final int VIEW_WIFIFAILUER = 2;
    public static final int VIEW_LOADFAILURE = 3;
    public static final int VIEW_LOADING = 4;
    public static final int VIEW_NOCLASS = 5;
    public static final int VIEW_NODATA = 6;

    public static final String TOKEN = "YOUR_TOKEN";

    public static final int EDIT_SIGN_REQUEST_CODE=8;
    public static final int PAOPAO_USER_ICON_REQUEST_CODE=9;
    /**
     * 注册部分
     */
    public static final int REGISTER_REQUEST_CODE=6;
    public static final int REGISTER_RESULT_CODE=7;

    public static final int CHANGE_STUDENT_CODE=10;//更换孩子请求码
    public static final int ADD_STUDENT_CODE=11;//添加孩子请求码
    public static final int UPDATE_STUDENT_CODE=12;//更新孩子请求码
    public static final int REQUEST_CODE_SCHOOL = 13;//学校名称请求码
    public static final int REQUEST_PROVINCE_CODE=14;//省份请求码
    public static final int REQUEST_CITY_CODE=15;//城市请求码
    public static final int REQUEST_CODE_CLASS=16;//班级请求码
    public static final int CHANGE_CLASS_CODE=17;//更换班级请求码
    public static final int ADD_CLASS_CODE=18;//添加班级请求码
    public static final int ADD_CLASSLESSON_CODE=19;
    public static final int REQUEST_CODE_LESSON=20;//添加班级课程请求码

    public static final int REQUEST_CODE_VALIDATION=21;//添加班级验证请求码
    public static final int REQUEST_ADD_SCHOOL=21;
    public static final int REQUEST_CODE_GRADE=22;//年级请求码
    public static final int REQUEST_CODE_PASSWORD=23;
    public static final int LECTURE_DELETE=22;

    public static final String DATA_CACHE_FILDER = "data_cache";
    public static final String OwnCacheDirectory = "yy_user/Cache";

    public static final String SOCKET_URL = "upload.example";

    public static final int SOCKET_PORT = 7878;

    /**
     * 消息类型部分
     */
    public static final String MESSAGE_SYS_CLASS = "onedu_sys_class";//班级变更通知
    /**
     * MESSAGE_CONTACT is a prefix of every other message type string, so a prefix test against it
     * would match all of them; compare whole strings.
     */
    public static final String MESSAGE_CLASS = "onedu_class";//班级消息
    public static final String MESSAGE_SYS = "onedu_sys";//系统消息
    public static final String MESSAGE_SYS_TEACHER = "onedu_sys_teacher";//特邀消息通知
    public static final String MESSAGE_SYS_TICKET = "onedu_sys_ticket";//城市点卡发放消息
    public static final String MESSAGE_CONTACT = "onedu";//联系人消息


    //全局设置
    public static final String GLOBAL_SETTING = "GLOBAL_SETTING";
    public static final String START_BACKGROUNDS = "START_BACKGROUNDS";
    public static final String START_BACKGROUND_SETTING_TIME = "START_BACKGROUND_SETTING_TIME";


    /**
     * These are String compile-time constants, so Java inlines them, and everything derived from
     * them, into calling classes; changing one means rebuilding those callers as well.
     */
    public static final String BASE_URL = "http://soa.school.example/";
    public static final String CLASS_URL = "http://appweb.school.example/SpeakingLesson/";
    public static final String FILE_URL = "http://fileserver.school.example/";
    public static final String WEB_URL = "http://appweb.school.example/";
    public static final String UPLOAD_URL = "http://fileserver.school.example/Upload/";

    /**
     * Callers append the method name to a service path: USER_URL + "GetFriendList" in UserService
     * gives BASE_URL followed by ImUser/GetFriendList.
     */
    public static final String COMMON_URL = BASE_URL + "Common/";
    public static final String SPEAKING_URL = BASE_URL + "SpeakingLesson/";
    public static final String CONTACTS_URL = BASE_URL + "AddressBook/";
    public static final String STUDENT_URL=BASE_URL+"Student/";//孩子相关接口
    public static final String TEACHER_URL=BASE_URL+"Teacher/";//老师相关接口
    public static final String USER_URL = BASE_URL + "ImUser/";//用户相关接口
    public static final String SMS_URL=BASE_URL+"Sms/";//短信相关接口
    public static final String NOTICE_URL=BASE_URL+"Notice/";//通知相关接口
    public static final String HOMEWORK_URL=BASE_URL+"HomeWork/";//作业相关接口
    public static final String TICKET_URL=BASE_URL+"Ticket/";//点卡相关接口
    public static final String SILDE_URL=BASE_URL+"Silde/";//启动页
    public static final String TASK_URL=BASE_URL+"Task/";//任务列表
    public static final String TRAVEL_URL=BASE_URL+"Travel/";
    /**
     * web url
     */
    public static final String INTRO_URL = WEB_URL + "Intro/";//官网的其它页面
    public static final String GRADEREPORT_URL = WEB_URL + "ReportCards/";//成绩单
    public static final String INVITE_URL = WEB_URL + "Invite/";//邀请老师
    public static final String STUDYTOUR_URL=WEB_URL+"StudyTour/";//研学游


    /**
     * Not final, so it is read at runtime and not inlined. NotificationUtil sets it as the intent
     * action, so reassigning it changes the action that later intents carry.
     */
    public static String NOTIFICATION_ACTION = "ONEDU.WORK.MY_SERVICE";//服务通知
    /**
     * Intent action strings; the sender and the receiver must use the same constant for an intent
     * to match.
     */
    public static final String ACTION_SYS_MESSAGE="action_sys_message";//系统消息
    public static final String ACTION_CLASS_MESSAGE="action_class_message";//班级信息
    public static final String ACTION_READ_MESSAGE="action_read_message";//已读消息
    public static final String ACTION_RYTOKEN_MESSAGE="action_rytoken_message";//融云Token
    public static final String ACTION_DMEO_RECEIVE_MESSAGE ="action_demo_receive_message";//收到好友申请
    public static final String ACTION_DMEO_AGREE_REQUEST="action_demo_agree_request";//同意好友申请
    public static final String ACTION_DMEO_DELETE_MESSAGE="action_demo_delete_message";//删除好友

}
