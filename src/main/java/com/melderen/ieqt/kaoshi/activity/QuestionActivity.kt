/*
 * Shows exam questions one at a time. The questions come either from a JSON list in the launch
 * intent (mode 4) or from paged server requests that depend on mode, and the user can answer,
 * collect, mark wrong and jump between questions. The adapter only ever holds the single question
 * at currentIndex. Every way of moving (popup sheet, in-layout sheet grid, previous and next
 * buttons) swaps in that one-item list and refreshes the counter or progress bar. In paged modes
 * it fetches the next page once fewer than five questions remain ahead. Answer records build up in
 * doneSet, are mirrored as JSON into preferences under "done_question_list", and are uploaded on
 * back press before the screen closes; maxIndex limits how far forward the user may jump.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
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
import com.melderen.ieqt.kaoshi.dialog.OpenVipDialog
import com.melderen.ieqt.kaoshi.entity.DoneQuestionModel
import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.melderen.ieqt.kaoshi.entity.QuestionListModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.QuestionCollectResp
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.view.SheetDialog
import com.lxj.xpopup.core.BasePopupView
import com.melderen.ieqt.kaoshi.adapter.SheetAdapter
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import lib.base.app.core.user.UserUtils
import common.lib.core.core.util.CountDownTimer
import common.lib.core.core.util.SpUtils
import common.lib.core.core.util.TimeUtils
import base.rx.life.LifecycleBinder
import com.lxj.xpopup.XPopup
import common.ui.base.base.extension.view.singleClick
import kotlinx.android.synthetic.main.activity_question.*
import net.http.request.HttpClient
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor
import rxhttp.wrapper.utils.GsonUtil

/**
 * Implements the adapter's action callbacks, so answer, collect, navigation, image and text events
 * from the single visible question item all land in this activity.
 */
class QuestionActivity : AdActivity(), QuestionAdapter.QuestionActionListener {

