/*
 * Shows the questions of one paper as pages of a horizontal pager and routes the adapter's
 * callbacks for navigation, answering, collecting and image preview back into this activity. init
 * reads the mode, start position and paper id from the intent. Mode 4 parses its questions from a
 * JSON extra, while other modes fetch pages from the server and append more as the user nears the
 * end. currentPosition is the single index that navigation, the progress text and the adapter's
 * flags follow. Mode 7 saves submitted answers per paper for resuming, and wrong answers are
 * queued under one key and uploaded on back.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.adapter.QuestionAdapter
import com.melderen.ieqt.kaoshi.dialog.RealQuestionTipDialog
import com.melderen.ieqt.kaoshi.entity.DoneQuestionModel
import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.melderen.ieqt.kaoshi.entity.QuestionListModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.view.HorizontalPagerRecyclerView
import com.melderen.ieqt.kaoshi.view.MultipleTextView
import com.melderen.ieqt.kaoshi.view.SheetDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import java.util.ArrayList
import java.util.HashSet

import base.rx.life.LifecycleBinder
import common.lib.core.core.util.CountDownTimer
import common.lib.core.core.util.SpUtils
import common.lib.core.core.util.TimeUtils as TimeFormatUtils
import lib.base.app.core.user.UserUtils

import net.http.request.HttpClient

import rxhttp.wrapper.utils.GsonUtil

/**
 * 真题试卷
 */

class RealQuestion1Activity : AdActivity(), QuestionAdapter.QuestionActionListener {

    override fun getLayoutId(): Int =
        R.layout.activity_review
    /**
     * Stays null when init ends early on a bad paper id; after that the ?. calls simply skip their
     * reads and writes.
     */
    private var spHelper: SpUtils? = null
    /**
     * Defaults to 7 when the intent carries no "mode"; the branches below compare it only against
     * 4, 7 and 8.
     */
    private var mode = 7
    val questionList = ArrayList<QuestionModel>()

