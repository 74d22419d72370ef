/*
 * Lists exam services as a four-column grid of drawable tiles, and tapping a tile opens
 * WebActivity with a number fixed for that tile. The list holds drawable resource ids, and the
 * click handler switches on the tapped item's id rather than its position, so reordering the list
 * keeps each mapping. The companion start opens this screen only for a logged-in user and
 * otherwise sends the user to the login screen.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import kotlinx.android.synthetic.main.activity_exam_service.*
import com.melderen.ieqt.kaoshi.adapter.ExamServiceAdapter
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import org.jetbrains.anko.startActivity

/**
 * 考试服务列表
 */
class ExamServiceActivity :AdActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_exam_service
    }

    override fun init() {
        topBar.setTitle("考试服务")
        val backButton = topBar.addLeftBackImageButton()
        // 200ms 内的重复点击不处理
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        initServiceList()
    }

    fun initServiceList() {
        val list = arrayListOf(R.drawable.service_project, R.drawable.service_project_team, R.drawable.service_thesis, R.drawable.service_apply_teacher, R.drawable.service_advise)
        // Four spans per row, the same count given to the item decoration below, so the five tiles
        // fill one full row plus one tile of a second row.
        rvExamService.layoutManager = GridLayoutManager(activityContext, 4)
        rvExamService.addItemDecoration(GridSpaceItemDecoration(4, 15, 10))

        ExamServiceAdapter().apply {
            rvExamService.adapter = this
            setList(list)
            setOnItemClickListener { _, _, position ->
                if (ClickUtils.isFastClick())
                    return@setOnItemClickListener
                // Each of the five ids in the list has its own branch (8 to 12). Note that the
                // list order puts apply_teacher (11) before advise (12). An id outside these
                // branches would open nothing.
                when (getItem(position)) {
                    R.drawable.service_project -> {
                        WebActivity.start(activityContext, 8)
                    }
                    R.drawable.service_project_team -> {
                        WebActivity.start(activityContext, 9)
                    }
                    R.drawable.service_thesis -> {
                        WebActivity.start(activityContext, 10)
                    }
                    R.drawable.service_advise -> {
                        WebActivity.start(activityContext, 12)
                    }
                    R.drawable.service_apply_teacher -> {
                        WebActivity.start(activityContext, 11)
                    }
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            // When the user is not logged in, this screen is not started at all; only the login
            // screen opens.
            if(UserManager.getInstance().isLogin()) context.startActivity<ExamServiceActivity>()
            else LoginIndexActivity.start(context, false)
        }
    }
}
