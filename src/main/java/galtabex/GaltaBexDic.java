/*
 * Defines the vocabulary and the sender helpers for in-app broadcasts that carry results to the
 * screens. Each sender builds an Intent with the single action ZQC_VIEW, stores an operation name
 * under the ZQC_VIEW_OPE extra, adds payload extras keyed by the constants of the matching block,
 * and posts it through LocalBroadcastManager for the given Context. A receiver therefore registers
 * once for ZQC_VIEW, switches on the ZQC_VIEW_OPE string, and only then reads payload keys,
 * because many blocks reuse plain key texts such as "data", "nickname" or "step". bleStateToString
 * separately turns numeric Bluetooth and scan state codes into localized text from string
 * resources.
 */
package galtabex;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static final constants and static methods, with no mutable fields, so callers never
 * create an instance, the senders share no state, and they can be called in any order from any
 * code that has a Context.
 */
public class GaltaBexDic {
    //广播
    public static final String ZQC_VIEW = "ZQC_VIEW";

    //成功失败标记
    public static final String ZQC_VIEW_SUCC = "successful";//true success,false failed
    /**
     * These three text values are a separate spelling of an outcome; the senders here that set
     * ZQC_VIEW_SUCC (sendBroadcastRegister and sendBroadcastBoundNew) put a Java boolean under
     * that key, so a receiver of those two messages reads it with getBooleanExtra rather than
     * comparing it to these strings.
     */
    public static final String ZQC_VIEW_SUCC_TRUE = "true";
    public static final String ZQC_VIEW_SUCC_FALSE = "false";
    public static final String ZQC_VIEW_SUCC_NETERROR = "neterror";

    //重要参数
    public static final String ZQC_VIEW_OPE = "ZQC_VIEW_OPE";//ope type
    /**
     * Screen identifiers run from 0 to 110 in steps of ten, so each is distinct and none equals
     * any of the lifecycle codes 1 to 4 below; a new screen can take an unused multiple of ten
     * without clashing.
     */
    public static final int ZQC_VIEW_ADVERTISEMENT = 0;
    public static final int ZQC_VIEW_MAIN = 10;
    public static final int ZQC_VIEW_LOGIN = 20;
    public static final int ZQC_VIEW_REGISTER = 30;
    public static final int ZQC_VIEW_COMPLETE = 40;
    public static final int ZQC_VIEW_USERPROFILE = 50;
    public static final int ZQC_VIEW_MAINSPORTCLOCK = 60;
    public static final int ZQC_VIEW_MAINSPORTHISTORY = 70;
    public static final int ZQC_VIEW_MAINSPORTSETTING = 80;
    public static final int ZQC_VIEW_MAINSPORTRUNMODE = 90;
    public static final int ZQC_VIEW_MAINSPORTDFU = 100;
    public static final int ZQC_VIEW_MAINCOMMUNITY_BUDDY = 110;


    /**
     * Lifecycle codes 1 to 4 lie between the advertisement value 0 and the first main screen value
     * 10, so a single int can hold either kind of code without ambiguity.
     */
    public static final int ZQC_VIEW_ONBIND = 1;//onBind调用
    public static final int ZQC_VIEW_ONRESUME = 2;//onResume调用
    public static final int ZQC_VIEW_ONPAUSE = 3;//onPause调用
    public static final int ZQC_VIEW_ONUNBIND = 4;//onUnBind调用



