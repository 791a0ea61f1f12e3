package com.lorleria;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_roundrect_white = 0x7f020000;
        /** 红包背景
         */
        public static final int clock_redpacket_bg = 0x7f020001;
        public static final int clock_redpacket_packet = 0x7f020002;
        public static final int clock_sun = 0x7f020003;
        /** 今日打卡——正常状态
         */
        public static final int clock_today_clock = 0x7f020004;
        /** 今日打卡——已成功状态
         */
        public static final int clock_today_clocked = 0x7f020005;
        /** 今日打卡——未打卡状态
         */
        public static final int clock_today_unclocked = 0x7f020006;
        public static final int clock_week_clocked = 0x7f020007;
        public static final int clock_week_unclocked = 0x7f020008;
        /** 二维码
         */
        public static final int feelt_qr = 0x7f020009;
        public static final int gradient_blue_left = 0x7f02000a;
        public static final int gradient_blue_right = 0x7f02000b;
        public static final int login_loginname = 0x7f02000c;
        public static final int login_password = 0x7f02000d;
        public static final int login_qq = 0x7f02000e;
        public static final int login_wechat = 0x7f02000f;
        public static final int login_wechat_text = 0x7f020010;
        public static final int logo_addbuddy = 0x7f020011;
        public static final int logo_back = 0x7f020012;
        public static final int logo_blueroundrect = 0x7f020013;
        public static final int logo_btn = 0x7f020014;
        public static final int logo_clock = 0x7f020015;
        public static final int logo_clock_selected = 0x7f020016;
        public static final int logo_community = 0x7f020017;
        public static final int logo_community_applied = 0x7f020018;
        public static final int logo_community_selected = 0x7f020019;
        public static final int logo_credit = 0x7f02001a;
        public static final int logo_credit_exchangable = 0x7f02001b;
        public static final int logo_credit_selected = 0x7f02001c;
        public static final int logo_credit_unselected = 0x7f02001d;
        /** 退出
         */
        public static final int logo_exit = 0x7f02001e;
        public static final int logo_headimage = 0x7f02001f;
        public static final int logo_match = 0x7f020020;
        public static final int logo_match_selected = 0x7f020021;
        public static final int logo_more = 0x7f020022;
        public static final int logo_setting = 0x7f020023;
        public static final int logo_share = 0x7f020024;
        public static final int logo_sport = 0x7f020025;
        public static final int logo_sport_selected = 0x7f020026;
        public static final int match_exchange = 0x7f020027;
        public static final int setting_about = 0x7f020028;
        public static final int setting_advice = 0x7f020029;
        public static final int setting_contact = 0x7f02002a;
        public static final int setting_help = 0x7f02002b;
        public static final int setting_version = 0x7f02002c;
        /** 分享页背景
         */
        public static final int share_bg = 0x7f02002d;
        public static final int sport_calories = 0x7f02002e;
        public static final int sport_default = 0x7f02002f;
        /** 距离（路程标记）
         */
        public static final int sport_distance = 0x7f020030;
        public static final int sport_feelt = 0x7f020031;
        public static final int sport_history = 0x7f020032;
        /** 历史页面的兑换按钮
         */
        public static final int sport_history_exchange = 0x7f020033;
        public static final int sport_home = 0x7f020034;
        public static final int sport_left = 0x7f020035;
        public static final int sport_percent_sun_0 = 0x7f020036;
        public static final int sport_percent_sun_1 = 0x7f020037;
        public static final int sport_percent_sun_2 = 0x7f020038;
        public static final int sport_percent_sun_3 = 0x7f020039;
        public static final int sport_percent_sun_4 = 0x7f02003a;
        public static final int sport_percent_sun_5 = 0x7f02003b;
        public static final int sport_percent_sun_6 = 0x7f02003c;
        public static final int sport_percent_sun_7 = 0x7f02003d;
        public static final int sport_rankinglist = 0x7f02003e;
        public static final int sport_right = 0x7f02003f;
        /** 跑步标记
         */
        public static final int sport_run = 0x7f020040;
        public static final int sport_runmode = 0x7f020041;
        /** 运动时间（时钟）
         */
        public static final int sport_sporttime = 0x7f020042;
        public static final int sport_temperature = 0x7f020043;
        /** 步行标记
         */
        public static final int sport_walk = 0x7f020044;
        public static final int sportdevice_address = 0x7f020045;
        public static final int sportdevice_battery = 0x7f020046;
        public static final int sportdevice_boundtime = 0x7f020047;
        public static final int sportdevice_connect = 0x7f020048;
        public static final int sportdevice_debug = 0x7f020049;
        public static final int sportdevice_dfu = 0x7f02004a;
        public static final int sportdevice_info = 0x7f02004b;
        public static final int sportdevice_item_bg = 0x7f02004c;
        public static final int sportdevice_remark = 0x7f02004d;
        public static final int sportdevice_scan = 0x7f02004e;
        public static final int sportdevice_version = 0x7f02004f;
        public static final int sportdevicedfu_getclose = 0x7f020050;
        public static final int sportmoderun_run = 0x7f020051;
        public static final int update_hint_1 = 0x7f020052;
        public static final int update_hint_2 = 0x7f020053;
        public static final int update_hint_3 = 0x7f020054;
        public static final int usercredit_recorded = 0x7f020055;
        public static final int usercredit_sale_feelt1 = 0x7f020056;
        public static final int usercredit_sale_feelt2 = 0x7f020057;
        /** 出生日期
         */
        public static final int userprofile_birthday = 0x7f020058;
        public static final int userprofile_height = 0x7f020059;
        public static final int userprofile_nickname = 0x7f02005a;
        public static final int userprofile_phone = 0x7f02005b;
        public static final int userprofile_sex = 0x7f02005c;
        public static final int userprofile_steptarget = 0x7f02005d;
        public static final int userprofile_updatepassword = 0x7f02005e;
        public static final int userprofile_weight = 0x7f02005f;
        public static final int welcome = 0x7f020060;
    }
    public static final class id {
        public static final int zqcadvertisement_iv = 0x7f080001;
        /** 广告页
         */
        public static final int zqcadvertisement_ll = 0x7f080000;
        public static final int zqcadvertisement_updatehint_tvok = 0x7f080004;
        public static final int zqcclock_item_tvcontent = 0x7f080013;
        /** ClockItem
         */
        public static final int zqcclock_item_tvdate = 0x7f080014;
        public static final int zqcclock_item_tvdays = 0x7f080015;
        public static final int zqcclock_item_tvnickname = 0x7f080012;
        public static final int zqcclock_ivback = 0x7f080005;
        /** 打卡页
         */
        public static final int zqcclock_ivfriclock = 0x7f08000f;
        public static final int zqcclock_ivmonclock = 0x7f08000b;
        public static final int zqcclock_ivsatclock = 0x7f080010;
        public static final int zqcclock_ivsunclock = 0x7f08000a;
        public static final int zqcclock_ivthuclock = 0x7f08000e;
        public static final int zqcclock_ivtodayclock = 0x7f080006;
        public static final int zqcclock_ivtueclock = 0x7f08000c;
        public static final int zqcclock_ivwedclock = 0x7f08000d;
        public static final int zqcclock_lvclock = 0x7f080011;
        public static final int zqcclock_redpacket_tvmoney = 0x7f080016;
        /** ZQCClockRedpacket
         */
        public static final int zqcclock_redpacket_tvok = 0x7f080017;
        public static final int zqcclock_tvdays = 0x7f080009;
        public static final int zqcclock_tvtodayclock = 0x7f080008;
        public static final int zqcclock_tvtodayclockstate = 0x7f080007;
        public static final int zqccommunity_addbuddy_etnickname = 0x7f08001f;
        public static final int zqccommunity_addbuddy_ivheadimage = 0x7f080022;
        public static final int zqccommunity_addbuddy_lladdbuddy = 0x7f080021;
        public static final int zqccommunity_addbuddy_tvadd = 0x7f080024;
        public static final int zqccommunity_addbuddy_tvclose = 0x7f08001e;
        public static final int zqccommunity_addbuddy_tvnickname = 0x7f080023;
        public static final int zqccommunity_addbuddy_tvquery = 0x7f080020;
        public static final int zqccommunity_buddyinfo_ivdeletebuddy = 0x7f080026;
        public static final int zqccommunity_buddyinfo_ivheadimage = 0x7f080027;
        public static final int zqccommunity_buddyinfo_ivinfo = 0x7f080030;
        public static final int zqccommunity_buddyinfo_llinfocenter = 0x7f08002c;
        public static final int zqccommunity_buddyinfo_llinfodown = 0x7f08002e;
        public static final int zqccommunity_buddyinfo_llinfoup = 0x7f08002a;
        public static final int zqccommunity_buddyinfo_tvaccomplishment = 0x7f080029;
        public static final int zqccommunity_buddyinfo_tvclose = 0x7f080025;
        public static final int zqccommunity_buddyinfo_tvinfocenter = 0x7f08002d;
        public static final int zqccommunity_buddyinfo_tvinfodown = 0x7f08002f;
        public static final int zqccommunity_buddyinfo_tvinfoup = 0x7f08002b;
        public static final int zqccommunity_buddyinfo_tvnickname = 0x7f080028;
        public static final int zqccommunity_buddyinfo_tvrun = 0x7f080032;
        public static final int zqccommunity_buddyinfo_tvsporttime = 0x7f080033;
        public static final int zqccommunity_buddyinfo_tvwalk = 0x7f080031;
        public static final int zqccommunity_ivaddbuddy = 0x7f080018;
        public static final int zqccommunity_llmy = 0x7f08001a;
        public static final int zqccommunity_llrankinglist = 0x7f080019;
        public static final int zqccommunity_lv = 0x7f08001d;
        public static final int zqccommunity_rank_lv = 0x7f080036;
        public static final int zqccommunity_rank_tv = 0x7f080035;
        public static final int zqccommunity_rank_tvclose = 0x7f080034;
        public static final int zqccommunity_tvlisttitle = 0x7f08001c;
        public static final int zqccommunity_tvmy = 0x7f08001b;
        public static final int zqccredit_exchangestep_item_tvcredit = 0x7f08004a;
        public static final int zqccredit_exchangestep_item_tvdevicename = 0x7f080047;
        public static final int zqccredit_exchangestep_item_tvrun = 0x7f080049;
        public static final int zqccredit_exchangestep_item_tvwalk = 0x7f080048;
        public static final int zqccredit_exchangestep_lv = 0x7f080041;
        /** 运动记录兑换
         */
        public static final int zqccredit_exchangestep_tvclose = 0x7f080040;
        public static final int zqccredit_exchangestep_tvcreditnew = 0x7f080046;
        public static final int zqccredit_exchangestep_tvcreditold = 0x7f080045;
        public static final int zqccredit_exchangestep_tvcreditsum = 0x7f080044;
        public static final int zqccredit_exchangestep_tvrunsum = 0x7f080043;
        public static final int zqccredit_exchangestep_tvwalksum = 0x7f080042;
        public static final int zqccredit_ivexchange = 0x7f08003c;
        public static final int zqccredit_ivheadimage = 0x7f080037;
        public static final int zqccredit_ivrecord = 0x7f08003e;
        public static final int zqccredit_llexchange = 0x7f08003b;
        public static final int zqccredit_lvsale = 0x7f08003f;
        public static final int zqccredit_record_item_tvcost = 0x7f080051;
        public static final int zqccredit_record_item_tvindex = 0x7f080050;
        public static final int zqccredit_record_item_tvnum = 0x7f08004d;
        public static final int zqccredit_record_item_tvproducename = 0x7f08004c;
        public static final int zqccredit_record_item_tvtime = 0x7f080052;
        public static final int zqccredit_record_item_tvusecredit = 0x7f08004e;
        public static final int zqccredit_record_lv = 0x7f08004f;
        public static final int zqccredit_record_tvclose = 0x7f08004b;
        public static final int zqccredit_sale_item_iv = 0x7f080053;
        public static final int zqccredit_sale_item_tvcolor = 0x7f080056;
        public static final int zqccredit_sale_item_tvexchange = 0x7f08005b;
        public static final int zqccredit_sale_item_tvprice = 0x7f080058;
        public static final int zqccredit_sale_item_tvproducename = 0x7f080054;
        public static final int zqccredit_sale_item_tvremark = 0x7f080055;
        public static final int zqccredit_sale_item_tvsize = 0x7f080057;
        public static final int zqccredit_sale_item_tvtotal = 0x7f08005a;
        public static final int zqccredit_sale_item_tvusecredit = 0x7f080059;
        public static final int zqccredit_tvcredit = 0x7f080039;
        public static final int zqccredit_tvexchange = 0x7f08003d;
        public static final int zqccredit_tvmoney = 0x7f08003a;
        public static final int zqccredit_tvnickname = 0x7f080038;
        public static final int zqclistitem_3_iv_iv = 0x7f080060;
        public static final int zqclistitem_3_iv_tvcenter = 0x7f080061;
        public static final int zqclistitem_3_iv_tvright = 0x7f080062;
        public static final int zqclistitem_3_ll = 0x7f08005c;
        public static final int zqclistitem_3_tvcenter = 0x7f08005e;
        public static final int zqclistitem_3_tvleft = 0x7f08005d;
        public static final int zqclistitem_3_tvright = 0x7f08005f;
        public static final int zqclistitem_4_iv_iv = 0x7f080067;
        public static final int zqclistitem_4_iv_tvadd = 0x7f08006a;
        public static final int zqclistitem_4_iv_tvcenter = 0x7f080068;
        public static final int zqclistitem_4_iv_tvright = 0x7f080069;
        public static final int zqclistitem_4_tvadd = 0x7f080066;
        public static final int zqclistitem_4_tvcenter = 0x7f080064;
        public static final int zqclistitem_4_tvleft = 0x7f080063;
        public static final int zqclistitem_4_tvright = 0x7f080065;
        public static final int zqclogin_etloginname = 0x7f080070;
        /** 登录页面
         */
        public static final int zqclogin_etpassword = 0x7f080071;
        public static final int zqclogin_ivheadimage = 0x7f08006b;
        public static final int zqclogin_llaccountmain = 0x7f08006e;
        public static final int zqclogin_lllogin = 0x7f08006f;
        public static final int zqclogin_llloginmain = 0x7f08006c;
        public static final int zqclogin_llqq = 0x7f080076;
        public static final int zqclogin_llwechat = 0x7f080075;
        public static final int zqclogin_llwechatmain = 0x7f08006d;
        public static final int zqclogin_pbupdate = 0x7f080002;
        public static final int zqclogin_resetpassword_etloginname = 0x7f080077;
        /** 重置密码
         */
        public static final int zqclogin_resetpassword_etnickname = 0x7f080078;
        public static final int zqclogin_resetpassword_tvresetpassword = 0x7f080079;
        public static final int zqclogin_tvforget = 0x7f080073;
        public static final int zqclogin_tvhint = 0x7f080003;
        public static final int zqclogin_tvlogin = 0x7f080072;
        public static final int zqclogin_tvregister = 0x7f080074;
        public static final int zqclogin_wechatlogin_etloginname = 0x7f08007e;
        public static final int zqclogin_wechatlogin_etpassword = 0x7f08007f;
        public static final int zqclogin_wechatlogin_llbindold = 0x7f08007d;
        public static final int zqclogin_wechatlogin_rbbindold = 0x7f08007b;
        public static final int zqclogin_wechatlogin_rbcreatenew = 0x7f08007c;
        public static final int zqclogin_wechatlogin_tvclose = 0x7f08007a;
        public static final int zqclogin_wechatlogin_tvok = 0x7f080080;
        public static final int zqcmain_btn11 = 0x7f0800fb;
        public static final int zqcmain_btn12 = 0x7f0800fc;
        public static final int zqcmain_btn13 = 0x7f0800fd;
        public static final int zqcmain_btn21 = 0x7f0800fe;
        public static final int zqcmain_btn22 = 0x7f0800ff;
        public static final int zqcmain_btn23 = 0x7f080100;
        public static final int zqcmain_btn31 = 0x7f080101;
        public static final int zqcmain_btn32 = 0x7f080102;
        public static final int zqcmain_btn33 = 0x7f080103;
        public static final int zqcmain_btn41 = 0x7f080104;
        public static final int zqcmain_btn42 = 0x7f080105;
        public static final int zqcmain_btn43 = 0x7f080106;
        public static final int zqcmain_btn51 = 0x7f080107;
        public static final int zqcmain_btn52 = 0x7f080108;
        public static final int zqcmain_btn53 = 0x7f080109;
        public static final int zqcmain_ivcommunity = 0x7f080089;
        public static final int zqcmain_ivcredit = 0x7f08008c;
        public static final int zqcmain_ivmatch = 0x7f080083;
        public static final int zqcmain_ivsport = 0x7f080086;
        public static final int zqcmain_rlcommunity = 0x7f080088;
        public static final int zqcmain_rlcredit = 0x7f08008b;
        public static final int zqcmain_rlmatch = 0x7f080082;
        public static final int zqcmain_rlsport = 0x7f080085;
        public static final int zqcmain_tvcommunity = 0x7f08008a;
        public static final int zqcmain_tvcredit = 0x7f08008d;
        public static final int zqcmain_tvmatch = 0x7f080084;
        public static final int zqcmain_tvsport = 0x7f080087;
        public static final int zqcmain_vp = 0x7f080081;
        /** 比赛Item
         */
        public static final int zqcmatch_item_ll = 0x7f080090;
        public static final int zqcmatch_item_llgroup = 0x7f080091;
        public static final int zqcmatch_item_tvattend = 0x7f080097;
        public static final int zqcmatch_item_tvcontent = 0x7f080095;
        public static final int zqcmatch_item_tvdetail = 0x7f080096;
        public static final int zqcmatch_item_tvnum = 0x7f080092;
        public static final int zqcmatch_item_tvteam = 0x7f080093;
        public static final int zqcmatch_item_tvtitle = 0x7f080094;
        public static final int zqcmatch_ivexchange = 0x7f08008e;
        public static final int zqcmatch_lvmatch = 0x7f08008f;
        /** 我的团队
         */
        public static final int zqcmatch_myteam_lvallteam = 0x7f08009a;
        public static final int zqcmatch_myteam_tvclose = 0x7f08009b;
        public static final int zqcmatch_myteam_tvexitteam = 0x7f080098;
        public static final int zqcmatch_myteam_tvmyteam = 0x7f080099;
        public static final int zqcregister_cbagree = 0x7f0800a0;
        /** 注册页面
         */
        public static final int zqcregister_etloginname = 0x7f08009d;
        public static final int zqcregister_etpassword = 0x7f08009e;
        public static final int zqcregister_etpasswordagain = 0x7f08009f;
        public static final int zqcregister_ivback = 0x7f08009c;
        public static final int zqcregister_tvagreement = 0x7f0800a1;
        public static final int zqcregister_tvregister = 0x7f0800a2;
        public static final int zqcsetting_ivback = 0x7f0800a3;
        /** 设置页面
         */
        public static final int zqcsetting_llabout = 0x7f0800a7;
        public static final int zqcsetting_lladvice = 0x7f0800a6;
        public static final int zqcsetting_llcontact = 0x7f0800a8;
        public static final int zqcsetting_llhelp = 0x7f0800a4;
        public static final int zqcsetting_llversion = 0x7f0800a5;
        public static final int zqcsetting_tvlogout = 0x7f0800a9;
        public static final int zqcsport_ble_llrescan = 0x7f0800e0;
        public static final int zqcsport_ble_llscan = 0x7f0800de;
        public static final int zqcsport_ble_llswitch = 0x7f0800d6;
        public static final int zqcsport_ble_lv = 0x7f0800df;
        public static final int zqcsport_ble_pbble = 0x7f0800da;
        public static final int zqcsport_ble_tvble = 0x7f0800db;
        public static final int zqcsport_ble_tvclose = 0x7f0800d4;
        public static final int zqcsport_ble_tvhint = 0x7f0800d9;
        public static final int zqcsport_ble_tvremark = 0x7f0800d8;
        public static final int zqcsport_ble_tvstate = 0x7f0800dc;
        public static final int zqcsport_ble_tvswitch = 0x7f0800d7;
        public static final int zqcsport_ble_tvtitle = 0x7f0800d5;
        public static final int zqcsport_ble_tvwalkforwaking = 0x7f0800dd;
        public static final int zqcsport_device_dfu_ivback = 0x7f0800e1;
        public static final int zqcsport_device_dfu_pbdfu = 0x7f0800e2;
        public static final int zqcsport_device_dfu_tvdfu = 0x7f0800e3;
        public static final int zqcsport_deviceinfo_ivdebug = 0x7f0800e4;
        public static final int zqcsport_deviceinfo_ivdfu = 0x7f0800eb;
        public static final int zqcsport_deviceinfo_ivremark = 0x7f0800e6;
        public static final int zqcsport_deviceinfo_llversion = 0x7f0800e9;
        public static final int zqcsport_deviceinfo_tvaddress = 0x7f0800e8;
        public static final int zqcsport_deviceinfo_tvbattery = 0x7f0800e7;
        public static final int zqcsport_deviceinfo_tvboundtime = 0x7f0800ec;
        public static final int zqcsport_deviceinfo_tvdfu = 0x7f0800ee;
        public static final int zqcsport_deviceinfo_tvremark = 0x7f0800e5;
        public static final int zqcsport_deviceinfo_tvunbound = 0x7f0800ed;
        public static final int zqcsport_deviceinfo_tvversion = 0x7f0800ea;
        public static final int zqcsport_history_ivback = 0x7f0800ef;
        /** 运动历史
         */
        public static final int zqcsport_history_ivexchange = 0x7f0800f0;
        public static final int zqcsport_history_lldaily = 0x7f0800f3;
        public static final int zqcsport_history_svhistory = 0x7f0800f2;
        public static final int zqcsport_history_tvdate = 0x7f0800f4;
        public static final int zqcsport_history_tvsubtitle = 0x7f0800f1;
        public static final int zqcsport_ivcenter = 0x7f0800cf;
        /** 运动界面
         */
        public static final int zqcsport_ivclock = 0x7f0800b2;
        public static final int zqcsport_ivconnect = 0x7f0800b5;
        public static final int zqcsport_ivheadimage = 0x7f0800ad;
        public static final int zqcsport_ivinfo = 0x7f0800bd;
        public static final int zqcsport_ivlastdevice = 0x7f0800c6;
        public static final int zqcsport_ivleft = 0x7f0800cc;
        public static final int zqcsport_ivnextdevice = 0x7f0800ca;
        public static final int zqcsport_ivright = 0x7f0800d2;
        public static final int zqcsport_ivsetting = 0x7f0800ac;
        public static final int zqcsport_ivshare = 0x7f0800ab;
        public static final int zqcsport_ivswitchdevice = 0x7f0800c8;
        public static final int zqcsport_llcenter = 0x7f0800ce;
        public static final int zqcsport_llclock = 0x7f0800b1;
        public static final int zqcsport_llconnect = 0x7f0800b4;
        public static final int zqcsport_llinfocenter = 0x7f0800b9;
        public static final int zqcsport_llinfodown = 0x7f0800bb;
        public static final int zqcsport_llinfoup = 0x7f0800b7;
        public static final int zqcsport_lllastdevice = 0x7f0800c5;
        public static final int zqcsport_llleft = 0x7f0800cb;
        public static final int zqcsport_llnextdevice = 0x7f0800c9;
        public static final int zqcsport_llright = 0x7f0800d1;
        public static final int zqcsport_llswitchdevice = 0x7f0800c7;
        public static final int zqcsport_rank_lv = 0x7f0800f7;
        public static final int zqcsport_rank_tv = 0x7f0800f6;
        public static final int zqcsport_rank_tvclose = 0x7f0800f5;
        public static final int zqcsport_rank_tvmycreatetime = 0x7f0800f9;
        public static final int zqcsport_rank_tvmycredit = 0x7f0800f8;
        public static final int zqcsport_run_svrun = 0x7f0800fa;
        public static final int zqcsport_tvaccomplishment = 0x7f0800b0;
        public static final int zqcsport_tvallstep = 0x7f0800af;
        public static final int zqcsport_tvblestate = 0x7f0800bf;
        public static final int zqcsport_tvcenter = 0x7f0800d0;
        public static final int zqcsport_tvclock = 0x7f0800b3;
        public static final int zqcsport_tvconnect = 0x7f0800b6;
        public static final int zqcsport_tvdistance = 0x7f0800c3;
        public static final int zqcsport_tvinfocenter = 0x7f0800ba;
        public static final int zqcsport_tvinfodown = 0x7f0800bc;
        public static final int zqcsport_tvinfoup = 0x7f0800b8;
        public static final int zqcsport_tvleft = 0x7f0800cd;
        public static final int zqcsport_tvnickname = 0x7f0800ae;
        public static final int zqcsport_tvremark = 0x7f0800be;
        public static final int zqcsport_tvright = 0x7f0800d3;
        public static final int zqcsport_tvrun = 0x7f0800c1;
        public static final int zqcsport_tvsporttime = 0x7f0800c2;
        public static final int zqcsport_tvtemperature = 0x7f0800c4;
        public static final int zqcsport_tvwalk = 0x7f0800c0;
        public static final int zqcuser_setting_contact_ll = 0x7f0800aa;
        public static final int zqcuserprofile_ivback = 0x7f08010a;
        /** 修改资料
         */
        public static final int zqcuserprofile_ivheadimage = 0x7f08010d;
        public static final int zqcuserprofile_ivupdatepassword = 0x7f08010b;
        public static final int zqcuserprofile_llbirthday = 0x7f080114;
        public static final int zqcuserprofile_llheadimage = 0x7f08010c;
        public static final int zqcuserprofile_llheight = 0x7f080116;
        public static final int zqcuserprofile_llnickname = 0x7f08010e;
        public static final int zqcuserprofile_llphone = 0x7f080112;
        public static final int zqcuserprofile_llsex = 0x7f080110;
        public static final int zqcuserprofile_llsteptarget = 0x7f08011a;
        public static final int zqcuserprofile_llweight = 0x7f080118;
        public static final int zqcuserprofile_tvbirthday = 0x7f080115;
        public static final int zqcuserprofile_tvheight = 0x7f080117;
        public static final int zqcuserprofile_tvnickname = 0x7f08010f;
        public static final int zqcuserprofile_tvphone = 0x7f080113;
        public static final int zqcuserprofile_tvsave = 0x7f08011c;
        public static final int zqcuserprofile_tvsex = 0x7f080111;
        public static final int zqcuserprofile_tvsteptarget = 0x7f08011b;
        public static final int zqcuserprofile_tvweight = 0x7f080119;
        public static final int zqcuserprofile_updatepassword_etnewpassword = 0x7f08011e;
        /** 修改登录密码
         */
        public static final int zqcuserprofile_updatepassword_etnewpasswordagain = 0x7f08011f;
        public static final int zqcuserprofile_updatepassword_etoldpassword = 0x7f08011d;
        public static final int zqcuserprofile_updatepassword_tvupdatepassword = 0x7f080120;
    }
    public static final class layout {
        public static final int fadein = 0x7f040000;
        public static final int fadeout = 0x7f040001;
        public static final int zqcadvertisement = 0x7f040002;
        public static final int zqcadvertisement_updatehint = 0x7f040003;
        public static final int zqcclock = 0x7f040004;
        public static final int zqcclock_item = 0x7f040005;
        public static final int zqcclock_redpacket = 0x7f040006;
        public static final int zqccommunity = 0x7f040007;
        public static final int zqccommunity_addbuddy = 0x7f040008;
        public static final int zqccommunity_buddyinfo = 0x7f040009;
        public static final int zqccommunity_rank = 0x7f04000a;
        public static final int zqccredit = 0x7f04000b;
        public static final int zqccredit_exchangestep = 0x7f04000c;
        public static final int zqccredit_exchangestep_item = 0x7f04000d;
        public static final int zqccredit_record = 0x7f04000e;
        public static final int zqccredit_record_item = 0x7f04000f;
        public static final int zqccredit_sale_item = 0x7f040010;
        public static final int zqclistitem_3 = 0x7f040011;
        public static final int zqclistitem_3_iv = 0x7f040012;
        public static final int zqclistitem_4 = 0x7f040013;
        public static final int zqclistitem_4_iv = 0x7f040014;
        public static final int zqclogin = 0x7f040015;
        public static final int zqclogin_resetpassword = 0x7f040016;
        public static final int zqclogin_wechatlogin = 0x7f040017;
        public static final int zqcmain = 0x7f040018;
        public static final int zqcmatch = 0x7f040019;
        public static final int zqcmatch_item = 0x7f04001a;
        public static final int zqcmatch_myteam = 0x7f04001b;
        public static final int zqcregister = 0x7f04001c;
        public static final int zqcsetting = 0x7f04001d;
        public static final int zqcsetting_contact = 0x7f04001e;
        public static final int zqcsport = 0x7f04001f;
        public static final int zqcsport_ble = 0x7f040020;
        public static final int zqcsport_device_dfu = 0x7f040021;
        public static final int zqcsport_deviceinfo = 0x7f040022;
        public static final int zqcsport_history = 0x7f040023;
        public static final int zqcsport_rank = 0x7f040024;
        public static final int zqcsport_runmode = 0x7f040025;
        public static final int zqctest = 0x7f040026;
        public static final int zqcuserprofile = 0x7f040027;
        public static final int zqcuserprofile_updatepassword = 0x7f040028;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int app_isdebug = 0x7f060001;
        public static final int app_name = 0x7f060000;
        public static final int app_newfeature = 0x7f060004;
        public static final int app_update = 0x7f060003;
        public static final int app_version = 0x7f060002;
        public static final int ble_closed = 0x7f06001b;
        public static final int ble_closing = 0x7f060023;
        public static final int ble_connected = 0x7f06001d;
        public static final int ble_connecting = 0x7f06001c;
        public static final int ble_disconnected = 0x7f060022;
        public static final int ble_disconnecting = 0x7f060021;
        public static final int ble_ready = 0x7f060020;
        public static final int ble_servicediscovered = 0x7f06001f;
        public static final int ble_servicediscovering = 0x7f06001e;
        public static final int ble_synchronizing = 0x7f060025;
        public static final int ble_waiting = 0x7f060024;
        public static final int blescan_closed = 0x7f060018;
        public static final int blescan_idle = 0x7f060019;
        public static final int blescan_scanning = 0x7f06001a;
        public static final int cancel = 0x7f060008;
        public static final int clicktoenter = 0x7f060015;
        public static final int close = 0x7f060009;
        public static final int dfu_dfuing = 0x7f060026;
        public static final int dfu_error = 0x7f060027;
        public static final int dfu_noneed = 0x7f060028;
        public static final int dfu_succ = 0x7f060029;
        public static final int dfufinished = 0x7f06000d;
        public static final int needdfu = 0x7f06000c;
        public static final int neterror = 0x7f06000a;
        public static final int no = 0x7f060006;
        public static final int ok = 0x7f060007;
        public static final int permission_request = 0x7f060016;
        public static final int share_failed = 0x7f060014;
        public static final int shareqr = 0x7f060010;
        public static final int sharetext = 0x7f060013;
        public static final int sharetowechat = 0x7f06000f;
        public static final int updateerror = 0x7f06000b;
        public static final int updatehint = 0x7f060017;
        public static final int wechatfriend = 0x7f060011;
        public static final int wechatmoment = 0x7f060012;
        public static final int wechatnotexist = 0x7f06000e;
        public static final int yes = 0x7f060005;
        public static final int zqccomplete_complete_hint_login = 0x7f06004b;
        /** 完善资料
         */
        public static final int zqccomplete_complete_hint_logout = 0x7f06004c;
        public static final int zqccomplete_save_failed = 0x7f06004f;
        public static final int zqccomplete_save_nonicknameorphone = 0x7f06004d;
        public static final int zqccomplete_save_succ = 0x7f06004e;
        public static final int zqccredit_credit = 0x7f060140;
        /** 运动账户
         */
        public static final int zqccredit_creditcenter = 0x7f06012d;
        public static final int zqccredit_exchange = 0x7f060142;
        public static final int zqccredit_exchange_failed = 0x7f060137;
        public static final int zqccredit_exchange_failed_nodevice = 0x7f060138;
        public static final int zqccredit_exchange_succ = 0x7f060136;
        public static final int zqccredit_exchanged = 0x7f060135;
        public static final int zqccredit_exchangestep_credit = 0x7f06013d;
        public static final int zqccredit_exchangestep_detail = 0x7f060139;
        public static final int zqccredit_exchangestep_devicename = 0x7f06013a;
        public static final int zqccredit_exchangestep_run = 0x7f06013c;
        public static final int zqccredit_exchangestep_sum = 0x7f06013f;
        public static final int zqccredit_exchangestep_totalcredit = 0x7f06013e;
        public static final int zqccredit_exchangestep_walk = 0x7f06013b;
        public static final int zqccredit_money = 0x7f060141;
        public static final int zqccredit_record = 0x7f06012e;
        public static final int zqccredit_record_cost = 0x7f060132;
        public static final int zqccredit_record_index = 0x7f06012f;
        public static final int zqccredit_record_num = 0x7f060131;
        public static final int zqccredit_record_producename = 0x7f060130;
        public static final int zqccredit_sale_apply = 0x7f06014a;
        public static final int zqccredit_sale_applyforit = 0x7f06014b;
        public static final int zqccredit_sale_applyforit_failed = 0x7f06014f;
        public static final int zqccredit_sale_applyforit_succ = 0x7f06014e;
        public static final int zqccredit_sale_color = 0x7f060143;
        public static final int zqccredit_sale_credit = 0x7f060146;
        public static final int zqccredit_sale_creditnotenough = 0x7f06014d;
        public static final int zqccredit_sale_num_hint = 0x7f060149;
        public static final int zqccredit_sale_payforit = 0x7f06014c;
        public static final int zqccredit_sale_price = 0x7f060145;
        public static final int zqccredit_sale_size = 0x7f060144;
        public static final int zqccredit_sale_stock = 0x7f060147;
        public static final int zqccredit_sale_stock_instock = 0x7f060148;
        public static final int zqccredit_unexchanged = 0x7f060133;
        public static final int zqccredit_unexchanged_hint = 0x7f060134;
        public static final int zqclogin_account = 0x7f06003a;
        public static final int zqclogin_confirmupdate = 0x7f060037;
        /** 登录页面
         */
        public static final int zqclogin_login = 0x7f060033;
        public static final int zqclogin_login_failed = 0x7f060035;
        public static final int zqclogin_loginagain = 0x7f060034;
        public static final int zqclogin_loginname = 0x7f06002a;
        public static final int zqclogin_notcomplete = 0x7f060036;
        public static final int zqclogin_otherway = 0x7f060039;
        public static final int zqclogin_password = 0x7f06002b;
        public static final int zqclogin_pleaselogin = 0x7f060038;
        public static final int zqclogin_qq = 0x7f06003e;
        public static final int zqclogin_register = 0x7f06002c;
        public static final int zqclogin_resetpassword = 0x7f06002d;
        public static final int zqclogin_resetpassword_failed = 0x7f060032;
        public static final int zqclogin_resetpassword_hint = 0x7f060030;
        public static final int zqclogin_resetpassword_nickname = 0x7f06002f;
        public static final int zqclogin_resetpassword_succ = 0x7f060031;
        public static final int zqclogin_resetpassword_username = 0x7f06002e;
        public static final int zqclogin_wechat = 0x7f06003b;
        public static final int zqclogin_wechat_bindold = 0x7f06003c;
        public static final int zqclogin_wechat_createnew = 0x7f06003d;
        public static final int zqcmain_needclose = 0x7f060051;
        public static final int zqcmain_welcome = 0x7f060050;
        public static final int zqcmainclock_clock = 0x7f060052;
        /** 打卡页面
         */
        public static final int zqcmainclock_clock_failed = 0x7f060058;
        public static final int zqcmainclock_clock_succ = 0x7f060057;
        public static final int zqcmainclock_clocked = 0x7f060055;
        public static final int zqcmainclock_combo = 0x7f06005a;
        public static final int zqcmainclock_content = 0x7f06006a;
        public static final int zqcmainclock_days = 0x7f06005b;
        public static final int zqcmainclock_fri = 0x7f060060;
        public static final int zqcmainclock_friday = 0x7f060067;
        public static final int zqcmainclock_gotit = 0x7f06006d;
        public static final int zqcmainclock_hint = 0x7f060056;
        public static final int zqcmainclock_mon = 0x7f06005c;
        public static final int zqcmainclock_monday = 0x7f060063;
        public static final int zqcmainclock_normb = 0x7f06006b;
        public static final int zqcmainclock_rmb = 0x7f06006c;
        public static final int zqcmainclock_sat = 0x7f060061;
        public static final int zqcmainclock_saturday = 0x7f060068;
        public static final int zqcmainclock_sun = 0x7f060062;
        public static final int zqcmainclock_sunday = 0x7f060069;
        public static final int zqcmainclock_thu = 0x7f06005f;
        public static final int zqcmainclock_thursday = 0x7f060066;
        public static final int zqcmainclock_today = 0x7f060053;
        public static final int zqcmainclock_tue = 0x7f06005d;
        public static final int zqcmainclock_tuesday = 0x7f060064;
        public static final int zqcmainclock_unclocked = 0x7f060054;
        public static final int zqcmainclock_wed = 0x7f06005e;
        public static final int zqcmainclock_wednesday = 0x7f060065;
        public static final int zqcmainclock_weekly = 0x7f060059;
        public static final int zqcmaincommunity_addbuddy = 0x7f06009b;
        public static final int zqcmaincommunity_addbuddy_alreadybuddy = 0x7f06009e;
        public static final int zqcmaincommunity_addbuddy_failed = 0x7f06009d;
        public static final int zqcmaincommunity_addbuddy_nickname = 0x7f06009f;
        public static final int zqcmaincommunity_addbuddy_query = 0x7f0600a0;
        public static final int zqcmaincommunity_addbuddy_query_failed = 0x7f0600a1;
        public static final int zqcmaincommunity_addbuddy_succ = 0x7f06009c;
        public static final int zqcmaincommunity_agree = 0x7f060092;
        public static final int zqcmaincommunity_agree_alreadybuddy = 0x7f060098;
        public static final int zqcmaincommunity_agreed = 0x7f060094;
        public static final int zqcmaincommunity_buddyinfo = 0x7f06008e;
        public static final int zqcmaincommunity_community = 0x7f06008a;
        /** 平台——社区
         */
        public static final int zqcmaincommunity_deletebuddy = 0x7f06009a;
        public static final int zqcmaincommunity_disagree = 0x7f060093;
        public static final int zqcmaincommunity_disagreed = 0x7f060095;
        public static final int zqcmaincommunity_info = 0x7f06008d;
        public static final int zqcmaincommunity_myapplied = 0x7f06008c;
        public static final int zqcmaincommunity_mybuddy = 0x7f06008b;
        public static final int zqcmaincommunity_operation = 0x7f06008f;
        public static final int zqcmaincommunity_operation_appliedhe_hint = 0x7f060091;
        public static final int zqcmaincommunity_operation_failed = 0x7f060097;
        public static final int zqcmaincommunity_operation_heapplied_hint = 0x7f060090;
        public static final int zqcmaincommunity_operation_succ = 0x7f060096;
        public static final int zqcmaincommunity_rank_title = 0x7f060099;
        public static final int zqcmainmatch_item_allteam = 0x7f06007e;
        public static final int zqcmainmatch_item_attend = 0x7f060072;
        /** 比赛页面
         */
        public static final int zqcmainmatch_item_attend_hint = 0x7f060073;
        public static final int zqcmainmatch_item_attendclosed = 0x7f060074;
        public static final int zqcmainmatch_item_attended = 0x7f060075;
        public static final int zqcmainmatch_item_captain = 0x7f060079;
        public static final int zqcmainmatch_item_contract = 0x7f060084;
        public static final int zqcmainmatch_item_contract_yuan = 0x7f060085;
        public static final int zqcmainmatch_item_contracttype = 0x7f060086;
        public static final int zqcmainmatch_item_contracttype_1 = 0x7f060087;
        public static final int zqcmainmatch_item_contracttype_2 = 0x7f060088;
        public static final int zqcmainmatch_item_contracttype_3 = 0x7f060089;
        public static final int zqcmainmatch_item_createteam = 0x7f060080;
        public static final int zqcmainmatch_item_detail = 0x7f06006f;
        public static final int zqcmainmatch_item_exitteam = 0x7f06007b;
        public static final int zqcmainmatch_item_exitteam_hint = 0x7f06007c;
        public static final int zqcmainmatch_item_exitteam_hint_notcaptain = 0x7f06007d;
        public static final int zqcmainmatch_item_failed = 0x7f060076;
        public static final int zqcmainmatch_item_individual = 0x7f060077;
        public static final int zqcmainmatch_item_jointeam = 0x7f060081;
        public static final int zqcmainmatch_item_jointeam_hint = 0x7f060082;
        public static final int zqcmainmatch_item_myteam = 0x7f06007a;
        public static final int zqcmainmatch_item_myteam_hint = 0x7f06007f;
        public static final int zqcmainmatch_item_numofplayers = 0x7f060083;
        public static final int zqcmainmatch_item_reward = 0x7f060071;
        public static final int zqcmainmatch_item_rule = 0x7f060070;
        public static final int zqcmainmatch_item_team = 0x7f060078;
        public static final int zqcmainmatch_match = 0x7f06006e;
        public static final int zqcmainsport_accomplishments = 0x7f0600b8;
        public static final int zqcmainsport_another = 0x7f0600a6;
        public static final int zqcmainsport_blestate = 0x7f0600bd;
        public static final int zqcmainsport_boundandscan = 0x7f0600a7;
        public static final int zqcmainsport_boundeddevice = 0x7f0600aa;
        public static final int zqcmainsport_boundeddevice_hint = 0x7f0600ab;
        public static final int zqcmainsport_boundnew = 0x7f0600a9;
        public static final int zqcmainsport_calories = 0x7f0600c7;
        /** 运动页面
         */
        public static final int zqcmainsport_complete = 0x7f0600bc;
        public static final int zqcmainsport_connectthis = 0x7f0600a8;
        public static final int zqcmainsport_day = 0x7f0600c2;
        public static final int zqcmainsport_days = 0x7f0600b7;
        public static final int zqcmainsport_default = 0x7f0600c3;
        public static final int zqcmainsport_degree = 0x7f0600cd;
        public static final int zqcmainsport_device_boundnew = 0x7f0600e1;
        public static final int zqcmainsport_device_boundnew_failed = 0x7f0600e5;
        public static final int zqcmainsport_device_boundnew_hintpermission = 0x7f0600e2;
        public static final int zqcmainsport_device_boundnew_hintscan = 0x7f0600e3;
        public static final int zqcmainsport_device_boundnew_succ = 0x7f0600e4;
        public static final int zqcmainsport_device_dfu = 0x7f0600fd;
        public static final int zqcmainsport_device_dfu_abort_hint = 0x7f060107;
        public static final int zqcmainsport_device_dfu_aborted = 0x7f060106;
        public static final int zqcmainsport_device_dfu_complete = 0x7f060105;
        public static final int zqcmainsport_device_dfu_connecting = 0x7f060100;
        public static final int zqcmainsport_device_dfu_dfu = 0x7f0600fe;
        public static final int zqcmainsport_device_dfu_disconnecting = 0x7f060104;
        public static final int zqcmainsport_device_dfu_error = 0x7f060109;
        public static final int zqcmainsport_device_dfu_getclose = 0x7f0600ff;
        public static final int zqcmainsport_device_dfu_restarting = 0x7f060102;
        public static final int zqcmainsport_device_dfu_retry_hint = 0x7f06010a;
        public static final int zqcmainsport_device_dfu_setting = 0x7f060101;
        public static final int zqcmainsport_device_dfu_updating = 0x7f060108;
        public static final int zqcmainsport_device_dfu_validating = 0x7f060103;
        public static final int zqcmainsport_device_getboundlist_failed = 0x7f0600e0;
        public static final int zqcmainsport_device_info = 0x7f0600b2;
        public static final int zqcmainsport_device_item_battery = 0x7f0600ec;
        public static final int zqcmainsport_device_item_boundtime = 0x7f0600f2;
        public static final int zqcmainsport_device_item_connect_hint = 0x7f0600fc;
        public static final int zqcmainsport_device_item_dayofusing = 0x7f0600f3;
        public static final int zqcmainsport_device_item_dfuhint = 0x7f0600f1;
        public static final int zqcmainsport_device_item_dfuupdate = 0x7f0600fa;
        public static final int zqcmainsport_device_item_dfuupdate_hint = 0x7f0600fb;
        public static final int zqcmainsport_device_item_firmwareversion = 0x7f0600ee;
        public static final int zqcmainsport_device_item_firmwareversion_newest = 0x7f0600ef;
        public static final int zqcmainsport_device_item_macaddress = 0x7f0600ed;
        public static final int zqcmainsport_device_item_modify = 0x7f0600e9;
        public static final int zqcmainsport_device_item_modify_failed = 0x7f0600eb;
        public static final int zqcmainsport_device_item_modify_succ = 0x7f0600ea;
        public static final int zqcmainsport_device_item_preparedfu = 0x7f0600f0;
        public static final int zqcmainsport_device_item_reset1 = 0x7f0600f8;
        public static final int zqcmainsport_device_item_reset2 = 0x7f0600f9;
        public static final int zqcmainsport_device_item_unbound = 0x7f0600f4;
        public static final int zqcmainsport_device_item_unbound_failed = 0x7f0600f7;
        public static final int zqcmainsport_device_item_unbound_hint = 0x7f0600f5;
        public static final int zqcmainsport_device_item_unbound_succ = 0x7f0600f6;
        public static final int zqcmainsport_device_item_unnameing = 0x7f0600e8;
        public static final int zqcmainsport_deviceblescan_clicktobound = 0x7f0600e6;
        public static final int zqcmainsport_deviceblescan_hintscannodevice = 0x7f0600e7;
        public static final int zqcmainsport_deviceindfu_hint = 0x7f0600ac;
        public static final int zqcmainsport_distance = 0x7f0600c6;
        public static final int zqcmainsport_failed = 0x7f0600b0;
        public static final int zqcmainsport_failed_hint = 0x7f0600b1;
        public static final int zqcmainsport_feelt = 0x7f0600b5;
        public static final int zqcmainsport_hint = 0x7f0600a5;
        public static final int zqcmainsport_hintforwalk = 0x7f0600a4;
        public static final int zqcmainsport_history = 0x7f0600bb;
        public static final int zqcmainsport_history_daily = 0x7f0600db;
        public static final int zqcmainsport_history_daily_run = 0x7f0600de;
        public static final int zqcmainsport_history_daily_sum = 0x7f0600dc;
        public static final int zqcmainsport_history_daily_walk = 0x7f0600dd;
        public static final int zqcmainsport_history_monthly = 0x7f0600da;
        public static final int zqcmainsport_history_sporthistory = 0x7f0600d9;
        public static final int zqcmainsport_kilocalorie = 0x7f0600cb;
        public static final int zqcmainsport_kilometer = 0x7f0600ca;
        public static final int zqcmainsport_minute = 0x7f0600cc;
        public static final int zqcmainsport_nologin = 0x7f0600a3;
        public static final int zqcmainsport_percent = 0x7f0600b3;
        public static final int zqcmainsport_rank_failed = 0x7f0600d2;
        public static final int zqcmainsport_rank_hint = 0x7f0600d8;
        public static final int zqcmainsport_rank_hourlylist = 0x7f0600d0;
        public static final int zqcmainsport_rank_mycreatetime = 0x7f0600d7;
        public static final int zqcmainsport_rank_mycredit = 0x7f0600d6;
        public static final int zqcmainsport_rank_nickname = 0x7f0600d4;
        public static final int zqcmainsport_rank_rank = 0x7f0600d3;
        public static final int zqcmainsport_rank_ranklist = 0x7f0600cf;
        public static final int zqcmainsport_rank_requesting = 0x7f0600d1;
        public static final int zqcmainsport_rank_step = 0x7f0600d5;
        public static final int zqcmainsport_rank_title = 0x7f0600ce;
        public static final int zqcmainsport_realtimedata = 0x7f0600b9;
        public static final int zqcmainsport_rescan = 0x7f0600ad;
        public static final int zqcmainsport_run = 0x7f0600c5;
        public static final int zqcmainsport_runmode = 0x7f0600ba;
        public static final int zqcmainsport_sport = 0x7f0600a2;
        public static final int zqcmainsport_sporttime = 0x7f0600c8;
        public static final int zqcmainsport_statistic = 0x7f0600be;
        public static final int zqcmainsport_step = 0x7f0600c1;
        public static final int zqcmainsport_succ = 0x7f0600af;
        public static final int zqcmainsport_suggestreplace = 0x7f0600b4;
        public static final int zqcmainsport_sumofthismonth = 0x7f0600b6;
        public static final int zqcmainsport_sumstep = 0x7f0600bf;
        public static final int zqcmainsport_targetstep = 0x7f0600c0;
        public static final int zqcmainsport_temperature = 0x7f0600c9;
        public static final int zqcmainsport_waitforclose = 0x7f0600ae;
        public static final int zqcmainsport_walk = 0x7f0600c4;
        public static final int zqcmainsportmoderun_step = 0x7f0600df;
        public static final int zqcregister_agreement = 0x7f060044;
        public static final int zqcregister_agreement_pre = 0x7f060043;
        /** 注册页面
         */
        public static final int zqcregister_fillloginname = 0x7f060040;
        public static final int zqcregister_fillpassword = 0x7f060041;
        public static final int zqcregister_fillpasswordconfirm = 0x7f060042;
        public static final int zqcregister_register = 0x7f060045;
        public static final int zqcregister_register_failed = 0x7f06004a;
        public static final int zqcregister_register_noagreement = 0x7f060048;
        public static final int zqcregister_register_notcomplete = 0x7f060046;
        public static final int zqcregister_register_passwordconfirmfailed = 0x7f060047;
        public static final int zqcregister_register_succ = 0x7f060049;
        public static final int zqcregister_userregister = 0x7f06003f;
        public static final int zqcsetting_about = 0x7f060157;
        public static final int zqcsetting_advice = 0x7f060154;
        public static final int zqcsetting_advice_saywhat = 0x7f060155;
        public static final int zqcsetting_advice_submitted = 0x7f060156;
        public static final int zqcsetting_appversion = 0x7f060153;
        public static final int zqcsetting_contact = 0x7f060158;
        public static final int zqcsetting_helpcenter = 0x7f060152;
        public static final int zqcsetting_settingandhelp = 0x7f060150;
        /** 设置及帮助
         */
        public static final int zqcsetting_soleinfo = 0x7f060151;
        public static final int zqcuserprofile_birthday = 0x7f060117;
        public static final int zqcuserprofile_changeyouravatar = 0x7f06010e;
        public static final int zqcuserprofile_fillheight = 0x7f06011a;
        public static final int zqcuserprofile_fillnickname = 0x7f060110;
        public static final int zqcuserprofile_fillphone = 0x7f060116;
        public static final int zqcuserprofile_filltarget = 0x7f06011e;
        public static final int zqcuserprofile_fillweight = 0x7f06011c;
        public static final int zqcuserprofile_height = 0x7f060119;
        public static final int zqcuserprofile_hint_fillinteger = 0x7f06011f;
        public static final int zqcuserprofile_hint_logout = 0x7f06010d;
        public static final int zqcuserprofile_logout = 0x7f06010c;
        public static final int zqcuserprofile_myinfo = 0x7f06010b;
        public static final int zqcuserprofile_nickname = 0x7f06010f;
        public static final int zqcuserprofile_phone = 0x7f060115;
        public static final int zqcuserprofile_save = 0x7f060120;
        /** 我的资料
         */
        public static final int zqcuserprofile_save_failed = 0x7f060123;
        public static final int zqcuserprofile_save_hint_wrongdata = 0x7f060121;
        public static final int zqcuserprofile_save_succ = 0x7f060122;
        public static final int zqcuserprofile_selectbirthday = 0x7f060118;
        public static final int zqcuserprofile_selectsex = 0x7f060112;
        public static final int zqcuserprofile_sex = 0x7f060111;
        public static final int zqcuserprofile_sex_female = 0x7f060114;
        public static final int zqcuserprofile_sex_male = 0x7f060113;
        public static final int zqcuserprofile_target = 0x7f06011d;
        public static final int zqcuserprofile_updatepassword = 0x7f060124;
        public static final int zqcuserprofile_updatepassword_failed = 0x7f06012c;
        public static final int zqcuserprofile_updatepassword_newpassword = 0x7f060126;
        public static final int zqcuserprofile_updatepassword_newpasswordagain = 0x7f060127;
        public static final int zqcuserprofile_updatepassword_notcomplete = 0x7f060129;
        public static final int zqcuserprofile_updatepassword_notmatch = 0x7f06012a;
        public static final int zqcuserprofile_updatepassword_oldpassword = 0x7f060125;
        public static final int zqcuserprofile_updatepassword_oldpasswordwrong = 0x7f060128;
        public static final int zqcuserprofile_updatepassword_succ = 0x7f06012b;
        public static final int zqcuserprofile_weight = 0x7f06011b;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
    public static final class xml {
        public static final int file_path = 0x7f050000;
    }
}
