/*
 * Integer tags that tell event kinds apart. Interface fields are implicitly public static final,
 * so each tag is a compile-time constant, and each value is distinct.
 */
package com.melderen.ieqt.kaoshi.entity.event;

public interface EventTagConfig {

    /**
     * 关闭vip弹窗
     */
    int TAG_VIP_DIALOG_CLOSE = 10000;

    /**
     * 刷新信息页面
     */
    int TAG_REFRESH_INFORMATION_TAB = 10003;

    /**
     * 刷新答题状态（点击完成时）
     */
    int TAG_ANSWER_FINISH = 10004;

    /**
     * 题包下载完成
     */
    int TAG_DOWNLOAD_BAG_FINISH = 10005;

    /**
     * 试卷下载完成
     */
    int TAG_DOWNLOAD_PAPER_FINISH = 10006;

    /**
     * 题包本地刷新
     */
    int TAG_QUESTION_REFRESH = 10007;

    /**
     *  报告页支付成功
     */
    int TAG_REPORT_PAY_SUCCESS = 10008;

    /**
     * 速记宝典打标
     * */
    int TAG_SPEED_KNOW_MARK = 10009;

    /**
     * 闪光记忆改为非闪光
     * */
    int TAG_FLASH_TYPE = 10010;






    /**
     *  完成超强协助活动
     */
    int TAG_FINISH_VIP_ACT = 99998;


    /**
     * Has no comment; its value sits in the 9999x range next to the user and activity tags.
     */
    int TAG_REFRESH_USER_ERROR = 99997;

    /**
     *  刷新基础信息接口
     */
    int TAG_REFRESH_USER_STATUS = 99999;




}