    /**
     * Answers submitted in mode 7, restored in init from the preference key for this paper;
     * onSubmitAnswer keeps at most one entry per question id.
     */
    private val doneQuestions = HashSet<QuestionModel>()
    /**
     * Next server page to request; it starts at 1 and advances only after a page comes back with
     * data.
     */
    private var page = 1
    /**
     * Request limit, raised in init to the saved answer count plus 10 so the first page covers
     * every resumed question, e.g. 15 saved answers give a limit of 25.
     */
    private var pageSize = 20
    private var paperId = 0
    /**
     * Index of the question on screen, seeded from the "position" extra and moved only by next,
     * previous, jump and the resume logic in onQuestionsLoaded.
     */
    var currentPosition = 0
    override fun init() {
        mode = intent.getIntExtra("mode", 7)
        currentPosition = intent.getIntExtra("position", 0)
        paperId = intent.getIntExtra("teacherCertificationPaperId", 0)
        // A missing or non-positive paper id ends the activity before the adapter, answer sheet
        // and preference store are created.
        if (paperId <= 0) {
            Toast.makeText(App.context, "数据有误！！！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Start of the elapsed time that nextQuestion passes to the result screen.
        startTime = System.currentTimeMillis()
        val name = intent.getStringExtra("name")
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(name ?: "真题试卷")
        topBar.addLeftImageButton(R.mipmap.icon_back_black, R.id.back).let {
            it.setOnClickListener(DebounceClickListener(it, 200L, this@RealQuestion1Activity))
        }
        topBar.addRightTextButton("题目报错", R.id.report).let {
            it.setTextSize(12f)
            it.setTextColor(Color.parseColor("#CE192F"))
            it.setOnClickListener(FeedbackDialogClickListener(it, 200L, this@RealQuestion1Activity))
        }
        // The adapter must exist before the branches below hand it data and flags.
        initAdapter()
        // The sheet is set up so that neither a touch outside it nor the back key dismisses it.
        val helper = XPopup.Builder(this)
        helper.dismissOnTouchOutside(false)
        helper.dismissOnBackPressed(false)
        // The answer sheet is built from questionList, and each tap on one of its entries is
        // routed to jumpToQuestion, which enforces the in-order rule.
        val dialog = SheetDialog(this, questionList).addDialogClick {
            this.jumpToQuestion(it)
        }
        helper.asCustom(dialog)
        popupView = dialog


        spHelper = SpUtils(mContext, "sp_name_constant")
        // Only mode 7 resumes. The saved value is a JSON set of questions stored under
        // "key_real_exam_order" followed by the paper id, so paper 12 reads
        // "key_real_exam_order12".
        if (mode == 7) {
            //获取上次安顺序答题，当前答到第几题
            if (!spHelper!!.getString("key_real_exam_order" + paperId, "").isNullOrEmpty()) {
                val list =
                    GsonUtil.fromJson<HashSet<QuestionModel>>(
                        spHelper!!.getString(
                            "key_real_exam_order" + paperId,
                            ""
                        ),
                        object : TypeToken<HashSet<QuestionModel>>() {}.type
                    )
                if (list != null && list.isNotEmpty()) {
                    doneQuestions.addAll(list)
                }
            }
        }
        // Mode 4 gets its whole list from the "data" extra and never calls the server; an empty
        // extra or an empty parsed list ends the activity.
        if (mode == 4) {
            val data = intent.getStringExtra("data") ?: ""
            if (data.isEmpty()) {
                Toast.makeText(App.context, "数据错误！", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            questionList.addAll(
                GsonUtil.fromJson<List<QuestionModel>>(
                    data,
                    object : TypeToken<List<QuestionModel>>() {}.type
                )
            )
            if (questionList.isEmpty()) {
                Toast.makeText(App.context, "数据错误！！", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // The last-question flag and the first-position flag are recomputed here and after
            // every later change to currentPosition.
            mAdapter.setLastQuestion(currentPosition == questionList.size - 1)
            mAdapter.setReviewMode(currentPosition == 0)
            mAdapter.setNewInstance(questionList)
            findViewById<HorizontalPagerRecyclerView>(R.id.rv_list).scrollToPosition(currentPosition)
            totalCount = questionList.size
            // Setting this to the last index lets the answer sheet jump to any question in this
            // mode.
            firstUnfinishedIndex = questionList.size - 1
            findViewById<LinearLayout>(R.id.ll_index).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.viewDoneProgress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopicPosition).visibility = View.VISIBLE
            updateIndexText()
        } else {
            // Mode 8 shows the index counter and hides the progress bar and position label; the
            // other server modes do the reverse.
            if (mode == 8) {
                findViewById<LinearLayout>(R.id.ll_index).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.viewDoneProgress).visibility = View.GONE
                findViewById<TextView>(R.id.tvTopicPosition).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_index).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.viewDoneProgress).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTopicPosition).visibility = View.VISIBLE
                // Only a non-empty restored set, which exists only in mode 7, enlarges the first
                // page.
                if (doneQuestions.isNotEmpty()) {
                    pageSize = doneQuestions.size + 10
                }
            }
            loadQuestions()
        }
        afterInit()
    }

    /**
     * True from the start of a request until either callback runs; nextQuestion and jumpToQuestion
     * check it so that a second page request is not sent while one is still open.
     */
    var isLoading = false

    fun loadQuestions() {
        isLoading = true
        showProgressDialog("拉取题目中...")
        // The page request carries the user id, page, limit and paper id; the response is parsed
        // as QuestionListModel and its subscription is passed through LifecycleBinder.bind(this).
        HttpClient.post("")
            .setUrl("api/teacherCertification/getCertificationPaperTopicList")
            .add("userId", UserUtils.getInstance().userId)
            .add("page", page)
            .add("limit", pageSize)
            .add("teacherCertificationPaperId", paperId)
            .asClass(QuestionListModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ res ->
                onQuestionsLoaded(res)
            }, { onLoadQuestionError(it) })
    }

