/*
 * Holds one activity configuration and uses its activeType to pick which countdown value applies
 * and to decide whether a start time should be stored.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class ActivityConfigModel {
    var activityDeadline  //最顶部banner默认的活动时间
            : Long = 0
    var saleCycle //超级特惠时间(分钟)
            : Long = 0
    var newUserTime //新人特惠优惠截止时间
            : Long = 0
    var id: Long = 0
    var activeId: String = ""
    var activeType //转态: -1:关闭、1:新人特惠、2:限时特惠、3:特别特惠
            : Int = -1
    var activeName: String = ""
    var vipKey: String = ""
    var appid: String = ""
    var appName: String = ""
    var state //状态
            : Int = -1
    var stTime: String = ""
    var endTime: String = ""
    var oldPrice: String = ""
    var newPrice: String = ""
    var saleBanner: String = ""
    var paperWork: String = ""
    var createDate: String = ""
    var updateDate: String = ""
    var backgroundUrl //banner图
            : String? = null
    var imageUrl //优惠活动图
            : String? = null
    var remark: String = ""
    /**
     * Type 1 returns newUserTime unchanged. Type 2 turns saleCycle minutes into milliseconds, so
     * 30 gives 30*60*1000 = 1,800,000. Any other type, including the default -1, falls back to
     * activityDeadline.
     */
    fun getDownTimeMills(): Long {
        return when (activeType) {
            1 -> {  //新用户特惠
                newUserTime
            }
            2 -> {   //限时特惠
                saleCycle * 60 * 1000
            }
            else -> {
                activityDeadline
            }
        }
    }

    /**
     * True only for types 2 and 3. Type 1, -1 and any other value give false.
     */
    fun isNeedSaveStartTime(): Boolean {
        var flag = false
        when (activeType) {
            2, 3 -> {     //限时特惠   // 特别特惠
                flag = true
            }
        }
        return flag
    }
}