    //广播类
    public static final String ZQC_VIEW_OPE_CLOSE = "ZQC_VIEW_OPE_CLOSE";
    /**
     * Like ZQC_VIEW_OPE_CLOSE, these operation names are the only content of their messages:
     * sendBroadcastCloseAdvertisement and sendBroadcastNetError put just the name under
     * ZQC_VIEW_OPE and no payload.
     */
    public static final String ZQC_VIEW_OPE_CLOSE_ADVERTISEMENT = "ZQC_VIEW_OPE_CLOSE_ADVERTISEMENT";
    public static final String ZQC_VIEW_OPE_NETERROR = "ZQC_VIEW_OPE_NETERROR";
    //####################################################################################
    public static final String ZQC_VIEW_OPE_UPDATE = "ZQC_VIEW_OPE_UPDATE";
    /**
     * The progress extra is an int put by sendBroadcastUpdate; per the note it spans -100 to 100
     * plus 101, and the three sentinels below (-100 no new version, -1 download failed, 101
     * download succeeded) must be matched before a receiver treats the value as a percentage,
     * since -1 also sits inside the numeric span.
     */
    public static final String ZQC_VIEW_OPE_UPDATE_PROCESS = "PROCESS";//进度-100到100,-100为没有新的版本，-1为下载失败，101为下载成功
    /**
     * Same key text as ZQC_VIEW_OPE_READUPDATEFILE_ADVERTISEMENT; the two never meet in one intent
     * because each message carries exactly one operation name.
     */
    public static final String ZQC_VIEW_OPE_UPDATE_ADVERTISEMENT = "ADVERTISEMENT";//下载的文件中的广告信息
    public static final String ZQC_VIEW_OPE_UPDATE_ADVERTISEMENT_URL = "url";
    public static final String ZQC_VIEW_OPE_UPDATE_ADVERTISEMENT_TIMESTART = "time_start";
    public static final String ZQC_VIEW_OPE_UPDATE_ADVERTISEMENT_TIMESTOP = "time_stop";
    /**
     * Example: a receiver getting PROCESS 101 takes the success branch, 45 is drawn as 45 percent
     * progress, and -100 means there was nothing to download at all.
     */
    public static final int ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATEFAILED = -1;//下载失败
    public static final int ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATESUCC = 101;//下载成功
    public static final int ZQC_VIEW_OPE_UPDATE_PROCESS_NOUPDATE = -100;//没有新的版本
    //####################################################################################
    public static final String ZQC_VIEW_OPE_READUPDATEFILE = "ZQC_VIEW_OPE_READUPDATEFILE";
    /**
     * The DFU version travels as a String extra next to the advertisement list in
     * sendBroadcastReadUpdateFile, so it is read with getStringExtra.
     */
    public static final String ZQC_VIEW_OPE_READUPDATEFILE_VERSIONDFU = "VERSIONDFU";
    public static final String ZQC_VIEW_OPE_READUPDATEFILE_ADVERTISEMENT = "ADVERTISEMENT";//下载的文件中的广告信息
    //####################################################################################
    public static final String ZQC_VIEW_OPE_REGISTER = "ZQC_VIEW_OPE_REGISTER";
    //####################################################################################
    public static final String ZQC_VIEW_OPE_LOGINWECHAT = "ZQC_VIEW_OPE_LOGINWECHAT";
    /**
     * In the WeChat login message isInit is a boolean extra and sex is an int extra, where 1 means
     * male and 2 female per the two constants below; this differs from the user cache block, whose
     * SEX is the text "0" or "1".
     */
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_USERID = "userId";//用户微信生成的唯一标识码
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_ISINIT = "isInit";//微信与手机号绑定的用户
    /**
     * The token, openid, nickname and head image keys are lowercase field names and are all String
     * extras filled directly from the arguments of sendBroadcastLoginWechat.
     */
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_ACCESSTOKEN = "access_token";
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_OPENID = "openid";
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_NICKNAME = "nickname";
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_SEX = "sex";
    public static final int ZQC_VIEW_OPE_LOGINWECHAT_SEX_FEMALE = 2;
    public static final int ZQC_VIEW_OPE_LOGINWECHAT_SEX_MALE = 1;
    public static final String ZQC_VIEW_OPE_LOGINWECHAT_HEADIMGURL = "headimgurl";
    //####################################################################################
    public static final String ZQC_VIEW_OPE_HISTORY = "ZQC_VIEW_OPE_HISTORY";
    /**
     * The key text here contains HISTORYRESULT and so differs from the constant's name; receivers
     * must use the constant, because a retyped string built from the name would miss the extra.
     */
    public static final String ZQC_VIEW_OPE_HISTORY_DATA = "ZQC_VIEW_OPE_HISTORYRESULT_DATA";//历史结果的数据
    /**
     * The history extra is an ArrayList of HashMap<String, Object>, and "step" is the per-entry
     * key inside those maps, while stepTarget sits beside the list as an int extra of the intent
     * itself.
     */
    public static final String ZQC_VIEW_OPE_HISTORY_DATA_STEP = "step";
    public static final String ZQC_VIEW_OPE_HISTORY_STEPTARGET = "stepTarget";
    //####################################################################################
    public static final String ZQC_VIEW_OPE_GETUSERCACHE = "ZQC_VIEW_OPE_GETUSERCACHE";
    /**
     * Every user cache field is sent by sendBroadcastGetUserCache as a String extra, including
     * numeric ones such as HEIGHT, WEIGHT, MONEY and CREDITTOTAL, so receivers read them with
     * getStringExtra and parse them themselves.
     */
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_LOGINNAME = "LOGINNAME";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_PASSWORD = "PASSWORD";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_USERID = "USERID";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_ISINIT = "ISINIT";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_UPDATETIME = "UPDATETIME";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_NICKNAME = "NICKNAME";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_HEADIMAGEURL = "HEADIMAGEURL";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_ACCOMPLISHMENT = "ACCOMPLISHMENT";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_DAYS = "DAYS";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_MONTHSTEP = "MONTHSTEP";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_BOUNDINFO = "BOUNDINFO";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_STEPTARGET = "STEPTARGET";
    /**
     * Sex here is text: "0" is male and "1" female, which is not the numbering of the WeChat sex
     * constants, so the two sources must be converted before being compared.
     */
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_SEX = "SEX";//0: male, 1: female
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_SEX_FEMALE = "1";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_SEX_MALE = "0";
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_BIRTHDAY = "BIRTHDAY";
    /**
     * Height in centimetres and weight in kilograms per the notes, both still carried as strings.
     */
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_HEIGHT = "HEIGHT";//cm
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_WEIGHT = "WEIGHT";//kg
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_PHONE = "PHONE";//手机号
    /**
     * Total credit, money balance and used credit arrive as separate strings; the spendable
     * amount, if a screen needs it, has to be derived by the receiver from CREDITTOTAL and
     * USECREDIT.
     */
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_CREDITTOTAL = "CREDITTOTAL";//总积分
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_MONEY = "MONEY";//余额
    public static final String ZQC_VIEW_OPE_GETUSERCACHE_USECREDIT = "USECREDIT";//已用积分
    //####################################################################################
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE = "ZQC_VIEW_OPE_GETDEVICECACHE";
    /**
     * This key holds the ArrayList of per-device HashMaps that sendBroadcastGetDeviceCache builds;
     * the list is sent even when it is empty.
     */
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA = "ZQC_VIEW_OPE_GETDEVICECACHE_DATA";//数据
    /**
     * These keys label the columns of each device row; sendBroadcastGetDeviceCache fills them from
     * fixed positions of a String[][] row, so any change in the upstream column order must be
     * mirrored in that method's index mapping.
     */
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_MACADDRESS = "ADDRESS";//已绑定的设备mac地址
    /**
     * ISDEFAULT uses 0 for the default device and 1 for the others, and ISOLD uses 0 for a new
     * device and 1 for an old one, both as strings taken straight from the row.
     */
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_ISDEFAULT = "ISDEFAULT";//0:default,1:not default
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_ISOLD = "ISOLD";//是否旧设备,0:新设备，1:旧设备
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_VERSION = "VERSION";
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_BATTERY = "BATTERY";
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_REMARK = "REMARK";
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_BOUNDTIME = "BOUNDTIME";
    /**
     * WALK, RUN, UPSTAIRS, DOWNSTAIRS, SPORTTIME, TEMPERATURE and JUMP are per-device activity
     * figures, each passed through as the string found in the row without conversion.
     */
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_WALK = "WALK";//行走步数算法1
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_RUN = "RUN";//跑步步数算法1
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_UPSTAIRS = "UPSTAIRS";//上楼梯楼层
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_DOWNSTAIRS = "DOWNSTAIRS";//下楼梯楼层
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_SPORTTIME = "SPORTTIME";//运动时间
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_TEMPERATURE = "TEMPERATURE";//体温
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_JUMP = "JUMP";//跳绳
    /**
     * The three RESET values carry the counts for the algorithm noted in the comments, in steps or
     * seconds: a WALKRESET of "1" means one step and a SPORTTIMERESET of "60" means sixty seconds.
     */
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_WALKRESET = "WALKRESET";//行走步数算法1,0为0步，1为1步
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_RUNRESET = "RUNRESET";//跑步步数算法1,0为0步，1为1步
    public static final String ZQC_VIEW_OPE_GETDEVICECACHE_DATA_SPORTTIMERESET = "SPORTTIMERESET";//运动时间算法1,0为0秒，60为60秒
    //####################################################################################
    public static final String ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE = "ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE";
    /**
     * Step frequency data is sent as the raw String[][] argument, not converted into maps, so a
     * receiver gets it back with getSerializableExtra and casts it to String[][].
     */
    public static final String ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE_DATA = "ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE_DATA";//数据
    //####################################################################################
    public static final String ZQC_VIEW_OPE_GETBLESCANSTATE = "ZQC_VIEW_OPE_GETBLESCANSTATE";
    /**
     * In the scan state message STATE and RSSI are int extras while ADDRESS and NAME are strings;
     * ADDRESS has the same text as the device cache MAC key, but the two belong to different
     * operations.
     */
    public static final String ZQC_VIEW_OPE_GETBLESCANSTATE_STATE = "STATE";//STATE
    public static final String ZQC_VIEW_OPE_GETBLESCANSTATE_MACADDRESS = "ADDRESS";//mac address
    public static final String ZQC_VIEW_OPE_GETBLESCANSTATE_NAME = "NAME";//name
    /**
     * Per the note, highlighting is signalled as 0 for no and 1 for yes.
     */
    public static final String ZQC_VIEW_OPE_GETBLESCANSTATE_NEEDHIGHLIGHT = "NEEDHIGHLIGHT";//是否需要高亮，0否，1是
    public static final String ZQC_VIEW_OPE_GETBLESCANSTATE_RSSI = "RSSI";//rssi
    //####################################################################################
    public static final String ZQC_VIEW_OPE_GETBLESTATE = "ZQC_VIEW_OPE_GETBLESTATE";
    /**
     * Per the note, this extra is a map from MAC address to connection state, sent as a
     * HashMap<String, Integer> and read back with getSerializableExtra.
     */
    public static final String ZQC_VIEW_OPE_GETBLESTATE_DATA = "ZQC_VIEW_OPE_GETBLESTATE_DATA";//数据,(mac地址，状态)
    //####################################################################################
    public static final String ZQC_VIEW_OPE_BOUNDNEW = "ZQC_VIEW_OPE_BOUNDNEW";
    /**
     * The bound-device and upload messages name their address key MACADDRESS, not ADDRESS as in
     * the device cache and scan blocks, so each receiver branch must use its own block's constant.
     */
    public static final String ZQC_VIEW_OPE_BOUNDNEW_MACADDRESS = "MACADDRESS";//新绑定设备的mac address
    //####################################################################################
    public static final String ZQC_VIEW_OPE_UPLOADDATA = "ZQC_VIEW_OPE_UPLOADDATA";
    /**
     * ISUPLOADSUCC is a boolean extra put from the isUploadSucc argument, next to the MAC address
     * string it refers to.
     */
    public static final String ZQC_VIEW_OPE_UPLOADDATA_ISUPLOADSUCC = "ISUPLOADSUCC";//是否上传成功
    public static final String ZQC_VIEW_OPE_UPLOADDATA_MACADDRESS = "MACADDRESS";//已绑定的设备mac地址
    //####################################################################################
    public static final String ZQC_VIEW_OPE_CHECKADD = "ZQC_VIEW_OPE_CHECKADD";
    /**
     * The balance is put as a double, so a receiver must read it with getDoubleExtra; getIntExtra
     * or getFloatExtra would return their default value instead.
     */
    public static final String ZQC_VIEW_OPE_CHECKADD_MONEY = "money";//账户余额
    //####################################################################################
    public static final String ZQC_VIEW_OPE_CHECKLIST = "ZQC_VIEW_OPE_CHECKLIST";
    /**
     * Check list entries are maps inside an ArrayList under "data"; checkTime holds a date as text
     * in the YYYY-MM-DD form given in the note.
     */
    public static final String ZQC_VIEW_OPE_CHECKLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_CHECKLIST_DATA_CHECKTIME = "checkTime";//日期，格式YYYY-MM-DD
    //####################################################################################
    public static final String ZQC_VIEW_OPE_PRODUCTLIST = "ZQC_VIEW_OPE_PRODUCTLIST";
    /**
     * Product entries are maps in an ArrayList under "data"; the notes give sample values per
     * field, such as id 54321, total 8000, credit 6500 and money 65, and needCredit is 0 when no
     * credit is required and 1 when it is.
     */
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_ID = "id";//配置列表ＩＤ,54321
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_PRODUCENAME = "produceName";//商品名称,金牌粉丝礼包
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_TOTAL = "total";//生产数量,8000
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_COLOR = "color";//产品颜色,紫色+黑色
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_SIZE = "size";//尺码,S
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_CREDIT = "credit";//积分,6500
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_MONEY = "money";//金额,65
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_NEEDCREDIT = "needCredit";//是否需要积分，0不需要，1需要
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_PRICE = "price";//价格，备注
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_REMARK = "remark";//备注
    public static final String ZQC_VIEW_OPE_PRODUCTLIST_DATA_EXPLAIN = "explain";//说明，备注
    //####################################################################################
    public static final String ZQC_VIEW_OPE_EXCHANGELIST = "ZQC_VIEW_OPE_EXCHANGELIST";
    /**
     * Exchange record entries sit in an ArrayList under "data", each with product name, quantity,
     * money, used credit and an exchange time written as YYYY-MM-DD HH:MM:SS.
     */
    public static final String ZQC_VIEW_OPE_EXCHANGELIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_EXCHANGELIST_DATA_PRODUCT = "product";//商品名称金牌粉丝礼包
    public static final String ZQC_VIEW_OPE_EXCHANGELIST_DATA_NUM = "num";//购买数量,2
    public static final String ZQC_VIEW_OPE_EXCHANGELIST_DATA_MONEY = "money";//金额
    public static final String ZQC_VIEW_OPE_EXCHANGELIST_DATA_USECREDIT = "useCredit";//使用的积分
    public static final String ZQC_VIEW_OPE_EXCHANGELIST_DATA_EXCHANGETIME = "exchangeTime";//积分兑换时间，格式YYYY-MM-DD HH:MM:SS
    //####################################################################################
    public static final String ZQC_VIEW_OPE_STEPEXCHANGEINFO = "ZQC_VIEW_OPE_STEPEXCHANGEINFO";
    /**
     * The last exchange date travels as a single String extra, not inside a list.
     */
    public static final String ZQC_VIEW_OPE_STEPEXCHANGEINFO_EXCHANGETIME = "exchangeTime";//上次兑换积分日期
    //####################################################################################
    public static final String ZQC_VIEW_OPE_STEPEXCHANGE = "ZQC_VIEW_OPE_STEPEXCHANGE";
    /**
     * The device name is a String while the walk and run step counts are int extras, so receivers
     * read them with getIntExtra.
     */
    public static final String ZQC_VIEW_OPE_STEPEXCHANGE_DEVICENAME = "deviceName";//运动设备型号
    public static final String ZQC_VIEW_OPE_STEPEXCHANGE_EXCHANGEWALK = "exchangeWalk";//兑换步行步数
    public static final String ZQC_VIEW_OPE_STEPEXCHANGE_EXCHANGERUN = "exchangeRun";//兑换跑步步数
    //####################################################################################
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP = "ZQC_VIEW_OPE_EXCHANGEUSERSTEP";
    /**
     * Each exchanged-steps entry is a map inside the "data" list; per the note the remark field
     * carries the description returned by the server.
     */
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA_EXCHANGEWALK = "exchangeWalk";//兑换的步行数
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA_EXCHANGERUN = "exchangeRun";//兑换的跑步数
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA_DEVICE = "device";//兑换步数的设备名称，型号
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA_EXCHANGETIME = "exchangeTime";//兑换时间
    public static final String ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA_REMARK = "remark";//兑换描述，int：服务器返回的实际描述
    //####################################################################################
    public static final String ZQC_VIEW_OPE_RANKLIST = "ZQC_VIEW_OPE_RANKLIST";
    /**
     * Rank list entries are maps in the "data" list holding a nickname under "nickName" with
     * capital N and a step count under "step".
     */
    public static final String ZQC_VIEW_OPE_RANKLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_RANKLIST_DATA_NICKNAME = "nickName";//用户昵称
    public static final String ZQC_VIEW_OPE_RANKLIST_DATA_STEP = "step";//用户步数
    //####################################################################################
    public static final String ZQC_VIEW_OPE_RANKLISTREWARDINFO = "ZQC_VIEW_OPE_RANKLISTREWARDINFO";
    /**
     * The key text is "creatTime", spelled without the final e of "create"; receivers must use the
     * constant rather than retyping a spelling, or the lookup misses.
     */
    public static final String ZQC_VIEW_OPE_RANKLISTREWARDINFO_CREATETIME = "creatTime";//积分领取日期,格式YYYY-MM-DD
    /**
     * credit is an int flag here: 0 means the reward cannot be claimed and 1 means it can.
     */
    public static final String ZQC_VIEW_OPE_RANKLISTREWARDINFO_CREDIT = "credit";//否可以领取积分，0:不可以领取，1:可以领取
    //####################################################################################
    public static final String ZQC_VIEW_OPE_RANKREWARD = "ZQC_VIEW_OPE_RANKREWARD";
    /**
     * The reward message reuses "creatTime" and "credit" from the reward info block and adds the
     * total and used credit as int extras plus the rank list under "data".
     */
    public static final String ZQC_VIEW_OPE_RANKREWARD_CREATETIME = "creatTime";//积分领取日期,格式YYYY-MM-DD
    public static final String ZQC_VIEW_OPE_RANKREWARD_CREDIT = "credit";//否可以领取积分，0:不可以领取，1:可以领取
    public static final String ZQC_VIEW_OPE_RANKREWARD_CREDITTOTAL = "creditTotal";//总积分
    public static final String ZQC_VIEW_OPE_RANKREWARD_USECREDIT = "useCredit";//已用积分
    public static final String ZQC_VIEW_OPE_RANKREWARD_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_RANKREWARD_DATA_NICKNAME = "nickName";//用户昵称
    public static final String ZQC_VIEW_OPE_RANKREWARD_DATA_STEP = "step";//用户步数
    //####################################################################################
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST = "ZQC_VIEW_OPE_SPORTMATCHLIST";
    /**
     * Match entries are maps in the "data" list; the contract and disclaimer keys, although named
     * under DATA, are put by sendBroadcastSportMatchList as separate top-level extras beside the
     * list.
     */
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_MATCHID = "matchId";//赛事ID
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_TITLE = "title";//赛事标题
    /**
     * Creation and end times are dates in the YYYY-MM-DD form per the notes.
     */
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_CREATETIME = "creatTime";//创建时间,格式YYYY-MM-DD
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_GROUPNAME = "groupName";//群组名称
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_NUM = "num";//数量
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_REWARD = "reward";//赠送积分
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_RULE = "rule";//赛事规则
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_CONTENT = "content";//赛事内容
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_ENDTIME = "endTime";//截止时间,格式YYYY-MM-DD
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_ISHISTORYMATCH = "isHistoryMatch";//是否历史赛事
    /**
     * isAttended uses 0 for not signed up and 1 for signed up, and isgroup (all lowercase) uses 0
     * for ungrouped and 1 for grouped matches.
     */
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_ISATTENDED = "isAttended";//0未报名，1已报名
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_ISGROUP = "isgroup";//是否分组，0:不分组，1:分组
    /**
     * Per the note the deposit discount is a plain number such as 5.
     */
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_CONTRACTMONEY = "contract_money";//定金优惠，5
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_CONTRACT = "contract";//协议
    public static final String ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_DISCLAIMER = "disclaimer";//免责条款
    //####################################################################################
    public static final String ZQC_VIEW_OPE_ATTENDLIST = "ZQC_VIEW_OPE_ATTENDLIST";
    /**
     * matchId is a top-level String extra next to the "data" list, so a receiver can tell which
     * match the participant entries belong to.
     */
    public static final String ZQC_VIEW_OPE_ATTENDLIST_MATCHID = "matchId";//赛事id
    public static final String ZQC_VIEW_OPE_ATTENDLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_ATTENDLIST_DATA_NICKNAME = "nickName";//昵称
    public static final String ZQC_VIEW_OPE_ATTENDLIST_DATA_STEP = "step";//步数
    //####################################################################################
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST = "ZQC_VIEW_OPE_ATTENDGROUPLIST";
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST_MATCHID = "matchId";//赛事id
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST_DATA_NICKNAME = "nickName";//昵称
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST_DATA_STEP = "step";//步数
    /**
     * isCaptain is 0 for an ordinary member and 1 for the team captain, per the note.
     */
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST_DATA_ISCAPTAIN = "isCaptain";//是否为队长,0:不是队长,1:是队长
    public static final String ZQC_VIEW_OPE_ATTENDGROUPLIST_DATA_GROUPNAME = "groupName";//群组名称
    //####################################################################################
    public static final String ZQC_VIEW_OPE_ATTENDMATCHLIST = "ZQC_VIEW_OPE_ATTENDMATCHLIST";
    /**
     * The attended match list carries only entries with a matchId, under the shared "data" key.
     */
    public static final String ZQC_VIEW_OPE_ATTENDMATCHLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_ATTENDMATCHLIST_DATA_MATCHID = "matchId";//赛事id
    //####################################################################################
    public static final String ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST = "ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST";
    /**
     * Group match entries add a team name and nickname to the matchId, still inside the "data"
     * list.
     */
    public static final String ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST_DATA = "data";//相关数据
    public static final String ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST_DATA_GROUPNAME = "groupName";//团队名称
    public static final String ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST_DATA_NICKNAME = "nickName";//昵称
    public static final String ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST_DATA_MATCHID = "matchId";//赛事id
    //####################################################################################
    public static final String ZQC_VIEW_OPE_QUERYBUDDY = "ZQC_VIEW_OPE_QUERYBUDDY";
    /**
     * Query buddy results arrive as four independent lists, under "buddy", "applied", "agree" and
     * "disagree"; the per-entry keys use lowercase "nickname", and only the buddy and applied
     * entries have a personId key.
     */
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_BUDDY = "buddy";//伙伴
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_BUDDY_PERSONID = "personId";//伙伴的personId
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_BUDDY_NICKNAME = "nickname";//伙伴的昵称
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_BUDDY_HEADIMAGEURL = "headImageUrl";//伙伴的头像url
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_APPLIED = "applied";//申请列表
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_APPLIED_PERSONID = "personId";//伙伴的personId
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_APPLIED_NICKNAME = "nickname";//伙伴的昵称
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_APPLIED_HEADIMAGEURL = "headImageUrl";//伙伴的头像url
    /**
     * Per the notes, "agree" is the waiting list and "disagree" the refused list; their entries
     * have only nickname and head image keys.
     */
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_AGREE = "agree";//等待列表
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_AGREE_NICKNAME = "nickname";//伙伴的昵称
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_AGREE_HEADIMAGEURL = "headImageUrl";//伙伴的头像url
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_DISAGREE = "disagree";//拒绝列表
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_DISAGREE_NICKNAME = "nickname";//伙伴的昵称
    public static final String ZQC_VIEW_OPE_QUERYBUDDY_DISAGREE_HEADIMAGEURL = "headImageUrl";//伙伴的头像url
    //####################################################################################
    public static final String ZQC_VIEW_OPE_BUDDYINFO = "ZQC_VIEW_OPE_BUDDYINFO";
    /**
     * The buddy info message uses "nickName" with capital N, unlike "nickname" in the query and
     * search blocks; extra lookups are case sensitive, so the wrong constant yields null.
     */
    public static final String ZQC_VIEW_OPE_BUDDYINFO_PERSONID = "personId";//伙伴的personId
    public static final String ZQC_VIEW_OPE_BUDDYINFO_NICKNAME = "nickName";//伙伴的昵称
    public static final String ZQC_VIEW_OPE_BUDDYINFO_HEADIMAGEURL = "headImageUrl";//伙伴的头像url
    /**
     * accomplishment, days, stepTarget, walk, run and sportTime are put as int extras by
     * sendBroadcastBuddyInfo, while updateTime is a String.
     */
    public static final String ZQC_VIEW_OPE_BUDDYINFO_ACCOMPLISHMENT = "accomplishment";//完成度
    public static final String ZQC_VIEW_OPE_BUDDYINFO_DAYS = "days";//天数
    public static final String ZQC_VIEW_OPE_BUDDYINFO_UPDATETIME = "updateTime";//更新时间
    public static final String ZQC_VIEW_OPE_BUDDYINFO_STEPTARGET = "stepTarget";//目标
    public static final String ZQC_VIEW_OPE_BUDDYINFO_TOTALSTEP = "totalStep";//总步数
    public static final String ZQC_VIEW_OPE_BUDDYINFO_WALK = "walk";//行走
    public static final String ZQC_VIEW_OPE_BUDDYINFO_RUN = "run";//跑步
    public static final String ZQC_VIEW_OPE_BUDDYINFO_UPSTAIRS = "upstairs";//上楼
    public static final String ZQC_VIEW_OPE_BUDDYINFO_DOWNSTAIRS = "downstairs";//下楼
    public static final String ZQC_VIEW_OPE_BUDDYINFO_SPORTTIME = "sportTime";//锻炼时间
    //####################################################################################
    public static final String ZQC_VIEW_OPE_BUDDYBYNAME = "ZQC_VIEW_OPE_BUDDYBYNAME";
    /**
     * The name search result carries one buddy as three top-level String extras rather than a
     * list.
     */
    public static final String ZQC_VIEW_OPE_BUDDYBYNAME_PERSONID = "personId";//伙伴的personId
    public static final String ZQC_VIEW_OPE_BUDDYBYNAME_NICKNAME = "nickname";//伙伴的昵称
    public static final String ZQC_VIEW_OPE_BUDDYBYNAME_HEADIMAGEURL = "headImageUrl";//伙伴的头像url
    //####################################################################################
    public static final String ZQC_VIEW_OPE_RANKINGLIST = "ZQC_VIEW_OPE_RANKINGLIST";
    /**
     * The ranking message has two lists, "top" for the overall ranking and "buddy" for the
     * buddies' ranking; only top entries define a state key.
     */
    public static final String ZQC_VIEW_OPE_RANKINGLIST_TOP = "top";//总排名
    public static final String ZQC_VIEW_OPE_RANKINGLIST_BUDDY = "buddy";//伙伴排名
    public static final String ZQC_VIEW_OPE_RANKINGLIST_TOP_PERSONID = "personId";//personId
    public static final String ZQC_VIEW_OPE_RANKINGLIST_TOP_NICKNAME = "nickname";//昵称
    public static final String ZQC_VIEW_OPE_RANKINGLIST_TOP_HEADIMAGEURL = "headImageUrl";//头像url
    public static final String ZQC_VIEW_OPE_RANKINGLIST_TOP_STEP = "step";//步数
    /**
     * state is 0 when a like can be given, 1 when it was already given and 2 when liking is not
     * allowed.
     */
    public static final String ZQC_VIEW_OPE_RANKINGLIST_TOP_STATE = "state";//状态,0:表示可点赞，1表示已点赞，2表示不可点赞
    public static final String ZQC_VIEW_OPE_RANKINGLIST_BUDDY_PERSONID = "personId";//personId
    public static final String ZQC_VIEW_OPE_RANKINGLIST_BUDDY_NICKNAME = "nickname";//昵称
    public static final String ZQC_VIEW_OPE_RANKINGLIST_BUDDY_HEADIMAGEURL = "headImageUrl";//头像url
    public static final String ZQC_VIEW_OPE_RANKINGLIST_BUDDY_STEP = "step";//步数
    //####################################################################################
    public static final String ZQC_VIEW_OPE_WEIXINPAY = "ZQC_VIEW_OPE_WEIXINPAY";
    /**
     * These are the fields of a WeChat Pay order forwarded to the screen that starts payment; all
     * are String extras except time_stamp, which is a long.
     */
    public static final String ZQC_VIEW_OPE_WEIXINPAY_APPID = "appid";//微信公众账号ＩＤ
    public static final String ZQC_VIEW_OPE_WEIXINPAY_MCHID = "mch_id";//商户号
    public static final String ZQC_VIEW_OPE_WEIXINPAY_PREPAYID = "prepay_id";//预支付交易ＩＤ
    public static final String ZQC_VIEW_OPE_WEIXINPAY_NONCESTR = "nonce_str";//随机字符串
    public static final String ZQC_VIEW_OPE_WEIXINPAY_TIMESTAMP = "time_stamp";//时间戳
    /**
     * Per the note this value is currently the fixed text Sign=WXPay, supplied by the caller
     * rather than set here.
     */
    public static final String ZQC_VIEW_OPE_WEIXINPAY_PACKAGEVALUE = "package_value";//暂填写固定值Sign=WXPay
    public static final String ZQC_VIEW_OPE_WEIXINPAY_SIGN = "sign";//签名
    public static final String ZQC_VIEW_OPE_WEIXINPAY_EXTRADATA = "extra_data";
    //####################################################################################