    companion object {
        /**
         * Private constant exposed through requestCode; startFromContext uses it when the caller
         * is an Activity.
         */
        private val REQUEST_CODE = 105931

        /**
         * Sends only name, mode, type and subjectType, so currentIndex starts at 0 and questions
         * are fetched from the server. In mode 4 the missing "data" extra makes init show an error
         * toast and finish.
         */
        fun startFromContext(
            context: Context,
            name: String,
            mode: Int,
            type: Int,
            subjectType: Int
        ) {
            val intent = Intent(context, QuestionActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("mode", mode)
            intent.putExtra("type", type)
            intent.putExtra("subjectType", subjectType)
            // startActivityForResult exists only on Activity, so a non-Activity context falls back
            // to a plain start and can receive no result.
            if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
        }

        /**
         * Used for reviewing a given list. The list travels as a Gson JSON string in "data" and is
         * parsed back in init's mode 4 branch, and "position" becomes the first question shown. On
         * back press the edited list can come back as the "data" result.
         */
        fun startWithData(
            context: Activity,
            name: String,
            mode: Int,
            type: Int,
            subjectType: Int,
            index: Int,
            questionList: List<QuestionModel>
        ) {
            val intent = Intent(context, QuestionActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("mode", mode)
            intent.putExtra("type", type)
            intent.putExtra("subjectType", subjectType)
            intent.putExtra("position", index)
            intent.putExtra("data", GsonUtil.toJson(questionList))
            context.startActivityForResult(intent, 100024)
        }

        /**
         * Same extras as startFromContext but always a plain start, so the results set in
         * doOnBackPressed reach no caller.
         */
        fun startWithoutActivityResult(
            context: Context,
            name: String,
            mode: Int,
            type: Int,
            subjectType: Int
        ) {
            val intent = Intent(context, QuestionActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("mode", mode)
            intent.putExtra("type", type)
            intent.putExtra("subjectType", subjectType)
            context.startActivity(intent)
        }

        /**
         * Lets callers match this screen's request code in their own result handling.
         */
        val requestCode: Int get() = REQUEST_CODE
    }

    /** 答案是否有修改过 */
    private var answerChanged: Boolean = false

    /** 是否正在加载中 */
    private var isLoading: Boolean = false

    /** 当前题目位置 */
    internal var currentIndex: Int = 0

    /** 最右边可做的题目索引 */
    private var maxIndex: Int = 0

    /** 页数 */
    private var page: Int = 1

    /** 页面大小 */
    private val pageSize: Int = 20

    /** 是否没有更多的数据了 */
    private var noMoreData: Boolean = false

    /** 环节时间 */
    private var activityStartTime: Long = 0

    /** 适配器 */
    private lateinit var adapter: QuestionAdapter

    /** 数据集合 */
    private val questionList: MutableList<QuestionModel> = mutableListOf()
    /**
     * Read-only view over the same backing list, so other classes in the module see pages appended
     * later.
     */
    internal val dataList: List<QuestionModel> get() = questionList

    /**
     * Chooses the data source and several gates. Mode 4 reads the intent list; 1 and 2 fetch
     * random sets and start a timer; 5, 6 and 7 and the default branch fetch pages of pageSize.
     * The free-answer limit is checked only in modes 0, 3, 7 and 8.
     */
    private var mode: Int = 0
    /**
     * Defaults to 1 when the extra is absent; a value of 0 makes init abort. It is sent as "type",
     * or as "subjectType" in mode 7.
     */
    private var type: Int = 0
    /**
     * Sent as "cascadeType" for uploads and resets, and as "id" in mode 7.
     */
    private var subjectType: Int = 0

    /** 计时器 */
    private var countDownTimer: CountDownTimer? = null

    /** 选择答题卡dialog */
    private var sheetDialog: BasePopupView? = null

    /** 上次点击时间 */
    private var lastClickTime: Long = 0

    /**
     * Built in initLayoutManager before initListView attaches it to rv_list; internal so other
     * classes in the module can use it.
     */
    internal lateinit var layoutManager: LinearLayoutManager

    override fun getLayoutId() = R.layout.activity_question

    /** 答题卡适配器 */
    private lateinit var sheetAdapter: SheetAdapter

    /**
     * Comes from the server's first page, or is the list size in mode 4. updateProgressBar swaps 0
     * for 1 as the bar maximum.
     */
    private var total: Int = 0
    /**
     * Count of questions the server reports as already done; it is added to currentIndex for the
     * progress display.
     */
    private var doneSize: Int = 0

    /**
     * Before adding, onSubmitAnswer and onAddWrongClick remove any record with the same
     * teacherCertificationId, so each question keeps only its latest record.
     */
    private val doneSet: HashSet<DoneQuestionModel> = hashSetOf()
    /**
     * Created near the end of init, so it is null before then; every later use goes through ?.
     * except init's own reads.
     */
    private var spUtils: SpUtils? = null
    fun getSpUtils() = spUtils

    /**
     * Reads the extras first and stops early on bad input, then builds the top bar, list and popup
     * sheet, and only then picks the data source by mode. Pending records from earlier sessions
     * are merged into doneSet last, so they are uploaded together with new ones on exit.
     */
    override fun init() {
        mode = intent.getIntExtra("mode", 0)
        type = intent.getIntExtra("type", 1)
        subjectType = intent.getIntExtra("subjectType", 0)
        currentIndex = intent.getIntExtra("position", 0)
        // A type of 0 is rejected before any view is wired; the return skips the rest of setup.
        if (type == 0) {
            Toast.makeText(App.context, "数据有误！！！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Start of the session; goToNextQuestion passes the elapsed milliseconds to the result
        // screen.
        activityStartTime = System.currentTimeMillis()
        // Falls back to a default title when no name extra was given.
        val name = intent.getStringExtra("name") ?: "练习"
        topBar.setTitle(name)
        topBar.addLeftImageButton(R.drawable.back_icon, R.id.top_bar_left_back).apply {
            singleClick { onBackPressed() }
        }
        topBar.addRightTextButton("题目报错", R.id.topbar_right_txt_btn).apply {
            textSize = 12F
            textColor = Color.parseColor("#CE192F")
            // 题目报错
            setOnClickListener(FeedbackClickListener(this, 200L, this@QuestionActivity))
        }
        // 答题卡
        topBar.addRightImageButton(R.mipmap.icon_sheet, R.id.topbar_right_sheet_btn).apply {
            setOnClickListener(ToggleSheetClickListener(this, 200L, this@QuestionActivity))
        }
        initListView()
        // The popup answer sheet is built once and cannot be dismissed by touching outside or
        // pressing back. Its item taps go through setPageIndex, which applies the VIP and in-order
        // checks.
        val popupBuilder = XPopup.Builder(this)
        popupBuilder.dismissOnTouchOutside(false).dismissOnBackPressed(false)
        // Receives the live questionList; showSheetDialog pushes it again with updateData when the
        // sizes differ.
        val answerSheetPopup = SheetDialog(this, questionList).addDialogClick { index -> setPageIndex(index) }
        sheetDialog = popupBuilder.asCustom(answerSheetPopup)
        // Review mode: the whole list is already known, so nothing is fetched and no page or timer
        // state is used.
        if (mode == 4) {
            val dataJson = intent.getStringExtra("data") ?: ""
            if (dataJson.isEmpty()) {
                Toast.makeText(App.context, "数据错误！", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // The anonymous TypeToken keeps the generic element type, so Gson builds QuestionModel
            // objects rather than plain maps.
            val list: List<QuestionModel> =
                GsonUtil.fromJson(dataJson, object : TypeToken<List<QuestionModel>>() {}.type)
            questionList.addAll(list)
            if (questionList.isEmpty()) {
                Toast.makeText(App.context, "数据错误！！", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // Both adapter flags are recomputed at every index change: "last" only at size - 1,
            // and review mode only when on the first question.
            adapter.setLastQuestion(currentIndex == questionList.size - 1)
            adapter.setReviewMode(currentIndex == 0)
            // The adapter always shows exactly one question; moving means replacing its list with
            // the newly selected item.
            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
            // No server count exists in this mode, so the total is the list length.
            total = questionList.size
            // every question of a handed-in list may be opened from the sheet
            maxIndex = questionList.size - 1
            // Modes 4, 1 and 2 show the "n/size" counter instead of the progress bar and question
            // label.
            ll_index.visibility = View.VISIBLE
            viewDoneProgress.visibility = View.GONE
            tvTopicPosition.visibility = View.GONE
            updateProgressOrIndex()
        } else if (mode == 1 || mode == 2) {
            ll_index.visibility = View.VISIBLE
            viewDoneProgress.visibility = View.GONE
            tvTopicPosition.visibility = View.GONE
            // Starts with page 1, which replaces questionList and sets total, doneSize and, for
            // these modes, the timer.
            loadQuestions()
        } else {
            ll_index.visibility = View.GONE
            viewDoneProgress.visibility = View.VISIBLE
            tvTopicPosition.visibility = View.VISIBLE
            loadQuestions()
        }
        bindBottomViews()
        initSheet()
        // Records left over from an earlier session are restored here, so they are uploaded on the
        // next exit.
        spUtils = SpUtils(mContext, "sp_name_constant")
        val allDoneSet = spUtils!!.getString("done_question_list", "")
        // An empty string means nothing is pending, and the JSON is parsed only otherwise.
        if (!allDoneSet.isNullOrEmpty()) {
            val done = GsonUtil
                .fromJson<HashSet<DoneQuestionModel>?>(spUtils!!.getString("done_question_list", ""), object : TypeToken<HashSet<DoneQuestionModel>>() {}.type)
            if (!done.isNullOrEmpty()) {
                doneSet.addAll(done)
            }
        }
    }

    /**
     * The layout manager has to exist before it is assigned. Turning off change animations keeps
     * the payload updates from notifyItemChanged from cross-fading the item. PagerSnapHelper snaps
     * scrolling to one item at a time.
     */
    private fun initListView() {
        initLayoutManager()
        adapter = QuestionAdapter(mode, this)
        rv_list.layoutManager = layoutManager
        (rv_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_list.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(rv_list)
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                }
            }
        })
    }

    /**
     * Overrides smoothScrollToPosition to use one reused scroller that aligns the target item's
     * top with the list's top (SNAP_TO_START).
     */
    private fun initLayoutManager() {
        val smoothScroller = object : LinearSmoothScroller(mContext) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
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

    /**
     * Sets up the in-layout sheet grid with 10 columns. Taps are bounded by maxIndex, and picking
     * a different question swaps the shown item like the other navigation paths.
     */
    private fun initSheet() {
        sheetAdapter = SheetAdapter()
        rv_sheet.layoutManager = GridLayoutManager(this, 10, GridLayoutManager.VERTICAL, false)
        rv_sheet.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Child positions above 9 are in the second row or later, e.g. position 10 starts
                // row two, so only those rows get 20dp top spacing; every cell gets 5dp on each
                // side.
                if (parent.getChildLayoutPosition(view) > 9) {
                    outRect.top = resources
                        .getDimensionPixelSize(R.dimen.dp_20)
                }
                outRect.left = resources
                    .getDimensionPixelSize(R.dimen.dp_5)
                outRect.right = resources
                    .getDimensionPixelSize(R.dimen.dp_5)
            }
        })
        rv_sheet.adapter = sheetAdapter
        sheetAdapter.addChildClickViewIds(R.id.sheet_text)
        sheetAdapter.setOnItemChildClickListener { _, _, i ->
            if (i > maxIndex) {
                Toast.makeText(this@QuestionActivity, "请按顺序进行答题", Toast.LENGTH_SHORT).show()
                return@setOnItemChildClickListener
            }
            // The sheet is hidden before the same-index check, so tapping the current question
            // still closes it.
            cl_sheet.visibility = View.GONE
            bg_black.visibility = View.GONE
            if (currentIndex == i) {
                return@setOnItemChildClickListener
            }
            currentIndex = i
            adapter.setLastQuestion(currentIndex == questionList.size - 1)
            adapter.setReviewMode(currentIndex == 0)
            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
            updateProgressOrIndex()
            // Fetches ahead when fewer than five questions remain, e.g. size 20 and currentIndex
            // 16 gives 4 and loads the next page. Here this applies only to modes 0, 3, 5 and 6,
            // and not while a load is running.
            if (!noMoreData && questionList.size - currentIndex < 5 && (mode == 0 || mode == 3 || mode == 5 || mode == 6)) {
                if (isLoading) {
                    return@setOnItemChildClickListener
                }
                loadQuestions()
            }
        }
    }

    /**
     * Both the dimmed background and the close button hide the in-layout sheet.
     */
    private fun bindBottomViews() {
        bg_black.setOnClickListener(HideSheetPlainClickListener(bg_black, 200L, this))
        sheet_close.setOnClickListener(HideSheetClickListener(sheet_close, 200L, this))
    }

    /**
     * Modes 1, 2 and 4 show a position counter; every other mode shows overall progress.
     */
    private fun updateProgressOrIndex() {
        if (mode == 1 || mode == 2 || mode == 4) {
            // One-based display, e.g. currentIndex 4 in a list of 20 shows "5/20".
            mtv_index.setContentText("${currentIndex + 1}/${questionList.size}")
        } else {
            updateProgressBar()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgressBar() {
        // 进度条
        progressBar.max = if (total == 0) 1 else total
        // Progress counts questions done earlier plus the current position, e.g. doneSize 12 and
        // currentIndex 3 give progress 15, "15/total" and label question 16.
        val done = doneSize + currentIndex
        progressBar.progress = done
        tvTotalTopic.text = "$done/$total"
        tvTopicPosition.text = "第${done + 1}题："
    }

    /**
     * Callback of the popup sheet. The checks run in this order: the free-limit dialog when index
     * is at or beyond maxIndex in modes 0, 3 and 7 for a non-VIP with freeCount at 30 or more;
     * then the in-order toast; then a no-op for the current index. E.g. with maxIndex 5, a VIP
     * tapping 6 gets the toast, while a non-VIP at the limit tapping 5 gets the dialog.
     */
    private fun setPageIndex(index: Int) {
        if (index >= maxIndex) {
            if ((mode == 0 || mode == 3 || mode == 7) && PracticeActivity.freeCount >= 30 && !UserUtils.getInstance().isVip) {
                // 非会员
                OpenVipDialog(mContext, "非会员用户仅可刷30题，开通会员享更多题目") { VipCenterActivity.start(mContext) }.show()
                return
            }
        }
        if (index > maxIndex) {
            Toast.makeText(this, "请按顺序进行答题", Toast.LENGTH_SHORT).show()
            return
        }
        if (currentIndex == index) {
            return
        }
        currentIndex = index
        adapter.setLastQuestion(index == questionList.size - 1)
        adapter.setReviewMode(currentIndex == 0)
        adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
        updateProgressOrIndex()
        // Prefetch rule as in the sheet grid, but here modes 7 and 8 also qualify.
        if (!noMoreData && questionList.size - currentIndex < 5 && (mode == 0 || mode == 3 || mode == 5 || mode == 6 || mode == 7 || mode == 8)) {
            if (isLoading) {
                return
            }
            loadQuestions()
        }
    }

    /**
     * isLoading is set first, and every navigation prefetch checks it, so only one request runs at
     * a time. The page is sent in modes 5, 6, 7 and the default branch; modes 1 and 2 send no
     * page.
     */
    private fun loadQuestions() {
        isLoading = true
        showLoading("拉取题目中...")
        // Each branch below sets the endpoint and its parameters.
        val request = HttpClient.post("")
        when (mode) {
            1 -> {
                request.setUrl("api/teacherCertification/getQuestionListOnRandom/v1")
                request.add("userId", UserUtils.getInstance().userId)
                request.add("type", type)
            }
            2 -> {
                request.setUrl("api/teacherCertification/getQuestionListOnRandomTest/v1")
                request.add("userId", UserUtils.getInstance().userId)
                request.add("type", type)
            }
            5 -> {
                request.setUrl("api/teacherCertification/getWrongListOnPage/v1")
                request.add("page", page)
                request.add("limit", pageSize)
                request.add("userId", UserUtils.getInstance().userId)
                request.add("type", type)
            }
            6 -> {
                request.setUrl("api/teacherCertification/getCollectListOnPage/v1")
                request.add("page", page)
                request.add("limit", pageSize)
                request.add("userId", UserUtils.getInstance().userId)
                request.add("type", type)
            }
            7 -> {
                request.setUrl("api/teacherCertification/getPaperTypeList")
                request.add("page", page)
                request.add("limit", pageSize)
                request.add("userId", UserUtils.getInstance().userId)
                // In this mode type is sent as "subjectType" and subjectType as "id".
                request.add("subjectType", type)
                request.add("id", subjectType)
            }
            else -> {
                request.setUrl("api/teacherCertification/getCertificationQuestionList/v1")
                request.add("page", page)
                request.add("limit", pageSize)
                request.add("userId", UserUtils.getInstance().userId)
                request.add("type", type)
            }
        }
        // Both the success and error callbacks clear isLoading and hide the loading view, so a
        // later prefetch can run.
        request.asClass(QuestionListModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ data: QuestionListModel ->
                hideLoading()
                isLoading = false
                if (data.code == 200) {
                    // 成功
                    val list = data.data
                    // An empty first page shows the "none" view. An empty later page marks the end
                    // only in modes 0, 3 and 7, so modes 5 and 6 keep noMoreData false.
                    if (list.isNullOrEmpty()) {
                        // 暂无题目
                        if (page == 1) {
                            Toast.makeText(this, "暂无题目，请稍后重试", Toast.LENGTH_SHORT).show()
                            tv_none.visibility = View.VISIBLE
                        } else {
                            if (mode == 0 || mode == 3 || mode == 7) {
                                noMoreData = true
                            }
                        }
                        return@subscribe
                    }
                    // Null text fields become empty strings, so bindings and the
                    // answer-to-selection comparison in onSubmitAnswer never see null.
                    for (i in list) {
                        if (i.answer == null) {
                            i.answer = ""
                        }
                        if (i.analysis == null) {
                            i.analysis = ""
                        }
                        if (i.optionA == null) {
                            i.optionA = ""
                        }
                        if (i.optionB == null) {
                            i.optionB = ""
                        }
                        if (i.optionC == null) {
                            i.optionC = ""
                        }
                        if (i.optionD == null) {
                            i.optionD = ""
                        }
                        if (i.optionE == null) {
                            i.optionE = ""
                        }
                        if (i.question == null) {
                            i.question = ""
                        }
                    }
                    // The first page replaces the list while keeping currentIndex from the intent
                    // (0 by default), so that index must fall within the page.
                    if (page == 1) {
                        // 第一页
                        questionList.clear()
                        questionList.addAll(list)
                        adapter.setLastQuestion(currentIndex == questionList.size - 1)
                        adapter.setReviewMode(currentIndex == 0)
                        total = data.total
                        doneSize = data.doneSize
                        updateProgressOrIndex()
                        if (mode == 1 || mode == 2) {
                            // Only modes 1 and 2 get a countdown, started each time a first page
                            // arrives.
                            initTimer()
                        }
                        adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
                        // maxIndex moves to the first unfinished question of the fresh list, in a
                        // separate thread.
                        Thread { refreshMaxIndex() }.start()
                    } else {
                        questionList.addAll(list)
                    }
                    // The page advances only after a non-empty success, so a failed or empty
                    // request asks for the same page again next time.
                    page++
                } else {
                    Toast.makeText(
                        this@QuestionActivity, "题目拉取出错",
                        Toast.LENGTH_SHORT
                    ).show()
                    // A failed fetch closes the screen only when nothing has been loaded;
                    // questions already shown stay usable.
                    if (questionList.isEmpty()) {
                        finish()
                    }
                }
            }) { throwable: Throwable ->
                hideLoading()
                Toast.makeText(this@QuestionActivity, "题目拉取出错！", Toast.LENGTH_SHORT).show()
                isLoading = false
                if (questionList.isEmpty()) {
                    finish()
                }
            }
    }

    /**
     * Finds the first question not yet finished, e.g. flags [true, true, false, ...] set maxIndex
     * to 2. If all are finished, maxIndex keeps its old value.
     */
    private fun refreshMaxIndex() {
        for (i in 0 until questionList.size) {
            if (!questionList[i].isFinished) {
                maxIndex = i
                break
            }
        }
    }

    /**
     * Keeps one timer object and cancels any running countdown before restarting it. Mode 1 runs
     * 30 minutes (1,800,000 ms) and otherwise 60 minutes. When time runs out, it only shows a
     * toast and sets the display to "00:00".
     */
    private fun initTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        } else {
            countDownTimer = CountDownTimer.create()
        }
        mtv_time.visibility = View.VISIBLE
        // The arithmetic is done in Int and then widened; 3,600,000 fits well within Int range.
        val time: Long = if (mode == 1) (30 * 60 * 1000).toLong() else (60 * 60 * 1000).toLong()
        mtv_time
            .setContentText(TimeUtils.format(time).toString())
        countDownTimer!!.start(time, object : CountDownTimer.Listener {
            override fun onTick(millisUntilFinished: Long) {
                mtv_time
                    .setContentText(
                        TimeUtils.format(millisUntilFinished).toString()
                    )
            }

            override fun onComplete() {
                // 时间到
                Toast.makeText(this@QuestionActivity, "时间到了", Toast.LENGTH_SHORT).show()
                mtv_time.setContentText("00:00")
            }
        })
    }

    /**
     * Uploads pending records first, and only inside the callback sets the result and finishes. So
     * the result is set before the activity closes whatever the upload outcome. Mode 4 returns the
     * edited list only when answerChanged; modes 5 and 6 return OK with no data.
     */
    override fun doOnBackPressed() {
        upLoadFinishedQuestion {
            if (mode == 4 && answerChanged) {
                // 返回结果
                val intent = Intent()
                val data = GsonUtil.toJson(questionList)
                intent.putExtra("data", data)
                setResult(RESULT_OK, intent)
            } else if (mode == 5 || mode == 6) {
                setResult(RESULT_OK)
            }
            super.doOnBackPressed()
        }
    }

    /** 提交本地记录的已做题目，完成后执行 [event] */
    fun upLoadFinishedQuestion(event: () -> Unit) {
        // Reads the pending records from preferences, not from doneSet, and runs event immediately
        // when there are none. On code 200 or 201 the local records are cleared. On any other code
        // or an error they are kept for the next exit, but event still runs, so leaving the screen
        // is never blocked.
        val doneJson = spUtils?.getString("done_question_list", "") ?: ""
        if (doneJson.isEmpty()) {
            event()
            return
        }
        Log.e("QuestionAdapter", "tempList: $doneJson")
        showLoading("提交中...")
        val request = HttpClient.post("api/teacherCertification/addTeacherCertificationDone/v1")
        request.add("cascadeType", subjectType)
        request.add("userId", UserUtils.getInstance().userId)
        request.add("doneQuestionsGraduateList", doneJson)
        request.asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ result: HttpResult ->
                if (result.code == 200) {
                    doneSet.clear()
                    spUtils?.put("done_question_list", "")
                    // Takes the reset path when the list is exhausted (noMoreData) or the reset
                    // flag is already true. Otherwise it broadcasts the answer-finish event and
                    // continues at once.
                    if (!noMoreData && spUtils?.getBoolean("need_reset_order", false) != true) {
                        hideLoading()
                        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_ANSWER_FINISH))
                        event()
                        return@subscribe
                    }
                    // The flag is stored before the reset request, so it persists if the reset
                    // fails.
                    spUtils?.put("need_reset_order", true)
                    // A successful reset clears the flag; the exit continues either way.
                    resetQuestionDoneStatus(UploadFinishedListener(this, event))
                } else if (result.code == 201) {
                    // Code 201 clears records and broadcasts like 200, but never triggers the
                    // reset.
                    hideLoading()
                    doneSet.clear()
                    spUtils?.put("done_question_list", "")
                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_ANSWER_FINISH))
                    event()
                } else {
                    hideLoading()
                    Toast.makeText(this, "记录暂未提交(01)：" + result.msg, Toast.LENGTH_SHORT).show()
                    event()
                }
            }) { throwable: Throwable ->
                hideLoading()
                Toast.makeText(this, "记录暂未提交(02)：" + throwable.message, Toast.LENGTH_SHORT).show()
                event()
            }
    }

    /** 重置题目的做题状态，[callback] 返回是否成功 */
    fun resetQuestionDoneStatus(callback: (Boolean) -> Unit) {
        val request = HttpClient.post("api/teacherCertification/resetQuestionDoneStatus/v1")
        request.add("userId", UserUtils.getInstance().userId)
        request.add("cascadeType", subjectType)
        request.add("subjectType", type)
        request.asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ result: HttpResult ->
                if (result.code == 200) {
                    callback(true)
                } else {
                    callback(false)
                }
            }) { throwable: Throwable ->
                callback(false)
            }
    }

    /**
     * i is the adapter position, and since the adapter holds one item it is normally 0; negative
     * positions are ignored. Question types 1, 2 and 4 are graded by exact string equality of
     * answer and selectOptions, e.g. "AB" against "AB" is correct. Every other type stays
     * incorrect and is flagged for the wrong list.
     */
    override fun onSubmitAnswer(i: Int) {
        Log.d("QuestionAdapter", "clickSubmit: ")

        if (i < 0) {
            return
        }
        val item = adapter.getItem(i)

        item.isFinished = true
        item.isCorrect = false
        when (item.quesType) {
            1, 2 -> item.isCorrect = item.answer == item.selectOptions
            4 -> item.isCorrect = item.answer == item.selectOptions
        }
        item.isNeedAddWrong = !item.isCorrect
        adapter.setLastQuestion(currentIndex == questionList.size - 1)
        adapter.setReviewMode(currentIndex == 0)
        // Payload 2 lets the adapter rebind only the answered state rather than the whole item.
        adapter.notifyItemChanged(i, 2)

        // 最大的下标
        maxIndex = questionList.indexOf(item) + 1
        if (mode == 0 || mode == 3 || mode == 7) {
            // 统计答题数量
            PracticeActivity.freeCount++
        }
        // 先移除重复请求的题目
        if (doneSet.isNotEmpty()) {
            // Removes the earlier record for this question so the new one replaces it. The break
            // stops iterating right after the removal, since continuing over a modified HashSet
            // would throw ConcurrentModificationException.
            showProgress()
            for (done in doneSet) {
                if (done.teacherCertificationId == item.id) {
                    doneSet.remove(done)
                    break
                }
            }
            hideLoading()
        }
        val doneModel = DoneQuestionModel()
        doneModel.teacherCertificationId = item.id
        doneModel.quesType = item.quesType
        doneModel.subjectType = item.subjectType
        doneModel.type = item.type
        doneModel.cascadeType = item.paperId
        // 1 marks a correct answer and 0 an incorrect one.
        doneModel.resultStatus = if (!item.isNeedAddWrong && item.isCorrect) {
            1
        } else {
            0
        }
        doneSet.add(doneModel)
        Log.d("QuestionAdapter", "clickSubmit: $doneSet")
        // Written after every submission, so records survive until the upload in
        // upLoadFinishedQuestion succeeds.
        spUtils?.put("done_question_list", GsonUtil.toJson(ArrayList(doneSet)))
    }

    /**
     * Replaces this question's record the same way as onSubmitAnswer, but the status depends only
     * on isNeedAddWrong. The toast is shown every time, and in mode 4 the change is reported back
     * on exit.
     */
    override fun onAddWrongClick(i: Int) {
        val item = adapter.getItem(i)
        if (doneSet.isNotEmpty()) {
            showProgress()
            for (done in doneSet) {
                if (done.teacherCertificationId == item.id) {
                    doneSet.remove(done)
                    break
                }
            }
            hideLoading()
        }
        val doneModel = DoneQuestionModel()
        doneModel.teacherCertificationId = item.id
        doneModel.quesType = item.quesType
        doneModel.subjectType = item.subjectType
        doneModel.type = item.type
        doneModel.cascadeType = item.paperId
        doneModel.resultStatus = if (!item.isNeedAddWrong) 1 else 0
        doneSet.add(doneModel)
        Log.d("QuestionAdapter", "addWrongList: $doneSet")
        spUtils?.put("done_question_list", GsonUtil.toJson(ArrayList(doneSet)))
        Toast.makeText(this, "成功加入错题集", Toast.LENGTH_SHORT).show()
        if (mode == 4) {
            answerChanged = true
        }
    }

    /**
     * Selection state lives on the model; the adapter redraws it from there.
     */
    override fun onQuestionClick(item: QuestionModel, position: Int) {
        item.selectOption(position)
    }

    override fun onNavigate(id: Int) {
        // 2, 3: the first and second buttons go back; 4: next
        if (id == 4) goToNextQuestion() else clickPrevious(id)
    }

    /**
     * Same as a navigation id of 4.
     */
    override fun onNextClick() = goToNextQuestion()

    /**
     * Toggles collection: a current status of 1 requests 0, and any other value requests 1.
     * "source" is 1 only in mode 8. On success the status returned by the server is stored, not
     * the requested one. Payload 1 lets the adapter rebind only the collect state.
     */
    override fun onCollectClick(i: Int) {
        if (i < 0) {
            return
        }
        val item = adapter.getItem(i)
        val collectStatus = if (adapter.data[i].collectStatus == 1) {
            // 取消
            0
        } else { // 收藏
            1
        }
        showLoading("收藏中...")
        val request = HttpClient.post("api/teacherCertification/addOrDelCollectQuestionsGraduate/v1")
        request.add("userId", UserUtils.getInstance().userId)
        request.add("teacherCertificationId", item.id)
        request.add("collectStatus", collectStatus)
        request.add("source", if (mode == 8) 1 else 0)
        request.add("type", adapter.data[i].type)
        request.add("quesType", adapter.data[i].quesType)
        request.add("subjectType", adapter.data[i].subjectType)
        request.asClass(QuestionCollectResp::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ data: QuestionCollectResp ->
                hideLoading()
                if (data.code == 200) {
                    adapter.data[i].collectStatus = data.data
                    adapter.notifyItemChanged(i, 1)
                    if (mode == 4) {
                        answerChanged = true
                    }
                    if (data.data == 1) {
                        showInfoTip(topBar, "已收藏")
                    } else {
                        showInfoTip(topBar, "取消收藏")
                    }
                } else {
                    showErrorTip(topBar, data.msg)
                }
            }) { throwable: Throwable ->
                hideLoading()
                showErrorTip(topBar, "操作失败")
            }
    }

    /**
     * Posted to the top bar so the change runs after the current event finishes. Going back needs
     * no maxIndex check, and the first question shows a toast instead.
     */
    private fun clickPrevious(i: Int) {
        topBar.post {
            if (currentIndex == 0) {
                Toast.makeText(this, "已经是第一题了", Toast.LENGTH_SHORT).show()
                return@post
            }
            currentIndex--
            adapter.setLastQuestion(currentIndex == questionList.size - 1)
            adapter.setReviewMode(currentIndex == 0)
            updateProgressOrIndex()
            adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
        }
    }

    /**
     * At the last question, mode 4 only shows a toast; other modes open the result screen with
     * elapsed time and the list, then run the upload-and-exit path. Otherwise moving forward is
     * allowed outside modes 0, 3, 7 and 8, under 30 free answers, for VIPs, or when currentIndex <
     * maxIndex - 1. E.g. with maxIndex 10, index 8 may advance while index 9 is blocked for a
     * non-VIP at the limit.
     */
    fun goToNextQuestion() {
        topBar.post {
            if (currentIndex == questionList.size - 1) {
                if (mode == 4) {
                    Toast.makeText(this, "已经是最后一题了", Toast.LENGTH_SHORT).show()
                    return@post
                }
                QuestionResultActivity.start(
                    this, intent.getStringExtra("name") ?: "",
                    mode, type, subjectType,
                    System.currentTimeMillis() - activityStartTime, questionList
                )
                doOnBackPressed()
                return@post
            }
            if ((mode != 0 && mode != 3 && mode != 8 && mode != 7) || PracticeActivity.freeCount < 30
                || UserUtils.getInstance().isVip || currentIndex < maxIndex - 1
            ) {
                currentIndex++
                adapter.setLastQuestion(currentIndex == questionList.size - 1)
                adapter.setReviewMode(currentIndex == 0)
                updateProgressOrIndex()
                adapter.setNewInstance(mutableListOf(questionList[currentIndex]))
                // Prefetch when fewer than five remain, for modes 0, 3, 5, 6 and 7.
                if (!noMoreData && questionList.size - currentIndex < 5 && (mode == 0 || mode == 3 || mode == 5 || mode == 6 || mode == 7)) {
                    if (isLoading) {
                        return@post
                    }
                    loadQuestions()
                }
                return@post
            }
            // 非会员
            OpenVipDialog(mContext, "非会员用户仅可刷30题，开通会员享更多题目") { VipCenterActivity.start(mContext) }.show()
        }
    }

    /**
     * Ignores taps within 300 ms of the last opened preview. lastClickTime is updated only after a
     * launch, so the first tap always opens.
     */
    override fun onAnswerSelected(url: String) {
        // 点击图片,查看大图
        if ((System.currentTimeMillis() - lastClickTime) < 300) // 如果单位时间内多次点击 小于300毫秒 不处理
        {
            return
        }
        startActivity(Intent(this@QuestionActivity, PreviewImageActivity::class.java).apply {
            putExtra("MediaPickerPreviewOptions", MediaPickerPreviewParameter().path(url))
        })
        lastClickTime = System.currentTimeMillis()
    }

    override fun onEditTextChanged(content: String) {
        // Stored on the list object that the adapter is showing, so the text is kept when
        // navigating away and back.
        questionList[currentIndex].editContent = content
    }

    /**
     * Always opens the popup sheet; it never hides it.
     */
    fun toggleAnswerSheet() {
        showSheetDialog()
    }

    private fun showSheetDialog() {
        // Re-sends the list when its size differs from the popup's copy, e.g. after a later page
        // was appended.
        if (sheetDialog is SheetDialog) {
            if (questionList.size != (sheetDialog as SheetDialog).data.size) {
                (sheetDialog as SheetDialog).updateData(questionList)
                Log.d("updateData", "showSheet: " + (sheetDialog as SheetDialog).data.size)
            }
        }
        sheetDialog?.show()
    }

    /**
     * Hides the in-layout sheet and its background, not the popup sheet.
     */
    private fun hideSheetDialog() {
        cl_sheet.visibility = View.GONE
        bg_black.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the countdown callbacks from writing to views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches with more than one pointer are consumed here; single-pointer events go to the
        // default handling.
        if (event != null && event.pointerCount > 1) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
