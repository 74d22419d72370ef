/*
 * Shows the About Us screen with a debounced back button and a fixed version label. The
 * customer-service QQ and working hours appear only when WxConfig.showCustomerService is true;
 * otherwise both views are hidden.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*
import app.module.common.core.account.WxConfig
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        topBar.setTitle("关于我们")
        val backButton = topBar.addLeftBackImageButton()
        // 200ms 内的重复点击不处理
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes only when more than 200 ms have passed since the last recorded one.
            // For example, a tap 150 ms after the last one does not finish the screen. A Checkable
            // button always passes.
            if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        //版本名称
        tv_app_version.text = "V3.5.3"

        if (WxConfig.showCustomerService) {
            tv_customer_service.visibility = View.VISIBLE
            tv_service_des.visibility = View.VISIBLE
            tv_customer_service.text = "客服QQ: " + WxConfig.qq
            tv_service_des.text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，" +
                                  "客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            // GONE rather than INVISIBLE, so the hidden rows take no layout space.
            tv_customer_service.visibility = View.GONE
            tv_service_des.visibility = View.GONE
        }
    }
}
