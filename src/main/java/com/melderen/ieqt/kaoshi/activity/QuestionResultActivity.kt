/*
 * Shows the results screen after a question session. It decodes a JSON list of QuestionModel from
 * the launching Intent and picks a layout from the "mode" extra. Modes 1 and 2 show a score panel:
 * showResult counts correct answers, shows the elapsed time and fills an 8-column grid whose cells
 * reopen QuestionActivity at the tapped question. Every other mode shows only a completion image
 * and a button that finishes the screen. Navigator.start writes exactly the extras init reads, so
 * the key names must stay in step.
 */
package com.melderen.ieqt.kaoshi.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.Checkable
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.QuestionModel

import kotlinx.android.synthetic.main.activity_question_result.*

import rxhttp.wrapper.utils.GsonUtil

import com.melderen.ieqt.kaoshi.adapter.QuestionResultAdapter
import common.lib.core.core.util.TimeUtils as TimeFormatter
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class QuestionResultActivity : AdActivity() {

    /**
     * Chooses the title, the description, which panel is visible and the restart label; it is 0
     * when the extra is missing.
     */
    private var mode = 0
    /**
     * Stays null until init decodes it; showResult and the grid listener use !!, so they rely on
     * init having returned normally.
     */
    private var questionList: MutableList<QuestionModel>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_question_result
    }

    override fun init() {
        // A missing extra becomes an empty string, so the check below closes the screen instead of
        // decoding nothing.
        val data: String = intent.getStringExtra("data") ?: ""
        if (data.isNullOrEmpty()) {
            Toast.makeText(App.getAppContext(), "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The anonymous TypeToken keeps the generic List type so Gson builds QuestionModel
        // elements; a null or empty result also closes the screen.
        questionList = GsonUtil.fromJson<MutableList<QuestionModel>>(data, object : TypeToken<List<QuestionModel>>() {}.type)
        if (questionList == null || questionList!!.isEmpty()) {
            Toast.makeText(App.getAppContext(), "数据有误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        mode = intent.getIntExtra("mode", 0)
        val name = intent.getStringExtra("name") ?: "练习"

        // For example, mode 5 with name "X" yields "X已全部刷完"; a missing name falls back to "练习".
        tv_title.text = when (mode) {
            1 -> "随机刷题完成"
            2 -> "随机测试完成"
            5, 6 -> name + "已全部刷完"
            else -> name + "题库已全部刷完"
        }

        tv_desc.text = when (mode) {
            1, 2, 5, 6 -> "加油，勤能补拙，你一定能上岸！"
            else -> "太厉害啦，你已经全部做完啦，快去清一下错题本吧！"
        }

        // Only modes 1 and 2 compute a score; every other value, including unknown ones, takes the
        // order panel.
        if (mode == 1 || mode == 2) {
            cl_data.visibility = View.VISIBLE
            cl_random.visibility = View.VISIBLE
            cl_order.visibility = View.GONE

            showResult()
        } else {
            cl_data.visibility = View.GONE
            cl_random.visibility = View.GONE
            cl_order.visibility = View.VISIBLE

            setupOrderMode()
        }

    }

    private fun setupOrderMode() {
        Glide.with(mContext).load(R.mipmap.icon_result_done).into(iv_gif)

        // Only modes 0 and 3 get the restart wording, but the tap finishes the screen in every
        // mode.
        rtv_restart_order.text = if (mode == 0 || mode == 3) {
            "重新开始顺序刷题"
        } else {
            "返回"
        }

        val restartView: View = rtv_restart_order
        restartView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated taps within 200 ms
            if (currentTimeMillis - getLastClickTime(restartView) > 200L || restartView is Checkable) {
                setLastClickTime(restartView, currentTimeMillis)
                finish()
            }
        }
    }

    private fun showResult() {
        showProgressDialog("")
        // The thread marks every model finished while the counting and grid binding below run at
        // the same time on the UI thread; the progress dialog is dismissed only when the loop
        // ends.
        Thread {
            for (model in questionList!!) {
                if (!model.isFinished) {
                    model.isFinished = true
                }
            }
            runOnUiThread { dismissProgressDialog() }
        }.start()

        // For example, types 1, 2, 4, 3 with correct answers on the first two give correctCount 2
        // and shouldDoCount 3; the type-3 item is ignored.
        var correctCount = 0
        var shouldDoCount = 0
        questionList?.forEach {
            // Only types 1, 2 and 4 count, both towards the total and as correct answers.
            if (it.quesType == 1 || it.quesType == 2 || it.quesType == 4) {
                if(it.isCorrect) {
                    correctCount ++
                }
                shouldDoCount ++
            }
        }

        icon_correct.setProgress(correctCount, shouldDoCount)
        // 2 of 3 gives the float 66.66667, and the text is cut at the dot to "66%", so it
        // truncates rather than rounds; zero counted items give "0.0", which becomes "0%".
        var percent = (if (shouldDoCount == 0) 0f else correctCount.toFloat() / shouldDoCount * 100).toString()
        tv_percent_correct.text = if(percent.contains(".")) "${percent.substring(0, percent.indexOf("."))}%" else "$percent%"

        // A missing timeMillis extra formats as 0.
        tv_time.text = "${TimeFormatter.format(intent.getLongExtra("timeMillis", 0))}"

        val againView: View = rtv_again
        againView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated taps within 200 ms
            if (currentTimeMillis - getLastClickTime(againView) > 200L || againView is Checkable) {
                setLastClickTime(againView, currentTimeMillis)
                finish()
                // This screen is finished first, then a new session opens with the same name,
                // mode, type and subjectType extras this screen received.
                QuestionActivity.startFromContext(mContext, intent.getStringExtra("name") ?: "", mode, intent.getIntExtra("type", 0),
                        intent.getIntExtra("subjectType", 0))
            }
        }

        val leftBottomView: View = rtv_left_bottom
        leftBottomView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(leftBottomView) > 200L || leftBottomView is Checkable) {
                setLastClickTime(leftBottomView, currentTimeMillis)
                finish()
                QuestionActivity.startFromContext(mContext, intent.getStringExtra("name") ?: "", mode, intent.getIntExtra("type", 0),
                        intent.getIntExtra("subjectType", 0))
            }
        }

        val rightBottomView: View = rtv_right_bottom
        rightBottomView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(rightBottomView) > 200L || rightBottomView is Checkable) {
                setLastClickTime(rightBottomView, currentTimeMillis)
                finish()
            }
        }

        val adapter = QuestionResultAdapter()
        // Eight columns, so layout positions 0–7 form the first row.
        rv_list.layoutManager = GridLayoutManager(this, 8, RecyclerView.VERTICAL, false)
        rv_list.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                // Every row after the first gets top spacing, and each cell gets 1 dp on both
                // sides.
                if (parent.getChildLayoutPosition(view) > 7) {
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp_10)
                }
                outRect.left = resources.getDimensionPixelSize(R.dimen.dp_1)
                outRect.right = resources.getDimensionPixelSize(R.dimen.dp_1)
            }
        })
        rv_list.adapter = adapter
        adapter.addChildClickViewIds(R.id.ll_bg)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the full list in mode 4 at the tapped position.
                QuestionActivity.startWithData(mActivity, intent.getStringExtra("name") ?: "", 4, intent.getIntExtra("type", 0),
                        intent.getIntExtra("subjectType", 0), position, questionList!!)
            }
        })

        adapter.setNewInstance(questionList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An empty returned extra keeps the current list; otherwise the list is replaced and the
        // grid is rebound.
        if (requestCode == 100024 && resultCode == Activity.RESULT_OK) {
            val extra = data?.getStringExtra("data") ?: ""
            if (extra.isNullOrEmpty()) {
                return
            }
            questionList = GsonUtil.fromJson<MutableList<QuestionModel>>(extra, object : TypeToken<List<QuestionModel>>() {}.type)
            (rv_list.adapter as QuestionResultAdapter).setNewInstance(questionList)
        }
    }

    companion object Navigator {
        /**
         * The list travels as a JSON string under "data", and init rejects it if it is empty.
         */
        fun start(context: Context, name: String, mode: Int, type: Int, subjectType: Int,
                  timeMillis: Long, data: List<QuestionModel>) {
            val intent = Intent(context, QuestionResultActivity::class.java)
            intent.putExtra("data", GsonUtil.toJson(data))
            intent.putExtra("type", type)
            intent.putExtra("name", name)
            intent.putExtra("mode", mode)
            intent.putExtra("subjectType", subjectType)
            intent.putExtra("timeMillis", timeMillis)
            context.startActivity(intent)
        }
    }
}
