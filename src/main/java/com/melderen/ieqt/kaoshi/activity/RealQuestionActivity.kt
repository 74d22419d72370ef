/*
 * Shows the questions of one exam paper one at a time and records the answers. questionList holds
 * every loaded question, and the adapter only ever receives a one-element list holding
 * questionList[currentIndex]. Questions come either from paged server requests in loadQuestions
 * or, in mode 4, from JSON passed in the launching intent. Submitting an answer grades the item.
 * In mode 7 it also saves the answered questions under a key per paperId, so a later launch can
 * resume, and wrong answers pile up under a shared key. Back navigation first uploads the wrong
 * answers and then leaves, and moving past the last loaded question opens QuestionResultActivity.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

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
import com.melderen.ieqt.kaoshi.view.SheetDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import lib.base.app.core.user.UserUtils
import common.lib.core.core.util.CountDownTimer
import common.lib.core.core.util.SpUtils
import common.lib.core.core.util.TimeUtils
import base.rx.life.LifecycleBinder

import kotlinx.android.synthetic.main.activity_real_question.*

import net.http.request.HttpClient

import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

import rxhttp.wrapper.utils.GsonUtil

class RealQuestionActivity : AdActivity(), QuestionAdapter.QuestionActionListener {

    /**
     * Both launchers put the extras that init reads back under the same keys. startForResult also
     * passes a start position and the serialized question list, which init only reads in mode 4.
     */
    companion object Launcher {
        /**
         * 真题练习
         */
        fun start(context: Context, name: String, quesType: Int, paperId: Int) {
            Intent(context, RealQuestionActivity::class.java).apply {
                putExtra("name", name)
                putExtra("mode", quesType)
                putExtra("teacherCertificationPaperId", paperId)
                context.startActivity(this)
            }
        }

        /**
         * 真题练习
         */
        fun startForResult(
            context: Activity,
            name: String,
            quesType: Int,
            paperId: Int,
            position: Int,
            data: MutableList<QuestionModel>
        ) {
            Intent(context, RealQuestionActivity::class.java).apply {
                putExtra("name", name)
                putExtra("mode", quesType)
                putExtra("teacherCertificationPaperId", paperId)
                putExtra("position", position)
                // The whole list travels inside the intent as one JSON string, and init parses it
                // back with a TypeToken for MutableList<QuestionModel>.
                putExtra("data", GsonUtil.toJson(data))
                context.startActivityForResult(this, 100024)
            }
        }
    }

    /**
     * Set in init only after paperId passes its check. onNextQuestion sends the elapsed
     * milliseconds to the result screen.
     */
    var startTime = 0L

    /**
     * Defaults to 7 when the extra is missing. It decides where questions come from, which header
     * views show and whether progress is saved.
     */
    var mode = 7
    private lateinit var adapter: QuestionAdapter
    /**
     * The adapter item is the same object as the questionList entry it was built from, so changes
     * made through adapter.getItem also show up in this list.
     */
    val questionList = mutableListOf<QuestionModel>()
    /**
     * Used only in mode 7. It is filled from preferences in init, and each submit replaces the
     * entry with the same id and writes the set back.
     */
    private val answeredSet = HashSet<QuestionModel>()
    lateinit var layoutManager: LinearLayoutManager
    /**
     * allLoaded becomes true once a page after the first comes back empty, and isLoading stops a
     * second page request while one is in flight.
     */
    private var allLoaded = false
    private var isLoading = false//是否在加载下一页
    /**
     * page only advances after a page with data arrives, so a failed request retries the same page
     * next time.
     */
    private var page = 1
    private var pageLimit = 20
    private var paperId = 0
    private var spHelper: SpUtils? = null
    private var countDownTimer: CountDownTimer? = null
    private var totalCount: Int = 0
    private var sheetPopup: BasePopupView? = null
    var currentIndex = 0
    /**
     * The answer sheet refuses any position above this index.
     */
    private var unlockedIndex = 0 // 当前解锁到哪一题
    /**
     * Set only in mode 4 after a collect request finishes. It decides whether doOnBackPressed
     * returns the list to the caller.
     */
    private var collectChanged = false
    override fun getLayoutId() = R.layout.activity_real_question
    /**
     * The steps run in a fixed order: read the extras, check paperId, build the views and adapter,
     * create spHelper, restore saved answers, then branch on mode and load data.
     */
    override fun init() {
        mode = intent.getIntExtra("mode", 7)
        currentIndex = intent.getIntExtra("position", 0)
        paperId = intent.getIntExtra("teacherCertificationPaperId", 0)

        // finish() does not stop the method, so the return keeps the rest of init from running
        // against a bad paper id.
        if (paperId <= 0) {
            Toast.makeText(App.getContext(), "数据有误！！！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        startTime = System.currentTimeMillis()

        val title = intent.getStringExtra("name") ?: "真题试卷"
        topBar.setTitle(title)
        // Taps closer together than 200 ms are dropped. For example, a second tap 150 ms after the
        // first is ignored.
        topBar.addLeftImageButton(R.mipmap.icon_back_black, R.id.left_back_button).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L
            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                if (now - lastClickTime < 200L) return
                lastClickTime = now
                onBackPressed()
            }
        })
        topBar.addRightTextButton("题目报错", R.id.right_text_button).apply {
            textSize = 12f
            textColor = Color.parseColor("#CE192F")
            setOnClickListener(FeedbackButtonClickListener(this, 200L, this@RealQuestionActivity))
        }

        initRecycler()
        // The builder turns off dismissal by touching outside or pressing back, and the answer
        // sheet is created over the same questionList object, so it sees later additions.
        val popupBuilder = XPopup.Builder(this).apply {
            dismissOnTouchOutside(false)
            dismissOnBackPressed(false)
        }
        //答题卡弹窗
        sheetPopup = SheetDialog(this, questionList).addDialogClick { pos ->
            onSheetItemSelected(pos)
        }.also { popupBuilder.asCustom(it) }
        // spHelper must exist before the history read just below and before onSubmitAnswer or
        // onAddWrongClick run. Otherwise their ?. calls silently skip persistence.
        spHelper = SpUtils(mContext, "sp_name_constant")

        if (mode == 7) {
            // An empty stored string means no history. onNextQuestion and loadQuestions write ""
            // to clear progress.
            val history: HashSet<QuestionModel>? = if (spHelper?.getString("key_real_exam_order$paperId", "").isNullOrEmpty()) null else GsonUtil.fromJson(spHelper!!.getString("key_real_exam_order$paperId", ""), object : TypeToken<HashSet<QuestionModel>?>() {}.type
            )
            if (history?.isNotEmpty() == true) {
                answeredSet.addAll(history)
            }
        }


        when (mode) {
            4 -> {
                val strData = intent.getStringExtra("data") ?: ""
                if (strData.isEmpty()) {
                    Toast.makeText(App.getContext(), "数据错误！", Toast.LENGTH_SHORT).show()
                    finish()
                    return
                }
                // In mode 4 every question is already present, so unlockedIndex is set to the last
                // index and the sheet allows any jump, and no network load follows.
                val list: MutableList<QuestionModel> = GsonUtil.fromJson(strData, object : TypeToken<MutableList<QuestionModel>>() {}.type)
                questionList.addAll(list)

                if (questionList.isEmpty()) {
                    Toast.makeText(App.getContext(), "数据错误！！", Toast.LENGTH_SHORT).show()
                    finish()
                    return
                }
                // The same three calls (last-question flag, review flag true only at index 0, then
                // a new one-item list) come before every switch of the shown question in this
                // class.
                adapter.setLastQuestion(currentIndex == questionList.size - 1)
                adapter.setReviewMode(currentIndex == 0)
                adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
                totalCount = questionList.size
                unlockedIndex = questionList.size - 1
                ll_index.isVisible = false
                viewDoneProgress.isVisible = true
                tvTopicPosition.isVisible = true
                updateIndexText()
            }

            // Mode 8 shows the ll_index counter instead of the progress bar. Its countdown starts
            // only after the first page arrives.
            8 -> {
                ll_index.isVisible = true
                viewDoneProgress.isVisible = false
                tvTopicPosition.isVisible = false
            }

            else -> {
                ll_index.isVisible = false

                viewDoneProgress.isVisible = true
                tvTopicPosition.isVisible = true

                if (answeredSet.isNotEmpty()) {
                    // When resuming, the first page is made big enough to cover every answered
                    // question plus 10, because restoring only looks at page 1. For example, 25
                    // saved answers give a limit of 35.
                    pageLimit = answeredSet.size + 10
                }
            }
        }
        if (mode != 4) {
            loadQuestions()
        }

        // An empty hook, called as the last step of init.
        afterInit()
    }


    /**
     * smoothScrollToPosition is routed through one shared scroller that snaps the target item to
     * the top of the list.
     */
    private fun initLayoutManager() {
        val smoothScroller = object : LinearSmoothScroller(mContext) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        layoutManager = object : LinearLayoutManager(mContext) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
    }

    /**
     * Change animations are turned off so the payload notifyItemChanged calls redraw the single
     * item without a cross-fade. PagerSnapHelper snaps scrolling to one page.
     */
    private fun initRecycler() {
        initLayoutManager()
        adapter = QuestionAdapter(mode, this)
        rv_list.layoutManager = layoutManager
        val itemAnimator = rv_list.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
        rv_list.adapter = adapter
        PagerSnapHelper()
            .attachToRecyclerView(rv_list)
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to mtv_time after the activity is gone.
        countDownTimer?.cancel()
    }

    private var lastPreviewTime = 0L
    override fun onAnswerSelected(url: String) {
        // Opens the image preview at most once every 300 ms. The timestamp is taken after
        // startActivity, so a rapid double tap opens one preview.
        if (System.currentTimeMillis() - lastPreviewTime < 300) return
        val intent = Intent(this, PreviewImageActivity::class.java)
        val item = MediaPickerPreviewParameter().path(url)
        intent.putExtra("MediaPickerPreviewOptions", item)
        startActivity(intent)
        lastPreviewTime = System.currentTimeMillis()
    }

    /**
     * Grades the shown item. For quesType 1, 2 and 4, answer must equal selectOptions exactly,
     * e.g. "AB" against "AB" is correct and "AB" against "BA" is not. Every other type is always
     * marked wrong and queued as a wrong answer.
     */
    override fun onSubmitAnswer(pos: Int) {
        Log.d("QuestionAdapter", "clickSubmit: ")
        if (pos < 0) return
        val item = adapter.getItem(pos)
        item.isFinished = true
        when (item.quesType) {
            1, 2 -> {
                if (item.answer == item.selectOptions) {
                    item.isCorrect = true
                    item.isNeedAddWrong = false
                } else {
                    item.isCorrect = false
                    item.isNeedAddWrong = true
                }
            }

            4 -> {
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
        adapter.setLastQuestion(currentIndex == questionList.size - 1)
        adapter.setReviewMode(currentIndex == 0)
        // Payload 2 asks the adapter for a partial redraw of the graded item.
        adapter.notifyItemChanged(pos, 2)
        // Submitting the question at index 3 unlocks index 4 in the answer sheet.
        unlockedIndex = questionList.indexOf(item) + 1
        // Mode 7 keeps only the newest answer per question id and then writes the whole set as a
        // JSON list under the per-paper key.
        if (mode == 7) {
            // 同一道题只保留最新的作答记录
            if (answeredSet.isNotEmpty()) {
                showProgress()
                val saved = answeredSet.firstOrNull { it.id == item.id }
                if (saved != null && answeredSet.contains(saved)) {
                    answeredSet.remove(saved)
                }
                hideLoading()
            }
            answeredSet.add(item)
            Log.d("QuestionAdapter", "clickSubmit: $answeredSet")
            spHelper?.put("key_real_exam_order$paperId", GsonUtil.toJson(answeredSet.toList()))
        }
        // Loads the stored wrong list, appends this question and writes it back. Nothing is
        // checked for duplicates, so answering wrong twice adds two entries, and a stored string
        // that fails to parse is replaced by a list holding only the new entry.
        if (item.isNeedAddWrong) {
            val result: MutableList<DoneQuestionModel> = mutableListOf()
            val wrongStr = spHelper?.getString("key_real_exam_wrong", "")
            if (!wrongStr.isNullOrEmpty()) {
                try {
                    val history: MutableList<DoneQuestionModel> = GsonUtil.fromJson(wrongStr, object : TypeToken<MutableList<DoneQuestionModel?>?>() {}.type)
                    result.addAll(history)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            result.add(DoneQuestionModel().apply {
                this.teacherCertificationId = item.id
                this.type = item.type
                this.quesType = item.quesType
                this.subjectType = item.subjectType
            })
            spHelper?.put("key_real_exam_wrong", GsonUtil.toJson(result))
        }
    }

    override fun onNavigate(position: Int) {
        // Steps back one question. Posting to topBar runs the change after the current input event
        // has been handled.
        topBar.post {
            if (currentIndex == 0) {
                toast("已经是第一题了")
                return@post
            }
            currentIndex -= 1
            adapter.setLastQuestion(currentIndex == questionList.size - 1)
            adapter.setReviewMode(currentIndex == 0)
            updateIndexText()
            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
        }
    }

    fun onNextQuestion(position: Int) {
        // At the last loaded question, mode 4 just says so. Any other mode clears mode 7's saved
        // progress, opens the result screen with the elapsed time and the full list, and finishes.
        topBar.post {
            if (currentIndex == questionList.size - 1) {
                if (mode == 4) {
                    toast("已经是最后一题了")
                    return@post
                }
                if (mode == 7) {
                    spHelper?.put("key_real_exam_order$paperId", "")
                }
                QuestionResultActivity.start(
                    this, intent.getStringExtra("name") ?: "", mode, 0, paperId,
                    System.currentTimeMillis() - startTime, questionList
                )
                finish()
                return@post
            }
            currentIndex++
            adapter.setLastQuestion(currentIndex == questionList.size - 1)
            adapter.setReviewMode(currentIndex == 0)
            updateIndexText()
            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
            // Prefetches the next page when fewer than 5 loaded questions remain ahead. For
            // example, with 20 loaded and currentIndex 16 the gap is 4, so page 2 is requested.
            // This happens only in modes 7 and 8 and never while a request is running.
            if (!allLoaded && (questionList.size - currentIndex < 5)) {
                if (mode == 7 || mode == 8) {
                    if (isLoading) return@post
                    loadQuestions()
                }
            }
        }
    }


    /**
     * The display is 1-based and measured against totalCount, the server's total across all pages.
     * For example, currentIndex 4 with a total of 50 shows "5/50". The max falls back to 1 when
     * the total is still 0.
     */
    @SuppressLint("SetTextI18n")
    fun updateProgress() {
        progressBar.max = if (totalCount == 0) 1 else totalCount
        val index = currentIndex + 1
        progressBar.progress = index
        tvTotalTopic.text = "$index/$totalCount"
        tvTopicPosition.text = "第${index}题："
    }

    fun updateIndexText() {
        // Mode 8 shows the counter in mtv_index. Every other mode uses the progress bar and the
        // question label.
        if (mode == 8) {
            mtv_index.contentText = "${currentIndex + 1}/$totalCount"
        } else {
            updateProgress()
        }
    }

    override fun onNextClick() {
        onNextQuestion(0)
    }

    /**
     * Does the same read, append and write of the wrong list as onSubmitAnswer, but on demand and
     * with a confirmation toast. A repeated click adds another entry.
     */
    override fun onAddWrongClick(pos: Int) {
        val item = adapter.getItem(pos)
        val result: MutableList<DoneQuestionModel> = mutableListOf()
        val wrongStr = spHelper?.getString("key_real_exam_wrong", "")
        if (!wrongStr.isNullOrEmpty()) {
            try {
                val history: MutableList<DoneQuestionModel> = GsonUtil.fromJson(wrongStr, object : TypeToken<MutableList<DoneQuestionModel?>?>() {}.type)
                result.addAll(history)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        result.add(DoneQuestionModel().apply {
            this.teacherCertificationId = item.id
            this.type = item.type
            this.quesType = item.quesType
            this.subjectType = item.subjectType
        })
        spHelper?.put("key_real_exam_wrong", GsonUtil.toJson(result))
        toast("成功加入错题集")

    }

    /**
     * Requests one page for this paper with the current page and pageLimit. The subscription is
     * bound to the activity through LifecycleBinder.bind(this).
     */
    private fun loadQuestions() {
        isLoading = true
        showLoading("拉取题目中...")
        HttpClient.post("").apply {
            setUrl("api/teacherCertification/getPaperTopicList")
            add("userId", UserUtils.getInstance().getUserId())
            add("page", page)
            add("limit", pageLimit)
            add("paperFileId", paperId)

        }.asClass(QuestionListModel::class.java)
            .to(LifecycleBinder.bind(this)).subscribe({ model ->
                isLoading = false
                if (model.code == 200) {
                    if (!model.data.isNullOrEmpty()) {
                        for (question in model.data) {
                            // Null text fields become "" so the later string comparisons and the
                            // adapter always get a value.
                            if (question.answer == null) {
                                question.answer = ""
                            }
                            if (question.analysis == null) {
                                question.analysis = ""
                            }
                            if (question.optionA == null) {
                                question.optionA = ""
                            }
                            if (question.optionB == null) {
                                question.optionB = ""
                            }
                            if (question.optionC == null) {
                                question.optionC = ""
                            }
                            if (question.optionD == null) {
                                question.optionD = ""
                            }
                            if (question.optionE == null) {
                                question.optionE = ""
                            }
                            if (question.question == null) {
                                question.question = ""
                            }
                        }
                        // Only the first page restores saved progress, sets totalCount, picks the
                        // starting question and may start the countdown.
                        if (page == 1) {
                            // 恢复上次顺序练习的作答进度
                            if (answeredSet.isNotEmpty() && mode == 7) {
                                // If at least as many questions were answered as this page holds,
                                // the saved progress is thrown away and practice starts fresh. For
                                // example, 20 saved answers against 20 returned questions clears
                                // it.
                                if (answeredSet.size >= model.data.size) {
                                    spHelper?.put("key_real_exam_order$paperId", "")
                                    answeredSet.clear()
                                } else {
                                    // Copies each saved answer onto the freshly loaded question
                                    // with the same id. currentIndex ends at the highest matched
                                    // index, or the intent position if that is higher.
                                    for (answered in answeredSet) {
                                        for (i in 0 until model.data.size) {
                                            if (answered.id == model.data[i].id) {
                                                val question = model.data[i]
                                                question.answer = answered.answer
                                                question.isCorrect = answered.isCorrect
                                                question.isFinished = answered.isFinished
                                                question.selectOptions = answered.selectOptions
                                                question.editContent = answered.editContent
                                                if (i > currentIndex) {
                                                    currentIndex = i
                                                }
                                                break
                                            }
                                        }
                                    }
                                    // Moves to the question after the furthest answered one, kept
                                    // inside the page. For example, answers at indices 0 to 4 give
                                    // currentIndex 5, and a match at the last index stays on it.
                                    if (++currentIndex >= model.data.size) {
                                        currentIndex = model.data.size - 1
                                    }
                                }
                            }
                            questionList.clear()
                            questionList.addAll(model.data)
                            adapter.setLastQuestion(currentIndex == questionList.size - 1)
                            adapter.setReviewMode(currentIndex == 0)
                            totalCount = model.count
                            updateIndexText()
                            if (mode == 8) {
                                startCountdown()
                            }
                            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
                            // Unlocks up to the first unfinished question. If every loaded
                            // question is finished, unlockedIndex keeps its previous value.
                            run {
                                val size = questionList.size
                                for (i in 0 until size) {
                                    if (!questionList[i].isFinished) {
                                        unlockedIndex = i
                                        break
                                    }
                                }
                            }
                        } else {
                            // Later pages are simply appended. The answer sheet picks them up when
                            // showSheet next sees a size change.
                            questionList.addAll(model.data)
                        }
                        page++
                    } else if (page == 1) {
                        toast("暂无题目，请稍后重试")
                        tv_none.isVisible = true
                    } else {
                        if (mode == 7 || mode == 8) {
                            allLoaded = true
                        }
                    }
                    hideLoading()
                } else {
                    hideLoading()
                    toast("题目拉取出错")
                    // A failed response closes the screen only when nothing was ever loaded. With
                    // questions already on screen, the user can keep going.
                    if (questionList.isEmpty()) {
                        finish()
                    }
                }
            }, { e ->
                hideLoading()
                toast("题目拉取出错！")
                isLoading = false
                if (questionList.isEmpty()) {
                    finish()
                }
            })
    }

    /**
     * Uploads the stored wrong-list JSON as a single string field and clears it only on code 200,
     * so failed uploads are retried on the next exit. The callback runs on every path, so leaving
     * the screen never waits on a successful upload.
     */
    private fun submitWrongQuestions(onCallback: () -> Unit) {
        val wrongStr = spHelper?.getString("key_real_exam_wrong", "")
        if (wrongStr.isNullOrEmpty()) {
            onCallback.invoke()
            return
        }
        showLoading("请稍后...")
        HttpClient.post("api/teacherCertification/addWrongPaperTopic/v1").apply {
            add("userId", UserUtils.getInstance().getUserId())
            add("wrongQuestionsList", wrongStr)
        }.asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(this)).subscribe({ r: HttpResult ->
                hideLoading()
                if (r.code == 200) {
                    spHelper?.put("key_real_exam_wrong", "")
                }
                onCallback.invoke()
            }, { t: Throwable ->
                hideLoading()
                onCallback.invoke()
            })


    }

    override fun onQuestionClick(item: QuestionModel, position: Int) {
        // Selection is handled by the QuestionModel itself, and the activity keeps no selection
        // state.
        item.selectOption(position)
    }

    /**
     * Flips the collect status before the request: 1 becomes 0 and any other value becomes 1. The
     * captured old value is what the callbacks restore on failure.
     */
    override fun onCollectClick(pos: Int) {
        if (pos < 0) return
        val item = adapter.getItem(pos)
        val collectStatus = adapter.data[pos].collectStatus
        if (collectStatus == 1) {
            adapter.data[pos].collectStatus = 0
        } else {
            adapter.data[pos].collectStatus = 1
        }
        showLoading("收藏中...")
        HttpClient.post("api/teacherCertification/addOrDelCollectQuestionsGraduate/v1").apply {
            add("userId", UserUtils.getInstance().getUserId())
            add("teacherCertificationId", item.id) //题目id
            add("collectStatus", adapter.data[pos].collectStatus)
            add("type", adapter.data[pos].type)
            // source is 1 in mode 8 and 0 in every other mode.
            add("source", if (mode == 8) 1 else 0)
            add("quesType", adapter.data[pos].quesType)
            add("subjectType", adapter.data[pos].subjectType)
        }.asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({
                hideLoading()
                // The item is redrawn with payload 1 whether the request succeeds or fails; a
                // refused request puts the old status back first. In review mode the change is
                // flagged in collectChanged.
                if (it.code != 200) {
                    adapter.data[pos].collectStatus = collectStatus
                    showErrorTip(topBar, it.msg)
                }
                adapter.notifyItemChanged(pos, 1)
                if (mode == 4) {
                    collectChanged = true
                }
            }, {
                hideLoading()
                adapter.data[pos].collectStatus = collectStatus
                showErrorTip(topBar, "操作失败")
                adapter.notifyItemChanged(pos, 1)
                if (mode == 4) {
                    collectChanged = true
                }
            })
    }

    override fun doOnBackPressed() {
        // Mode 8 asks for confirmation first. Only the exit button uploads wrong answers and
        // finishes, and the continue button does nothing.
        if (mode == 8) {
            RealQuestionTipDialog(mContext, "考试提醒", "当前正在考试作答，请是否要退出考试作答？", "退出答卷", "继续答卷", {
                submitWrongQuestions {
                    finish()
                }
            }, {}).show()
        } else submitWrongQuestions {
            // 回看模式：收藏有改动时把题目带回结果页
            if (mode == 4 && collectChanged) setResult(Activity.RESULT_OK, Intent().putExtra("data", GsonUtil.toJson(questionList)))
            // This runs inside the upload callback, so the base back handling runs only after the
            // upload attempt ends.
            super.doOnBackPressed()
        }
    }

    override fun onEditTextChanged(content: String) {
        // Writes to the question object that the adapter is currently showing, because both share
        // the same reference.
        questionList[currentIndex].editContent = content
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //多点触控时不传递事件
        if (event != null && event.pointerCount > 1) {
            return true
        }
        return super.onTouchEvent(event)
    }

    fun showSheet() {
        // The sheet was built with questionList, and it is refreshed only when its size differs,
        // for example after a later page has been appended.
        if (sheetPopup is SheetDialog && questionList.size != (sheetPopup as SheetDialog).data.size) {
            (sheetPopup as SheetDialog).updateData(questionList)
        }
        sheetPopup?.show()
    }

    fun startCountdown() {
        // Calling this again cancels and restarts the same timer, so the full time starts over.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        } else {
            countDownTimer = CountDownTimer.create()
        }
        mtv_time.isVisible = true
        // 90 分钟
        mtv_time.contentText = TimeUtils.format(5400000L).toString()

        // When time runs out the code only shows a toast and "00:00". Answering goes on and
        // nothing is submitted automatically.
        countDownTimer!!.start(5400000L, object : CountDownTimer.Listener {
            override fun onTick(remainMillis: Long) {
                mtv_time.contentText = TimeUtils.format(remainMillis).toString()
            }

            override fun onComplete() {
                toast("时间到了")
                mtv_time.contentText = "00:00"

            }
        })
    }

    private fun onSheetItemSelected(pos: Int) {
        // Positions above unlockedIndex are refused, so questions must be answered in order.
        // Picking the question already shown does nothing.
        if (pos > unlockedIndex) {
            toast("请按顺序进行答题")
            return
        }

        if (currentIndex != pos) {
            currentIndex = pos
            adapter.setLastQuestion(currentIndex == questionList.size - 1)
            adapter.setReviewMode(currentIndex == 0)
            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
            updateIndexText()

            // Uses the same prefetch rule as onNextQuestion: fewer than 5 questions ahead, modes 7
            // and 8 only, no request already running.
            if (!allLoaded && (questionList.size - currentIndex < 5)) {
                if (mode == 7 || mode == 8) {
                    if (isLoading) return
                    loadQuestions()
                }
            }

        }

    }

    /**
     * Runs the base back handling directly, skipping the exam confirmation and the wrong-answer
     * upload in doOnBackPressed.
     */
    fun superOnBackPressed() = super.doOnBackPressed()

    /**
     * Empty, and called once at the end of init.
     */
    fun afterInit() {}
}