    /**
     * Handles both the first page, which replaces the list and positions the pager, and later
     * pages, which are only appended.
     */
    private fun onQuestionsLoaded(res: QuestionListModel) {
        isLoading = false
        if (res.code == 200) {
            if (!res.data.isNullOrEmpty()) {
                // Null text fields become empty strings before any question reaches the adapter or
                // the answer comparison in onSubmitAnswer.
                res.data.forEach { q ->
                    if (q.answer == null) {
                        q.answer = ""
                    }
                    if (q.analysis == null) {
                        q.analysis = ""
                    }
                    if (q.optionA == null) {
                        q.optionA = ""
                    }
                    if (q.optionB == null) {
                        q.optionB = ""
                    }
                    if (q.optionC == null) {
                        q.optionC = ""
                    }
                    if (q.optionD == null) {
                        q.optionD = ""
                    }
                    if (q.optionE == null) {
                        q.optionE = ""
                    }
                    if (q.question == null) {
                        q.question = ""
                    }
                }
                if (page == 1) {
                    // Resume applies only to page 1, in mode 7, when saved answers exist.
                    if (doneQuestions.isNotEmpty() && mode == 7) {
                        //用户已经答完所有题目
                        if (doneQuestions.size >= res.data.size) {
                            // Reached when the saved answers are at least as many as the questions
                            // on this page, e.g. 25 saved against 25 returned; the record is wiped
                            // and the paper starts from the incoming position.
                            spHelper?.put("key_real_exam_order" + paperId, "")
                            doneQuestions.clear()
                        } else {
                            //用户答完一部分题
                            doneQuestions.forEach { done ->
                                res.data.forEachIndexed { index, model ->
                                    if (done.id == model.id) {
                                        model.answer = done.answer //用户选择，或选择后的答案
                                        model.isCorrect = done.isCorrect
                                        model.isFinished = done.isFinished
                                        model.selectOptions = done.selectOptions
                                        model.editContent = done.editContent
                                        // Each saved answer restores its state onto the question
                                        // with the same id, and currentPosition becomes the
                                        // highest matched index; return@forEach then moves on to
                                        // the next saved answer.
                                        if (index > currentPosition) {
                                            currentPosition = index
                                        }
                                        return@forEach
                                    }
                                }
                            }
                            //进入下一道题
                            currentPosition += 1
                            // currentPosition now sits one past the furthest answered question and
                            // is capped at the last index. For example, saved answers at indices 0
                            // to 4 give 5, while a saved answer at index 24 of 25 gives 25, which
                            // is capped to 24.
                            if (currentPosition >= res.data.size) {
                                currentPosition = res.data.size - 1
                            }
                        }
                    }
                    // Page 1 replaces the list wholesale, so reloading never duplicates earlier
                    // pages.
                    questionList.clear()
                    questionList.addAll(res.data)
                    mAdapter.setLastQuestion(currentPosition == questionList.size - 1)
                    mAdapter.setReviewMode(currentPosition == 0)
                    // This is the server's total rather than the loaded count, so progress can
                    // read 6/100 while only 25 questions are loaded.
                    totalCount = res.count
                    updateIndexText()
                    // Only mode 8 runs the countdown, and it restarts whenever a first page
                    // arrives.
                    if (mode == 8) {
                        startCountDown()
                    }
                    mAdapter.setNewInstance(questionList)
                    findViewById<HorizontalPagerRecyclerView>(R.id.rv_list).scrollToPosition(
                        currentPosition
                    )
                    // Runs on the main thread, which also changes the list, and only writes
                    // firstUnfinishedIndex; if every loaded question is finished the value is left
                    // as it was.
                    findFirstUnfinished()
                } else {
                    questionList.addAll(res.data)
                }
                // Advanced only when data arrived, so an empty page is never skipped past.
                page += 1
            } else if (page == 1) {
                Toast.makeText(this@RealQuestion1Activity, "暂无题目，请稍后重试", Toast.LENGTH_SHORT)
                    .show()
                findViewById<TextView>(R.id.tv_none).visibility = View.VISIBLE
            } else if (mode == 7 || mode == 8) {
                noMoreData = true
            }
            dismissProgressDialog()
        } else {
            dismissProgressDialog()
            Toast.makeText(this@RealQuestion1Activity, "题目拉取出错", Toast.LENGTH_SHORT).show()
            // A failed response finishes the activity only when nothing is loaded yet; otherwise
            // the questions already loaded stay usable.
            if (questionList.isEmpty()) {
                finish()
            }
        }
    }

    /**
     * Clears isLoading and leaves page unchanged, so nextQuestion or jumpToQuestion can request
     * the same page again; the activity closes only if the list is empty.
     */
    private fun onLoadQuestionError(e: Throwable) {
        dismissProgressDialog()
        Toast.makeText(this@RealQuestion1Activity, "题目拉取出错！", Toast.LENGTH_SHORT).show()
        isLoading = false
        if (questionList.isEmpty()) {
            finish()
        }
    }

