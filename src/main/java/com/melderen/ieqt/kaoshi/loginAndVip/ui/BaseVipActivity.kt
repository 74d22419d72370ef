/*
 * Base VIP purchase screen that loads an activity configuration and its coupons from the server
 * and keeps each coupon's countdown start time in step between the server list (couponList) and
 * rows stored with LitePal (savedCoupons), matched by vipType. initViews loads the stored rows,
 * clearing the table for logged-out users, then calls requestActivityConfig. A 200 response
 * replaces the model and, when coupons exist, activates them for logged-in users, merges stored
 * start times and calls onGoodsReady. onGoodsReady picks the coupon whose vipType equals the
 * selected goods' productKey and hands it to the subclass's updateCouponDisplay. Timer expiry and
 * resetCoupons set start times back to 0.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import net.http.request.HttpClient

import android.text.TextUtils

import com.melderen.ieqt.kaoshi.loginAndVip.model.ActivityConfigModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.CouponModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipActivityModel

import org.litepal.LitePal

import base.rx.life.LifecycleBinder
import lib.base.app.core.user.UserUtils

abstract class BaseVipActivity : BasePayActivity() {

    // 优惠券列表
    var couponList: ArrayList<CouponModel>? = null
    // 已保存到数据库的优惠券列表
    var savedCoupons: List<CouponModel>? = null

    // 当前选中的优惠券
    private var selectedCoupon: CouponModel? = null
    // 活动配置数据
    private var vipActivityModel: VipActivityModel = VipActivityModel()
    // 活动配置
    private var activityConfig: ActivityConfigModel = ActivityConfigModel()

    // 查询活动配置用的key
    var activityKey: String = "6682538ccac2a664de59ca0f"

    /**
     * 为每个优惠券设置起始时间
     * 若优惠券起始时间小于1000，则设置为当前系统时间
     */
    fun stampCouponStartTimes() {
        couponList?.forEach {
            // A start time below 1000 counts as unset, as after a reset to 0, so only those are
            // stamped with the current time and a running countdown keeps its start.
            if (it.couponStartTime < 1000) {
                it.couponStartTime = System.currentTimeMillis()
                // The "viptype=?" condition makes saveOrUpdate update the row with the same
                // vipType instead of adding a second one.
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
        savedCoupons?.forEach {
            if (it.couponStartTime < 1000) {
                it.couponStartTime = System.currentTimeMillis()
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
    }

    /**
     * 激活优惠券
     * 设置相关标志位并初始化优惠券起始时间
     */
    fun activateCoupon() {
        // Persisting this flag lets initViews enable coupon use on the next launch even when the
        // user is not logged in.
        getSpUtils().put("key_is_has_coupon", true)
        // Logged-out users get every timer restarted, while logged-in users only get unset timers
        // stamped.
        if (!UserUtils.getInstance().isLogin) {
            initCouponStartTimes()
        } else {
            stampCouponStartTimes()
        }

        setUseCoupon(true)
        // The coupon is matched by the goods' productKey, so the refresh only runs once goods are
        // selected.
        getSelectedGoods()?.let {
            onGoodsReady()
        }
    }

    /**
     * 获取当前应该生效的优惠券
     */
    override fun getCoupon(): CouponModel? {
        // With no list loaded the result is null and the parent's coupon is not consulted; with a
        // list but no vipType match, the parent's coupon is used.
        val coupons = couponList ?: return null
        return coupons.find {
            TextUtils.equals(getSelectedGoods()?.productKey, it.vipType) && it.couponStartTime >= 0
        } ?: super.getCoupon()
    }

    /**
     * 合并本地和网络优惠券数据
     */
    fun mergeCouponStartTimes() {
        if (UserUtils.getInstance().isLogin) {
            couponList?.forEach { coupon ->
                savedCoupons?.forEach { savedCoupon ->
                    if (TextUtils.equals(savedCoupon.vipType, coupon.vipType)) {
                        // The stored start time replaces the server value so a countdown carries
                        // over between launches; if several stored rows share a vipType, the last
                        // one wins.
                        coupon.couponStartTime = savedCoupon.couponStartTime
                    }
                }
                coupon.saveOrUpdate("viptype=?", coupon.vipType)
            }
            // 清理无效的本地优惠券数据
            savedCoupons?.forEach {
                if (couponList?.find { myCoupon ->
                        TextUtils.equals(it.vipType, myCoupon.vipType)
                    } == null) {
                    // Stored rows whose vipType the server no longer returns are deleted.
                    it.delete()
                }
            }
            // Reloading picks up the rows just saved and drops the deleted ones.
            savedCoupons = LitePal.findAll(CouponModel::class.java)
        }
    }

    /**
     * 优惠券时间到期处理
     * 重置当前商品对应优惠券的开始时间
     */
    override fun onRemainderTimeUp() {
        super.onRemainderTimeUp()
        couponList?.forEach {
            if (TextUtils.equals(getSelectedGoods()?.productKey, it.vipType)) {
                // Server-list entries are changed in memory only, while the matching stored rows
                // below are also written back.
                it.couponStartTime = 0
            }
        }
        savedCoupons?.forEach {
            if (TextUtils.equals(getSelectedGoods()?.productKey, it.vipType)) {
                it.couponStartTime = 0
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
        updateCouponDisplay(selectedCoupon)
    }

    /**
     * 获取选中的优惠券
     */
    fun getSelectedCoupon(): CouponModel? {
        return selectedCoupon
    }

    /** The order carries the coupon applied to the shown price (BasePayActivity sent none). */
    override fun getCouponStartTimeModel(): CouponModel? = getCouponModel()

    /**
     * 获取活动配置数据
     */
    fun getVipActivityModel(): VipActivityModel {
        return vipActivityModel
    }

    /**
     * 当商品准备就绪时
     * 获取并设置当前可用的优惠券
     */
    override fun onGoodsReady() {
        super.onGoodsReady()
        selectedCoupon = getCoupon()
        updateCouponDisplay(selectedCoupon)
    }

    /**
     * 更新优惠券显示界面
     * @param coupon 当前优惠券对象
     */
    abstract fun updateCouponDisplay(coupon: CouponModel?)

    /**
     * 获取活动配置信息
     */
    fun requestActivityConfig() {
        HttpClient.post("api/vip/queryActivityConfig")
            .add("key", activityKey)
            .add("userId", UserUtils.getInstance().userId)
            .add("isNewOld", 1)
            .asClass(VipActivityModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ apiModel ->
                run {
                    if (apiModel.code == 200) {
                        vipActivityModel = apiModel
                        couponList = apiModel.couponList as ArrayList<CouponModel>?
                        activityConfig = apiModel.obj ?: ActivityConfigModel()
                        // Coupon activation, merging and the refresh only happen when the response
                        // holds at least one coupon.
                        if ((couponList?.size ?: 0) > 0) {
                            if (UserUtils.getInstance().isLogin) {
                                activateCoupon()
                            }
                            mergeCouponStartTimes()
                            onGoodsReady()
                        }
                        // 设置开始计时时间
                        if (getActivityStartTime() <= 0 && activityConfig.isNeedSaveStartTime()) {
                            saveActivityStartTime("key_activity_start_time")
                        }

                        // Responses with a code other than 200 reach neither the success nor the
                        // error callback.
                        onVipDataLoaded(10001)
                    }
                }
            }, {
                onVipDataError(10001)
            })
    }

    /**
     * 初始化优惠券状态并请求活动配置
     */
    override fun initViews() {
        // Coupon use is on if it was activated before or the user is logged in.
        setUseCoupon(getSpUtils().getBoolean("key_is_has_coupon", false) || UserUtils.getInstance().isLogin)
        // The rows are read before deleteAll, so for logged-out users savedCoupons still holds
        // them in memory while the table is empty.
        savedCoupons = LitePal.findAll(CouponModel::class.java)
        if (!UserUtils.getInstance().isLogin) {
            LitePal.deleteAll(CouponModel::class.java)
        }
        requestActivityConfig()
    }

    /**
     * 初始化所有优惠券的开始时间为当前时间
     * 并保存到数据库
     */
    fun initCouponStartTimes() {
        // Unlike stampCouponStartTimes, every coupon's start time is overwritten here, including
        // ones already running.
        couponList?.forEach {
            it.couponStartTime = System.currentTimeMillis()
            it.saveOrUpdate("viptype=?", it.vipType)
        }
        savedCoupons = LitePal.findAll(CouponModel::class.java)
    }

    /**
     * 获取活动配置
     */
    fun getActivityConfig(): ActivityConfigModel {
        return activityConfig
    }

    /**
     * 获取当前选中的优惠券
     */
    fun getCouponModel(): CouponModel? {
        return selectedCoupon
    }

    /**
     * 重置所有优惠券状态
     * 清除优惠券时间戳和激活状态
     */
    fun resetCoupons() {
        couponList?.forEach {
            // As in onRemainderTimeUp, server-list entries are zeroed in memory only and stored
            // rows are also saved.
            it.couponStartTime = 0
        }
        savedCoupons?.forEach {
            it.couponStartTime = 0
            it.saveOrUpdate("viptype=?", it.vipType)
        }
        setUseCoupon(false)
        // Clearing the flag means a logged-out user's next launch starts with coupon use off.
        getSpUtils().put("key_is_has_coupon", false)
        updateCouponDisplay(selectedCoupon)
    }

    /**
     * 刷新活动配置
     * 重新获取最新的活动配置信息
     */
    fun refreshActivityConfig() {
        // The request is asynchronous, so dismissLoadingDialog runs as soon as it is sent rather
        // than when the response arrives.
        requestActivityConfig()
        dismissLoadingDialog()
    }
}