    public static boolean sendBroadcastClose(Context context) {
        // Posts a payload-free close message; like every sender in this class it returns false
        // only when context is null, and true otherwise even if no receiver is registered, because
        // the boolean that LocalBroadcastManager.sendBroadcast returns is not kept.
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            // The action is always ZQC_VIEW; what the message means is decided solely by the
            // string put under ZQC_VIEW_OPE on the next line.
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_CLOSE);
            // LocalBroadcastManager.getInstance keeps one manager per application, so any non-null
            // Context from this app reaches the same receivers registered for ZQC_VIEW, and
            // nothing leaves the app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Posts a message whose only content is ZQC_VIEW_OPE_CLOSE_ADVERTISEMENT; false means nothing
     * was sent because context was null.
     */
    public static boolean sendBroadcastCloseAdvertisement(Context context){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_CLOSE_ADVERTISEMENT);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Posts a network error notice with no payload; screens tell it apart from other messages only
     * by the ZQC_VIEW_OPE value.
     */
    public static boolean sendBroadcastNetError(Context context) {
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_NETERROR);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends update progress together with the advertisement list; process follows the PROCESS
     * convention, and the list goes in as a Serializable extra because ArrayList implements
     * Serializable.
     */
    public static boolean sendBroadcastUpdate(Context context,
                                              int process,
                                              ArrayList<HashMap<String, String>> alhmAdvertisement) {
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_UPDATE);
            // Example: a call with process 101 lets a receiver match
            // ZQC_VIEW_OPE_UPDATE_PROCESS_UPDATESUCC, and a call with -1 matches the failure
            // sentinel.
            intent.putExtra(ZQC_VIEW_OPE_UPDATE_PROCESS, process);
            intent.putExtra(ZQC_VIEW_OPE_UPDATE_ADVERTISEMENT, alhmAdvertisement);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }
    /**
     * Sends the DFU version string read from the update file together with that file's
     * advertisement list, under keys distinct from the update message's PROCESS key.
     */
    public static boolean sendBroadcastReadUpdateFile(Context context,
                                                      String versionDFU,
                                                      ArrayList<HashMap<String, String>> alhmAdvertisement){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_READUPDATEFILE);
            intent.putExtra(ZQC_VIEW_OPE_READUPDATEFILE_VERSIONDFU, versionDFU);
            intent.putExtra(ZQC_VIEW_OPE_READUPDATEFILE_ADVERTISEMENT, alhmAdvertisement);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * The isSucc argument is first written into the intent under ZQC_VIEW_SUCC and then the same
     * variable is overwritten with true, so the receiver sees the caller's outcome while the
     * return value only says whether a broadcast was posted; with a null context the argument is
     * discarded and false is returned.
     */
    public static boolean sendBroadcastRegister(Context context, boolean isSucc){
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_REGISTER);
            // Stored as a boolean extra, so receivers read it with getBooleanExtra.
            intent.putExtra(ZQC_VIEW_SUCC, isSucc);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Forwards the WeChat login result; isInit goes in as a boolean and sex as an int using the 1
     * male, 2 female numbering of this block.
     */
    public static boolean sendBroadcastLoginWechat(Context context,
                                                   String userId,
                                                   boolean isInit,
                                                   String accessToken,
                                                   String openId,
                                                   String nickname,
                                                   int sex,
                                                   String headImgUrl){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_LOGINWECHAT);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_USERID, userId);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_ISINIT, isInit);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_ACCESSTOKEN, accessToken);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_OPENID, openId);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_NICKNAME, nickname);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_SEX, sex);
            intent.putExtra(ZQC_VIEW_OPE_LOGINWECHAT_HEADIMGURL, headImgUrl);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the history list under the HISTORYRESULT key text together with the step target as an
     * int extra.
     */
    public static boolean sendBroadcastHistory(Context context,
                                               ArrayList<HashMap<String, Object>> alhmHistory,
                                               int stepTarget){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_HISTORY);
            intent.putExtra(ZQC_VIEW_OPE_HISTORY_DATA, alhmHistory);
            intent.putExtra(ZQC_VIEW_OPE_HISTORY_STEPTARGET, stepTarget);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the cached user profile as twenty String extras; the parameters are all Strings in the
     * same order as the keys, so swapping two arguments at a call site compiles without error and
     * silently mislabels the fields.
     */
    public static boolean sendBroadcastGetUserCache(Context context,
                                                    String loginName,
                                                    String password,
                                                    String userId,
                                                    String isInit,
                                                    String updateTime,
                                                    String nickName,
                                                    String headImageURL,
                                                    String accomplishment,
                                                    String days,
                                                    String monthStep,
                                                    String boundInfo,
                                                    String stepTarget,
                                                    String sex,
                                                    String birthday,
                                                    String height,
                                                    String weight,
                                                    String phone,
                                                    String creditTotal,
                                                    String money,
                                                    String useCredit){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            // Each following put pairs one argument with the key of the same meaning; a null
            // argument is placed under its key as a null value.
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_GETUSERCACHE);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_LOGINNAME, loginName);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_PASSWORD, password);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_USERID, userId);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_ISINIT, isInit);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_UPDATETIME, updateTime);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_NICKNAME, nickName);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_HEADIMAGEURL, headImageURL);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_ACCOMPLISHMENT, accomplishment);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_DAYS, days);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_MONTHSTEP, monthStep);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_BOUNDINFO, boundInfo);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_STEPTARGET, stepTarget);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_SEX, sex);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_BIRTHDAY, birthday);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_HEIGHT, height);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_WEIGHT, weight);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_PHONE, phone);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_CREDITTOTAL, creditTotal);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_MONEY, money);
            intent.putExtra(ZQC_VIEW_OPE_GETUSERCACHE_USECREDIT, useCredit);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }


    /**
     * Converts each row of the device table into a map keyed by the DATA_ constants and sends the
     * list; isSucc starts false and becomes true only after the broadcast is posted, so the result
     * matches the other senders.
     */
    public static boolean sendBroadcastGetDeviceCache(Context context, String[][] devicess){
        boolean isSucc = false;

        if (context != null) {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_GETDEVICECACHE);
            // The list is created before the null check, so a null or empty devicess still
            // produces a broadcast carrying an empty list rather than no list.
            ArrayList<HashMap<String, Object>> alhmDevice = new ArrayList<HashMap<String, Object>>();
            if (devicess != null){
                HashMap<String, Object> hmDevice;
                // Each row must hold at least 18 entries, because the highest index read is 17; a
                // shorter row or a null row throws before the broadcast is sent, and the method
                // then neither sends nor returns.
                for (int i = 0; i < devicess.length; i++){
                    hmDevice = new HashMap<String, Object>();
                    // Row layout: index 0 is the MAC address and indices 2 through 17 map in order
                    // to ISDEFAULT, ISOLD, VERSION, BATTERY, REMARK, BOUNDTIME, WALK, RUN,
                    // UPSTAIRS, DOWNSTAIRS, SPORTTIME, TEMPERATURE, JUMP, WALKRESET, RUNRESET and
                    // SPORTTIMERESET.
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_MACADDRESS, devicess[i][0]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_ISDEFAULT, devicess[i][2]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_ISOLD, devicess[i][3]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_VERSION, devicess[i][4]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_BATTERY, devicess[i][5]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_REMARK, devicess[i][6]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_BOUNDTIME, devicess[i][7]);
                    // Example: a row whose index 8 is "1200" and index 9 is "300" yields a map
                    // with WALK "1200" and RUN "300"; values stay Strings even though the maps are
                    // typed HashMap<String, Object>.
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_WALK, devicess[i][8]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_RUN, devicess[i][9]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_UPSTAIRS, devicess[i][10]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_DOWNSTAIRS, devicess[i][11]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_SPORTTIME, devicess[i][12]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_TEMPERATURE, devicess[i][13]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_JUMP, devicess[i][14]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_WALKRESET, devicess[i][15]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_RUNRESET, devicess[i][16]);
                    hmDevice.put(ZQC_VIEW_OPE_GETDEVICECACHE_DATA_SPORTTIMERESET, devicess[i][17]);
                    // Maps are appended in row order, so position i in the list corresponds to
                    // devicess[i].
                    alhmDevice.add(hmDevice);
                }
            }
            // Goes in as a Serializable extra, so the receiver casts getSerializableExtra to
            // ArrayList<HashMap<String, Object>>.
            intent.putExtra(ZQC_VIEW_OPE_GETDEVICECACHE_DATA, alhmDevice);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the step frequency table unchanged; a Java array is Serializable, so the String[][]
     * uses the Serializable overload of putExtra.
     */
    public static boolean sendBroadcastGetDeviceStepFreqCache(Context context, String[][] deviceStepFreqss){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE);
            intent.putExtra(ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE_DATA, deviceStepFreqss);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Reports one scan event: state and rssi are int extras, address and name are Strings, all
     * taken straight from the arguments.
     */
    public static boolean sendBroadcastGetBleScanState(Context context, int state, String macAddress, String name, int rssi){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_GETBLESCANSTATE);
            intent.putExtra(ZQC_VIEW_OPE_GETBLESCANSTATE_STATE, state);
            intent.putExtra(ZQC_VIEW_OPE_GETBLESCANSTATE_MACADDRESS, macAddress);
            intent.putExtra(ZQC_VIEW_OPE_GETBLESCANSTATE_NAME, name);
            intent.putExtra(ZQC_VIEW_OPE_GETBLESCANSTATE_RSSI, rssi);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the whole address-to-state map in one message, so a receiver replaces its view of all
     * device states at once.
     */
    public static boolean sendBroadcastGetBleState(Context context,
                                                   HashMap<String, Integer> hmBleState){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_GETBLESTATE);
            intent.putExtra(ZQC_VIEW_OPE_GETBLESTATE_DATA, hmBleState);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }



    /**
     * Turns a numeric connection or scan state into localized text; unlike the senders it does not
     * check context, so a null context throws NullPointerException from getString in every branch.
     */
    public static String bleStateToString(Context context, int scanstate){
        String des = null;

        // Connection states use -4 to 5 and 100, and scan states use 10, 12 and 14; every branch
        // assigns des, so the initial null is never returned.
        switch (scanstate){
            case 0:
                //蓝牙关闭////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_closed);
                break;

            case -3:
                //设备断开连接////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_disconnected);
                break;

            case 1:
                //设备正在连接中////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_connecting);
                break;

            case 2:
                //设备已连接////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_connected);
                break;

            case 3:
                //设备正在查询服务////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_servicediscovering);
                break;

            case 4:
                //设备服务查询完毕////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_servicediscovered);
                break;

            case 5:
                //设备可以写数据////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_ready);
                break;

            // 100 shares the ready text with 5, so both values show the same message on screen.
            case 100:
                des = context.getString(R.string.ble_ready);
                break;

            case -4:
                //正在关闭蓝牙////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_closing);
                break;

            // -1 and -2 fall through to a single branch and both show the disconnecting text.
            case -1:
            case -2:
                //设备正在断开////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_disconnecting);
                break;

            // Example: a scanstate of 12 returns the blescan_scanning string, while 10 and 14
            // return the idle and closed scan texts.
            case 10:
                //扫描空闲////////////////////////////////////////////////////////
                des = context.getString(R.string.blescan_idle);
                break;

            case 12:
                //正在扫描////////////////////////////////////////////////////////
                des = context.getString(R.string.blescan_scanning);
                break;

            case 14:
                //扫描关闭////////////////////////////////////////////////////////
                des = context.getString(R.string.blescan_closed);
                break;

            // Any code not listed, for example 6, 11 or 13, shows the Bluetooth-closed text, so an
            // unknown state reads as closed instead of producing an empty label.
            default:
                //蓝牙关闭////////////////////////////////////////////////////////
                des = context.getString(R.string.ble_closed);
                break;
        }

        return des;
    }

    /**
     * Uses a separate isSucc1 for the return value so the caller's isSucc flag reaches the intent
     * unchanged; the result is true whenever context is non-null, whatever isSucc was.
     */
    public static boolean sendBroadcastBoundNew(Context context,
                                              boolean isSucc,
                                              String macAddress){
        boolean isSucc1;
        if (context == null) {
            isSucc1 = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_BOUNDNEW);
            // The outcome is a boolean under ZQC_VIEW_SUCC and the newly bound address is a String
            // under MACADDRESS.
            intent.putExtra(ZQC_VIEW_SUCC, isSucc);
            intent.putExtra(ZQC_VIEW_OPE_BOUNDNEW_MACADDRESS, macAddress);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc1 = true;
        }
        return isSucc1;
    }

    /**
     * Reports whether uploading the data of one device succeeded; the MAC address identifies which
     * device the boolean refers to.
     */
    public static boolean sendBroadcastUploadData(Context context,
                                                String macAddress,
                                                boolean isUploadSucc){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_UPLOADDATA);
            intent.putExtra(ZQC_VIEW_OPE_UPLOADDATA_MACADDRESS, macAddress);
            intent.putExtra(ZQC_VIEW_OPE_UPLOADDATA_ISUPLOADSUCC, isUploadSucc);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the account balance after an add operation as a single double extra.
     */
    public static boolean sendBroadcastCheckAdd(Context context, double money){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_CHECKADD);
            intent.putExtra(ZQC_VIEW_OPE_CHECKADD_MONEY, money);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the check list maps under "data"; the receiver must first confirm the operation is
     * ZQC_VIEW_OPE_CHECKLIST because other messages use the same "data" key.
     */
    public static boolean sendBroadcastCheckList(Context context,
                                                 ArrayList<HashMap<String, Object>> alhmCheckList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_CHECKLIST);
            intent.putExtra(ZQC_VIEW_OPE_CHECKLIST_DATA, alhmCheckList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the product list under "data"; fields inside each map follow the PRODUCTLIST_DATA_
     * keys and are not checked here.
     */
    public static boolean sendBroadcastProductList(Context context,
                                                   ArrayList<HashMap<String, Object>> alhmProductList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_PRODUCTLIST);
            intent.putExtra(ZQC_VIEW_OPE_PRODUCTLIST_DATA, alhmProductList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the exchange record list under "data" as one Serializable extra.
     */
    public static boolean sendBroadcastExchangeList(Context context,
                                                    ArrayList<HashMap<String, Object>> alhmExchangeList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_EXCHANGELIST);
            intent.putExtra(ZQC_VIEW_OPE_EXCHANGELIST_DATA, alhmExchangeList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends only the date of the last step exchange as a String extra.
     */
    public static boolean sendBroadcastStepExchangeInfo(Context context, String exchangeTime){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_STEPEXCHANGEINFO);
            intent.putExtra(ZQC_VIEW_OPE_STEPEXCHANGEINFO_EXCHANGETIME, exchangeTime);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the device name with the walk and run step counts exchanged, the counts as int extras.
     */
    public static boolean sendBroadcastStepExchange(Context context,
                                                    String deviceName, int exchangeWalk, int exchangeRun){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_STEPEXCHANGE);
            intent.putExtra(ZQC_VIEW_OPE_STEPEXCHANGE_DEVICENAME, deviceName);
            intent.putExtra(ZQC_VIEW_OPE_STEPEXCHANGE_EXCHANGEWALK, exchangeWalk);
            intent.putExtra(ZQC_VIEW_OPE_STEPEXCHANGE_EXCHANGERUN, exchangeRun);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the list of step exchange records under "data"; entries use the EXCHANGEUSERSTEP_DATA_
     * keys.
     */
    public static boolean sendBroadcastExchangeUserStep(Context context,
                                                        ArrayList<HashMap<String, Object>> alhmExchangeUserStepList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_EXCHANGEUSERSTEP);
            intent.putExtra(ZQC_VIEW_OPE_EXCHANGEUSERSTEP_DATA, alhmExchangeUserStepList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }


    /**
     * Sends the rank list under "data"; its maps use "nickName" and "step".
     */
    public static boolean sendBroadcastRankList(Context context,
                                                ArrayList<HashMap<String, Object>> alhmRankList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_RANKLIST);
            intent.putExtra(ZQC_VIEW_OPE_RANKLIST_DATA, alhmRankList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends whether a ranking reward can be claimed (credit 0 or 1) and the date as "creatTime";
     * both are top-level extras, there is no list.
     */
    public static boolean sendBroadcastRankListRewardInfo(Context context,
                                                          int credit,
                                                          String createTime){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_RANKLISTREWARDINFO);
            intent.putExtra(ZQC_VIEW_OPE_RANKLISTREWARDINFO_CREDIT, credit);
            intent.putExtra(ZQC_VIEW_OPE_RANKLISTREWARDINFO_CREATETIME, createTime);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Combines the rank list with the reward flag, the date and the credit totals; creditTotal and
     * useCredit are int extras here, unlike the String credit fields of the user cache message.
     */
    public static boolean sendBroadcastRankReward(Context context,
                                                  ArrayList<HashMap<String, Object>> alhmRankList,
                                                  int credit,
                                                  String createTime,
                                                  int creditTotal,
                                                  int useCredit){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_RANKREWARD);
            intent.putExtra(ZQC_VIEW_OPE_RANKREWARD_DATA, alhmRankList);
            intent.putExtra(ZQC_VIEW_OPE_RANKREWARD_CREDIT, credit);
            intent.putExtra(ZQC_VIEW_OPE_RANKREWARD_CREATETIME, createTime);
            intent.putExtra(ZQC_VIEW_OPE_RANKREWARD_CREDITTOTAL, creditTotal);
            intent.putExtra(ZQC_VIEW_OPE_RANKREWARD_USECREDIT, useCredit);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Puts the match list under "data" and, as separate extras, the disclaimer text and the
     * contract list under their own keys, so the receiver reads three extras from one intent.
     */
    public static boolean sendBroadcastSportMatchList(Context context,
                                                      ArrayList<HashMap<String, Object>> alhmSportMatchList,
                                                      String disclaimer,
                                                      ArrayList<HashMap<String, Object>> alhmContract){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_SPORTMATCHLIST);
            intent.putExtra(ZQC_VIEW_OPE_SPORTMATCHLIST_DATA, alhmSportMatchList);
            intent.putExtra(ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_DISCLAIMER, disclaimer);
            intent.putExtra(ZQC_VIEW_OPE_SPORTMATCHLIST_DATA_CONTRACT, alhmContract);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends a match's participant list under "data" with the matchId it belongs to, so a screen
     * can drop lists for matches it is no longer showing.
     */
    public static boolean sendBroadcastAttendList(Context context,
                                                  String matchId,
                                                  ArrayList<HashMap<String, Object>> alhmAttendList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_ATTENDLIST);
            intent.putExtra(ZQC_VIEW_OPE_ATTENDLIST_MATCHID, matchId);
            intent.putExtra(ZQC_VIEW_OPE_ATTENDLIST_DATA, alhmAttendList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the list of attended matches under "data", each entry keyed by matchId.
     */
    public static boolean sendBroadcastAttendMatchList(Context context,
                                                       ArrayList<HashMap<String, Object>> alhmAttendMatchList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_ATTENDMATCHLIST);
            intent.putExtra(ZQC_VIEW_OPE_ATTENDMATCHLIST_DATA, alhmAttendMatchList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Like sendBroadcastAttendList but for grouped matches; entries additionally carry isCaptain
     * and groupName.
     */
    public static boolean sendBroadcastAttendGroupList(Context context,
                                                       String matchId,
                                                       ArrayList<HashMap<String, Object>> alhmAttendGroupList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_ATTENDGROUPLIST);
            intent.putExtra(ZQC_VIEW_OPE_ATTENDGROUPLIST_MATCHID, matchId);
            intent.putExtra(ZQC_VIEW_OPE_ATTENDGROUPLIST_DATA, alhmAttendGroupList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the grouped attended match list under "data", entries holding groupName, nickName and
     * matchId.
     */
    public static boolean sendBroadcastAttendGroupMatchList(Context context,
                                                            ArrayList<HashMap<String, Object>> alhmAttendGroupMatchList){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST);
            intent.putExtra(ZQC_VIEW_OPE_ATTENDGROUPMATCHLIST_DATA, alhmAttendGroupMatchList);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the four buddy lists in one message so a receiver can refresh all tabs together; each
     * list is a separate Serializable extra and any of them may be null if the caller passes null.
     */
    public static boolean sendBroadcastQueryBuddy(Context context,
                                                  ArrayList<HashMap<String, Object>> alhmBuddy,
                                                  ArrayList<HashMap<String, Object>> alhmApplied,
                                                  ArrayList<HashMap<String, Object>> alhmAgree,
                                                  ArrayList<HashMap<String, Object>> alhmDisagree){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_QUERYBUDDY);
            intent.putExtra(ZQC_VIEW_OPE_QUERYBUDDY_BUDDY, alhmBuddy);
            intent.putExtra(ZQC_VIEW_OPE_QUERYBUDDY_APPLIED, alhmApplied);
            intent.putExtra(ZQC_VIEW_OPE_QUERYBUDDY_AGREE, alhmAgree);
            intent.putExtra(ZQC_VIEW_OPE_QUERYBUDDY_DISAGREE, alhmDisagree);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends one buddy's profile and activity; the String arguments and the int arguments must
     * match the key order below, since adjacent ints such as walk and run cannot be told apart by
     * the compiler.
     */
    public static boolean sendBroadcastBuddyInfo(Context context,
                                                 String buddyPersonId,
                                                 String nickName,
                                                 String headImageUrl,
                                                 int accomplishment,
                                                 int days,
                                                 String updateTime,
                                                 int stepTarget,
                                                 int walk,
                                                 int run,
                                                 int sportTime){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_BUDDYINFO);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_PERSONID, buddyPersonId);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_NICKNAME, nickName);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_HEADIMAGEURL, headImageUrl);
            // These go in as int extras, so getIntExtra is needed on the receiving side; a wrong
            // getter returns the default value.
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_ACCOMPLISHMENT, accomplishment);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_DAYS, days);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_UPDATETIME, updateTime);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_STEPTARGET, stepTarget);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_WALK, walk);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_RUN, run);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYINFO_SPORTTIME, sportTime);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the single buddy found by name as three top-level String extras under lowercase
     * "nickname".
     */
    public static boolean sendBroadcastBuddyByName(Context context,
                                                   String buddyPersonId,
                                                   String nickName,
                                                   String headImageUrl){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_BUDDYBYNAME);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYBYNAME_PERSONID, buddyPersonId);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYBYNAME_NICKNAME, nickName);
            intent.putExtra(ZQC_VIEW_OPE_BUDDYBYNAME_HEADIMAGEURL, headImageUrl);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Sends the overall ranking under "top" and the buddies' ranking under "buddy" in one message.
     */
    public static boolean sendBroadcastRankingList(Context context,
                                                   ArrayList<HashMap<String, Object>> alhmTop,
                                                   ArrayList<HashMap<String, Object>> alhmBuddy){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_RANKINGLIST);
            intent.putExtra(ZQC_VIEW_OPE_RANKINGLIST_TOP, alhmTop);
            intent.putExtra(ZQC_VIEW_OPE_RANKINGLIST_BUDDY, alhmBuddy);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }

    /**
     * Forwards the fields needed to start a WeChat payment; every value except timeStamp is a
     * String, and extraData is passed through unchanged.
     */
    public static boolean sendBroadcastWeixinpay(Context context,
                                                  String appId,
                                                  String mchId,
                                                  String prepayId,
                                                  String nonceStr,
                                                  long timeStamp,
                                                  String packageValue,
                                                  String sign,
                                                  String extraData){
        boolean isSucc;
        if (context == null) {
            isSucc = false;
        }
        else {
            Intent intent = new Intent(ZQC_VIEW);
            intent.putExtra(ZQC_VIEW_OPE, ZQC_VIEW_OPE_WEIXINPAY);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_APPID, appId);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_MCHID, mchId);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_PREPAYID, prepayId);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_NONCESTR, nonceStr);
            // timeStamp is a long extra, so the receiver must read it with getLongExtra;
            // getIntExtra would not find an int under this key and would return its default.
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_TIMESTAMP, timeStamp);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_PACKAGEVALUE, packageValue);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_SIGN, sign);
            intent.putExtra(ZQC_VIEW_OPE_WEIXINPAY_EXTRADATA, extraData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            isSucc = true;
        }
        return isSucc;
    }
}