    /**
     * Created on first use and then reused; startCountDown cancels it before each restart, and
     * onDestroy cancels it.
     */
    var countDownTimer: CountDownTimer? = null
    fun startCountDown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        } else {
            countDownTimer = CountDownTimer.create()
        }
        findViewById<MultipleTextView>(R.id.mtv_time).visibility = View.VISIBLE
        // The full 90 minutes (90 × 60 × 1000 = 5,400,000 ms) is shown at once instead of waiting
        // for the first tick.
        findViewById<MultipleTextView>(R.id.mtv_time).contentText =
            TimeFormatUtils.format(90 * 60 * 1000L).toString()
        countDownTimer?.start(
            90 * 60 * 1000L,
            object : CountDownTimer.Listener {
                @SuppressLint("SetTextI18n")
                override fun onTick(time: Long) {
                    findViewById<MultipleTextView>(R.id.mtv_time).contentText =
                        TimeFormatUtils.format(time).toString()
                }

                override fun onComplete() {
                    Toast.makeText(this@RealQuestion1Activity, "时间到了", Toast.LENGTH_SHORT).show()
                    findViewById<MultipleTextView>(R.id.mtv_time).contentText = "00:00"
                }
            }
        )
    }

    /**
     * Set once an empty later page arrives in mode 7 or 8; from then on it stops prefetching for
     * the life of the activity.
     */
    var noMoreData = false
    private var startTime: Long = 0
    /**
     * Time of the last image preview launch, used to ignore a second tap within 300 ms.
     */
    private var lastClickTime: Long = 0
    /**
     * Total from the server, or the list size in mode 4; it is the denominator of the progress
     * text.
     */
    var totalCount = 0

    /**
     * Builds a layout manager whose smoothScrollToPosition reuses one scroller. That scroller asks
     * this same layoutManager field for its direction, so the field must be assigned before any
     * smooth scroll runs.
     */
    fun initLayoutManager() {
        val smoothScroller = object : LinearSmoothScroller(mContext) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@RealQuestion1Activity.layoutManager.computeScrollVectorForPosition(targetPosition)
            }
        }
        layoutManager = object : LinearLayoutManager(mContext) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State?,
                position: Int
            ) {
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
    }

    fun initAdapter() {
        initLayoutManager()
        // The adapter receives the mode and uses this activity as the listener for every callback
        // below.
        mAdapter = QuestionAdapter(mode, this@RealQuestion1Activity)
        findViewById<HorizontalPagerRecyclerView>(R.id.rv_list).setAdapter(mAdapter)
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress() {
        // A zero total would give the bar a max of 0, so 1 is used until the count is known.
        findViewById<ProgressBar>(R.id.progressBar).max =
            if (totalCount == 0) 1 else totalCount
        // Positions are zero-based, so index 4 out of 20 shows as 5/20.
        findViewById<ProgressBar>(R.id.progressBar).progress = currentPosition + 1
        findViewById<TextView>(R.id.tvTotalTopic).text = "${currentPosition + 1}/$totalCount"
        findViewById<TextView>(R.id.tvTopicPosition).text = "第${currentPosition + 1}题："
    }

    @SuppressLint("SetTextI18n")
    fun updateIndexText() {
        // Mode 8 updates only the counter; other modes update the bar and both labels.
        if (mode == 8) {
            findViewById<MultipleTextView>(R.id.mtv_index).contentText =
                "${currentPosition + 1}/$totalCount"
        } else {
            updateProgress()
        }
    }

    lateinit var layoutManager: LinearLayoutManager
    lateinit var mAdapter: QuestionAdapter

    /**
     * Holds the answer sheet created in init; showSheet refreshes it and shows it.
     */
    private var popupView: BasePopupView? = null

    /**
     * The position argument is ignored, and the step back runs in a posted runnable after the
     * current adapter callback has returned.
     */
    override fun onNavigate(position: Int) {
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            previousQuestion()
        }
    }

    override fun onNextClick() {
        // Posted like onNavigate; this one steps forward.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            nextQuestion()
        }
    }

    /**
     * Marks the question finished and grades it, then records it for resume in mode 7 and queues
     * it for upload when it needs adding to the wrong list.
     */
    override fun onSubmitAnswer(position: Int) {
        Log.d("QuestionAdapter", "clickSubmit: ")
        if (position < 0) {
            return
        }
        val item = mAdapter.getItem(position)
        item.isFinished = true
        when (item.quesType) {
            // For types 1, 2 and 4 the answer string must equal the selected options exactly, so
            // "AC" against "AC" is correct and "AC" against "A" is wrong; any other type is always
            // counted as wrong.
            1, 2, 4 -> {
                if (item.answer == item.selectOptions) {
                    item.isCorrect = true
                    item.isNeedAddWrong = false
                } else {
                    item.isCorrect = false
                    item.isNeedAddWrong = true
                }
            }
            else -> {
                item.isCorrect = false
                item.isNeedAddWrong = true
            }
        }
        mAdapter.setLastQuestion(currentPosition == questionList.size - 1)
        mAdapter.setReviewMode(currentPosition == 0)
        // The item is refreshed with payload 2, while collect changes use payload 1.
        mAdapter.notifyItemChanged(position, 2)
        // The question after the one just submitted becomes the furthest the answer sheet may
        // reach, e.g. submitting index 3 allows jumps to 0 through 4.
        firstUnfinishedIndex = questionList.indexOf(item) + 1
        if (mode == 7) {
            // Any earlier entry with the same id is removed first, so the set and the saved JSON
            // hold one entry per question.
            if (doneQuestions.isNotEmpty()) {
                showProgress()
                //替换之前保存的同一道题
                val old = doneQuestions.firstOrNull { it.id == item.id }
                if (old != null && doneQuestions.contains(old)) {
                    doneQuestions.remove(old)
                }
                dismissProgressDialog()
            }
            doneQuestions.add(item)
            Log.d("QuestionAdapter", "clickSubmit: $doneQuestions")
            // The whole set is rewritten as a list, so the saved record reflects every submission
            // made so far.
            spHelper?.put("key_real_exam_order" + paperId, GsonUtil.toJson(doneQuestions.toList()))
        }
        // The queued wrong list is read, one entry for this question is appended, and the list is
        // written back. An unreadable stored value is logged, and the list then holds only the new
        // entry.
        if (item.isNeedAddWrong) {
            val list = ArrayList<DoneQuestionModel>()
            var listString: String? = null
            if (spHelper != null) {
                listString = spHelper!!.getString("key_real_exam_wrong", "")
            }
            if (!listString.isNullOrEmpty()) {
                try {
                    list.addAll(
                        GsonUtil.fromJson<ArrayList<DoneQuestionModel>>(
                            listString,
                            object : TypeToken<ArrayList<DoneQuestionModel>>() {}.type
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val done = DoneQuestionModel().apply {
                teacherCertificationId = item.id
                type = item.type
                quesType = item.quesType
                subjectType = item.subjectType
            }
            list.add(done)
            spHelper?.put("key_real_exam_wrong", GsonUtil.toJson(list))
        }
    }

    fun clickAnswerSheet() {
        showSheet()
    }

    /**
     * Queues the question like onSubmitAnswer does, but unconditionally and followed by a
     * confirmation toast; each call appends one more entry.
     */
    override fun onAddWrongClick(position: Int) {
        val item = mAdapter.getItem(position)
        val list = ArrayList<DoneQuestionModel>()
        var listString: String? = null
        if (spHelper != null) {
            listString = spHelper!!.getString("key_real_exam_wrong", "")
        }
        if (!listString.isNullOrEmpty()) {
            try {
                list.addAll(
                    GsonUtil.fromJson<ArrayList<DoneQuestionModel>>(
                        listString,
                        object : TypeToken<ArrayList<DoneQuestionModel>>() {}.type
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val done = DoneQuestionModel().apply {
            teacherCertificationId = item.id
            type = item.type
            quesType = item.quesType
            subjectType = item.subjectType
        }
        list.add(done)
        spHelper?.put("key_real_exam_wrong", GsonUtil.toJson(list))
        Toast.makeText(this, "成功加入错题集", Toast.LENGTH_SHORT).show()
    }


    /**
     * Taps within 300 ms of the last preview launch are dropped. lastClickTime is set only after a
     * launch, so taps at 1,000 ms and 1,200 ms open a single preview.
     */
    override fun onAnswerSelected(url: String) {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            //双击
            return
        }
        val intent = Intent(this, PreviewImageActivity::class.java)
        intent.putExtra(
            "MediaPickerPreviewOptions",
            MediaPickerPreviewParameter().path(url)
        )
        startActivity(intent)
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Typed text is stored on the question at currentPosition.
     */
    override fun onEditTextChanged(content: String) {
        questionList[currentPosition].editContent = content
    }

    /**
     * Cancels any running countdown along with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * Events with two or more pointers are consumed here and never reach the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.pointerCount > 1) {
            //屏蔽两指及以上的操作
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onQuestionClick(item: QuestionModel, position: Int) {
        item.selectOption(position)
    }

    /**
     * The status is flipped before the request, and the new value is what gets sent;
     * onSubmitSuccess keeps it, while onSubmitError flips it back.
     */
    override fun onCollectClick(position: Int) {
        if (position < 0) {
            return
        }
        val item = mAdapter.getItem(position)
        if (mAdapter.data[position].collectStatus == 1) {
            mAdapter.data[position].collectStatus = 0
        } else {
            mAdapter.data[position].collectStatus = 1
        }
        showProgressDialog("收藏中...")
        HttpClient.post("api/teacherCertification/addOrDelCollectQuestionsGraduate/v1")
            .add("userId", UserUtils.getInstance().userId)
            .add("teacherCertificationId", item.id)
            .add("collectStatus", mAdapter.data[position].collectStatus)
            .add("type", mAdapter.data[position].type)
            .add("quesType", mAdapter.data[position].quesType)
            .add("subjectType", mAdapter.data[position].subjectType)
            .asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                { if (it.code == 200) onSubmitSuccess(position) else onSubmitError(position, Exception(it.msg)) },
                { onSubmitError(position, it) }
            )
    }


    //收藏提交成功
    private fun onSubmitSuccess(position: Int) {
        dismissProgressDialog()
        mAdapter.notifyItemChanged(position, 1)
        // In mode 4, wrongChanged makes the back press return the updated list to the caller.
        if (mode == 4) {
            wrongChanged = true
        }
    }

    //收藏提交失败
    private fun onSubmitError(position: Int, it: Throwable) {
        dismissProgressDialog()
        // The status toggled before the request is put back, then the same refresh and flag run.
        mAdapter.data[position].collectStatus = if (mAdapter.data[position].collectStatus == 1) 0 else 1
        Toast.makeText(this, "操作失败：${it.message}", Toast.LENGTH_SHORT).show()
        mAdapter.notifyItemChanged(position, 1)
        if (mode == 4) {
            wrongChanged = true
        }
    }


    /**
     * At the last question, mode 4 only shows a toast. Other modes clear the mode 7 resume record,
     * open the result screen with the elapsed time and the full list, and then finish.
     */
    private fun nextQuestion() {
        if (currentPosition == questionList.size - 1) {
            if (mode == 4) {
                Toast.makeText(this, "已经是最后一题了", Toast.LENGTH_SHORT).apply { this.show() }
            } else {
                if (mode == 7) {
                    spHelper?.put("key_real_exam_order" + paperId, "") //更新记录
                }
                val name = intent.getStringExtra("name")
                QuestionResultActivity.start(
                    this@RealQuestion1Activity,
                    name ?: "",
                    mode,
                    0,
                    paperId,
                    System.currentTimeMillis() - startTime,
                    questionList
                )
                finish()
            }
        } else {
            // The pre-increment makes the last-question flag describe the new position.
            mAdapter.setLastQuestion(++currentPosition == questionList.size - 1)
            mAdapter.setReviewMode(currentPosition == 0)
            updateIndexText()
            findViewById<HorizontalPagerRecyclerView>(R.id.rv_list).scrollToNext()
            // Prefetch starts when fewer than 5 loaded questions remain ahead. For example, with
            // 20 loaded and position 16, 4 remain, so page 2 is requested unless a request is open
            // or paging has stopped.
            if (!noMoreData && questionList.size - currentPosition < 5 && (mode == 7 || mode == 8)) { //快到底啦，开始加载更多
                if (isLoading) { //正在加载
                    return
                }
                loadQuestions()
            }
        }
    }

    /**
     * At index 0 it only shows a toast; otherwise it steps back like nextQuestion steps forward,
     * without any loading.
     */
    private fun previousQuestion() {
        if (currentPosition == 0) {
            Toast.makeText(this, "已经是第一题了", Toast.LENGTH_SHORT).apply { this.show() }
        } else {
            mAdapter.setLastQuestion(--currentPosition == questionList.size - 1)
            mAdapter.setReviewMode(currentPosition == 0)
            updateIndexText()
            findViewById<HorizontalPagerRecyclerView>(R.id.rv_list).scrollToPrevious()
        }
    }

    /**
     * Furthest position the answer sheet may jump to. It is set after each submission, by
     * findFirstUnfinished on page 1, and to the last index in mode 4.
     */
    private var firstUnfinishedIndex = 0
    private fun findFirstUnfinished() {
        for (i in questionList.indices) {
            if (!questionList[i].isFinished) {
                firstUnfinishedIndex = i
                break
            }
        }
    }


    /**
     * Jumps past the furthest allowed question are refused with a toast, and a jump to the current
     * question does nothing. Any other jump repositions the pager and may prefetch the same way
     * nextQuestion does.
     */
    private fun jumpToQuestion(pos: Int) {
        if (pos > firstUnfinishedIndex) {
            Toast.makeText(this, "请按顺序进行答题", Toast.LENGTH_SHORT).apply {
                this.show()
            }
            return
        }
        if (currentPosition == pos) {
            return
        }
        currentPosition = pos
        mAdapter.setLastQuestion(pos == questionList.size - 1)
        mAdapter.setReviewMode(currentPosition == 0)
        findViewById<HorizontalPagerRecyclerView>(R.id.rv_list).scrollToPosition(currentPosition)
        updateIndexText()
        if (!noMoreData && questionList.size - currentPosition < 5 && (mode == 7 || mode == 8)) { //快到底啦，开始加载更多
            if (isLoading) { //正在加载
                return
            }
            loadQuestions()
        }
    }

    /**
     * The sheet gets new data only when its size differs from questionList, which happens after
     * pages are appended; changes to answer state at the same size do not call updateData.
     */
    fun showSheet() {
        if (popupView is SheetDialog) {
            val c = questionList.size
            if (c != (popupView as SheetDialog).data.size) {
                (popupView as SheetDialog).updateData(questionList)
            }
        }
        popupView?.show()
    }

    /**
     * Gives the upload callback in doOnBackPressed access to the base class back handling.
     */
    fun callSuperBackPressed() {
        super.doOnBackPressed()
    }

    /**
     * Mode 8 asks for confirmation and, on leaving, uploads and then finishes; the second callback
     * is empty, so choosing to continue keeps the page open. Other modes upload first and then run
     * the normal back handling.
     */
    override fun doOnBackPressed() {
        if (mode == 8) {
            RealQuestionTipDialog(
                mContext,
                "考试提醒",
                "当前正在考试作答，请是否要退出考试作答？",
                "退出答卷",
                "继续答卷",
                {
                    uploadWrongQuestions {
                        finish()
                    }
                },
                {
                }
            ).show()
        } else {
            uploadWrongQuestions {
                // 回看模式：错题/收藏有改动时把题目带回结果页
                if (mode == 4 && wrongChanged) setResult(RESULT_OK, Intent().putExtra("data", GsonUtil.toJson(questionList)))
                callSuperBackPressed()
            }
        }
    }

    /**
     * Set by collect results in mode 4; when true, the back press returns the list as JSON with
     * RESULT_OK.
     */
    private var wrongChanged = false
    /**
     * Sends the queued wrong list as one JSON string, and clears the queue only on code 200.
     * onCallback runs after success, after failure, or immediately when nothing is queued, so
     * leaving proceeds whatever the outcome.
     */
    fun uploadWrongQuestions(onCallback: () -> Unit) {
        val body = spHelper?.getString("key_real_exam_wrong", "")
        if (body.isNullOrEmpty()) {
            onCallback.invoke()
            return
        }
        showProgressDialog("请稍后...")
        HttpClient.post("api/teacherCertification/addWrongPaperTopic/v1")
            .add("userId", UserUtils.getInstance().userId)
            .add("wrongQuestionsList", body)
            .asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(this@RealQuestion1Activity))
            .subscribe({
                dismissProgressDialog()
                if (it.code == 200) {
                    spHelper?.put("key_real_exam_wrong", "")
                }
                onCallback.invoke()
            }, {
                dismissProgressDialog()
                onCallback.invoke()
            })
    }

    /**
     * Empty hook called at the end of init, and only when init does not return early.
     */
    fun afterInit() {
    }
}
