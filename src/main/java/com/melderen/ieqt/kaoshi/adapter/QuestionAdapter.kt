/*
 * Binds each QuestionModel into one exam-question card. The card has a WebView for the question
 * HTML, a collect button, and an answer area that is either an option list (types 1, 2 and 4) or a
 * free-text box (any other type), plus a row of navigation buttons. A full bind runs convert,
 * which calls bindCollect, bindQuestion and bindExtra. bindQuestion hands finished items to
 * bindQuestionDetail, which hides the submit buttons and shows the correct answer, the user's
 * answer and the analysis. Partial refreshes arrive as Int payloads 1, 2 or 3 and rebind only the
 * matching part. User actions go out through QuestionActionListener, and the card is redrawn from
 * whatever the item holds afterwards.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.common.util.ImageJsBridge
import com.app.base.common.util.JsImageInterface
import app.util.view.ViewClickUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.entity.OptionModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.view.MultipleTextView
import com.melderen.ieqt.kaoshi.view.MyWebView
import com.melderen.ieqt.kaoshi.view.RadiusTextView
import com.melderen.ieqt.kaoshi.R
import common.ui.base.base.extension.view.singleClick
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * mode is only compared with 4, when deciding whether the next button shows on the last question.
 * listener receives every click and edit from every card.
 */
class QuestionAdapter(
    private val mode: Int,
    val listener: QuestionActionListener
) : BaseQuickAdapter<QuestionModel, BaseViewHolder>(R.layout.item_question) {

    /**
     * Read only while a card is bound: when true, bindQuestionDetail hides the second navigation
     * button. Cards already on screen keep their old state until they are rebound.
     */
    private var isReviewMode = false  // 是否是查看已做试题模式
    /**
     * Shared by every card, not stored per item, so the caller must set it to match the question
     * about to be bound. It changes only the detail view's next button: hidden when mode is 4,
     * otherwise shown with a different label.
     */
    private var isLastQuestion = false

    /**
     * Only stores the flag. Nothing is redrawn until the caller notifies the adapter.
     */
    fun setReviewMode(reviewMode: Boolean) {
        isReviewMode = reviewMode
    }

    /**
     * Only stores the flag, like setReviewMode. A visible card needs a rebind (for example payload
     * 2) to pick it up.
     */
    fun setLastQuestion(lastQuestion: Boolean) {
        isLastQuestion = lastQuestion
    }

    /**
     * Reads button.isEnabled, so callers set isEnabled first and call this afterwards. In the
     * disabled branch the pressed fill equals the normal fill, so touching a disabled button gives
     * no visual feedback.
     */
    fun styleButton(button: RadiusTextView) {
        if (button.isEnabled) {
            // 正常状态样式（可点击）
            button.setFillColor(Color.parseColor("#65C5AF"))
            button.setFillSelectColor(Color.parseColor("#8865C5AF"))
            button.setTextColor(Color.WHITE)
        } else {
            // 禁用状态样式
            button.setFillColor(Color.parseColor("#DDDDDD"))
            button.setFillSelectColor(Color.parseColor("#DDDDDD"))
            button.setTextColor(Color.parseColor("#2D2D2D"))
        }
    }

    /**
     * Full bind of one card: header, collect state, answer area and extras, in that order.
     */
    override fun convert(holder: BaseViewHolder, item: QuestionModel) {
        // Marks the holder as not recyclable, so these views and the WebViews, clients and
        // TextWatcher attached below are never handed to a different question.
        holder.setIsRecyclable(false)
        holder.setText(R.id.tvQuestionType, getQuestionTypeName(item.quesType))
        val questionTitle = holder.getView<WebView>(R.id.questionTitle)
        // The question is loaded as an inline HTML string produced by ImageJsBridge.wrapHtml from
        // item.question, not from a URL.
        questionTitle.loadData(ImageJsBridge.wrapHtml(item.question), "text/html", "UTF-8")
        questionTitle.settings.apply {
            // 启用JavaScript
            javaScriptEnabled = true
            // 自适应屏幕宽度（避免内容超出边界）
            useWideViewPort = true
            loadWithOverviewMode = true
            // 内容按窄列排版
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        }
        // Renders the WebView without a separate hardware or software layer.
        questionTitle.setLayerType(View.LAYER_TYPE_NONE, null)
        // 点击页面中的链接时不打开外部浏览器
        questionTitle.webViewClient = object : WebViewClient() {
            // Returning true claims every navigation, so a link tapped inside the question loads
            // nothing and the page stays as it is.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // 表示此事件在此处被处理
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            // Returning null lets the WebView fetch every sub-resource itself, with no
            // interception.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                return null
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }
        // "imagelistner"是页面脚本调用原生代码时所用的对象名
        questionTitle.addJavascriptInterface(JsImageInterface(ImageUrlHandler(questionTitle, this)), "imagelistner")
        // Order matters: bindQuestion may call bindQuestionDetail, which sets the navigation
        // buttons after bindQuestion's own defaults.
        bindCollect(holder, item)
        bindQuestion(holder, item)
        bindExtra(holder, item)
        Log.d("QuestionAdapter", "convert1: ")
    }

    private fun bindCollect(helper: BaseViewHolder, item: QuestionModel) {
        val enCollect = helper.getView<QMUIAlphaImageButton>(R.id.btnCollect)
        // Any collectStatus other than 1, including 0 or an unexpected value, shows the unselected
        // icon and state.
        enCollect.isSelected = item.collectStatus == 1
        if (item.collectStatus == 1) {
            enCollect.setImageResource(R.mipmap.icon_collect_sel)
        } else {
            enCollect.setImageResource(R.mipmap.icon_collect_nor)
        }
        // 收藏
        enCollect.singleClick(400) {
            // The position is looked up when the button is clicked rather than captured at bind
            // time. getItemPosition returns -1 if the item is no longer in the adapter's data.
            listener.onCollectClick(getItemPosition(item))
        }
    }

    /**
     * 局部刷新：1 收藏状态，2 答案详情，3 附加内容
     */
    override fun convert(holder: BaseViewHolder, item: QuestionModel, payloads: List<Any>) {
        // Partial bind entered through notifyItemChanged with a payload. With no payload it falls
        // back to the full convert above.
        Log.d("QuestionAdapter", "convert2: ")
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Only the first payload is used, and it must be an Int, or the cast throws. An Int
            // other than 1, 2 or 3 matches no branch and leaves the card as it was.
            val payload = payloads[0] as Int
            Log.e("QuestionAdapter", "payloads: $payload");
            when (payload) {
                1 -> {
                    bindCollect(holder, item)
                }

                2 -> {
                    // Renders the answered state with scroll = true, so once the detail is laid
                    // out the card scrolls down to llAnswer.
                    bindQuestionDetail(holder, item, true)
                }

                3 -> {
                    bindExtra(holder, item)
                }
            }
        }
    }

    /**
     * 绑定公共区域（选项、主观题输入、底部按钮等）
     */
    private fun bindQuestion(helper: BaseViewHolder, item: QuestionModel) {
        // Sets up the answer area and buttons for the item's current state. Types 1 and 2 get four
        // options A–D, type 4 gets two options A and B, and every other type gets the text box.
        val rvOption: RecyclerView = helper.getView<RecyclerView>(R.id.rvOptions)
        //主观题
        val etContents = helper.getView<EditText>(R.id.etContent)
        val tvContents = helper.getView<TextView>(R.id.tvContent)
        val firstBtn = helper.getView<RadiusTextView>(R.id.btnFirst)
        val submitBtn = helper.getView<RadiusTextView>(R.id.btnSubmit)
        val secondoBtn = helper.getView<RadiusTextView>(R.id.btnSecond)
        val nextBtn = helper.getView<RadiusTextView>(R.id.btnNext)
        val llAnswer = helper.getView<LinearLayout>(R.id.llAnswer)
        // Finished items go through bindQuestionDetail, and the option list below is still rebuilt
        // with item.isFinished passed into each option.
        if (item.isFinished) {
            // 已经做过的题:显示答案详情
            bindQuestionDetail(helper, item)
        } else {
            // 未答题:显示提交答案 不显示下一题
            firstBtn.visibility = View.VISIBLE
            submitBtn.visibility = View.VISIBLE
            secondoBtn.visibility = View.GONE
            nextBtn.visibility = View.GONE
            // 没有选答案时提交答案按钮置灰 单选 多选 判断
            if (item.quesType == 1 || item.quesType == 2 || item.quesType == 4) {
                // For option types, submit is enabled only once something is chosen: selectOptions
                // "" disables it, "B" enables it. Free-text types keep whatever enabled state the
                // view already has.
                submitBtn.isEnabled = item.selectOptions.length > 0
                styleButton(submitBtn)
            }
            llAnswer.visibility = View.GONE
        }
        // 根据题型 单选或多选 判断 适配类型和布局处理
        val eOptions: MutableList<OptionModel> = ArrayList<OptionModel>()
        when (item.quesType) {
            1, 2 -> {
                rvOption.visibility = View.VISIBLE
                etContents.visibility = View.GONE
                val eOptionAdapter = OptionAdapter()
                // A new adapter and layout manager are attached on every bind, replacing any from
                // an earlier bind of this holder.
                rvOption.setLayoutManager(LinearLayoutManager(context))
                // Each option gets its letter, its text, and selected = selectOptions contains the
                // letter. For example, selectOptions "AC" marks A and C and leaves B and D. It
                // also gets quesType == 2, isFinished, the answer and true. All four options are
                // added whatever their text holds.
                rvOption.setAdapter(eOptionAdapter)
                // 单选多选
                val eOptionA = OptionModel(
                    "A",
                    item.optionA,
                    item.selectOptions.contains("A"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionA)
                val eOptionB = OptionModel(
                    "B",
                    item.optionB,
                    item.selectOptions.contains("B"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionB)
                val eOptionC = OptionModel(
                    "C",
                    item.optionC,
                    item.selectOptions.contains("C"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionC)
                val eOptionD = OptionModel(
                    "D",
                    item.optionD,
                    item.selectOptions.contains("D"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionD)
                eOptionAdapter.setNewInstance(eOptions)
                eOptionAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // The adapter does not toggle the selection itself. It passes the tapped
                        // index (0 for A through 3 for D) to onQuestionClick, then re-derives
                        // every option's isSelect from item.selectOptions as the listener left it.
                        listener.onQuestionClick(item, position)
                        eOptions.forEach { it.isSelect = item.selectOptions.contains(it.index) }
                        eOptionAdapter.notifyDataSetChanged()
                        // Re-evaluated after every tap, so removing the last chosen option
                        // (selectOptions back to "") greys the submit button again.
                        submitBtn.isEnabled = item.selectOptions.isNotEmpty()
                        styleButton(submitBtn)
                    }
                })
            }

            // Type 4 builds only options A and B, passing false where types 1 and 2 pass the
            // multi-choice flag and the final true, so these options are never multi-select.
            4 -> {
                // 判断题
                rvOption.visibility = View.VISIBLE
                etContents.visibility = View.GONE
                val eOptionAdapter = OptionAdapter()
                rvOption.setLayoutManager(LinearLayoutManager(context))
                rvOption.setAdapter(eOptionAdapter)
                val eOptionA = OptionModel(
                    "A",
                    item.optionA,
                    item.selectOptions.contains("A"),
                    false,
                    item.isFinished,
                    item.answer,
                    false
                )
                eOptions.add(eOptionA)
                val eOptionB = OptionModel(
                    "B",
                    item.optionB,
                    item.selectOptions.contains("B"),
                    false,
                    item.isFinished,
                    item.answer,
                    false
                )
                eOptions.add(eOptionB)

                eOptionAdapter.setNewInstance(eOptions)
                eOptionAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        listener.onQuestionClick(item, position)
                        eOptions.forEach { it.isSelect = item.selectOptions.contains(it.index) }
                        eOptionAdapter.notifyDataSetChanged()
                        submitBtn.isEnabled = item.selectOptions.isNotEmpty()
                        styleButton(submitBtn)
                    }
                })
            }

            else -> {
                // 主观题
                rvOption.visibility = View.GONE
                etContents.visibility = View.VISIBLE
                tvContents.visibility = View.VISIBLE
                tvContents.text = item.content
                // An empty editContent leaves the box unchanged. The text is restored before the
                // watcher below is attached, so restoring it does not report an edit back to the
                // listener.
                if (item.editContent.length > 0) etContents.setText(
                    item.editContent
                )
                // After each change the whole current text, not the delta, is sent to
                // onEditTextChanged.
                etContents.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        listener.onEditTextChanged(etContents.getText().toString())
                    }
                })
                // A finished free-text answer can be read but no longer edited.
                etContents.setEnabled(!item.isFinished)
                // Returning false lets the touch continue to the EditText's own handling, so the
                // cursor and keyboard still work after focus is requested.
                etContents.setOnTouchListener { v, event ->
                    // 触摸时让输入框获得焦点
                    etContents.setFocusableInTouchMode(true)
                    etContents.isFocusable = true
                    etContents.requestFocus()
                    false
                }
            }
        }

        // The first and second buttons both call onNavigate and are told apart only by the ids 2
        // and 3.
        firstBtn.singleClick(200) {
            listener.onNavigate(2)
        }
        // 提交答案 (the position is resolved at click time)
        submitBtn.setOnClickListener(SubmitClickListener(submitBtn, 400, this, item))
        secondoBtn.singleClick(200) {
            listener.onNavigate(3)
        }
        // 下一题
        nextBtn.setOnClickListener(NextClickListener(nextBtn, 200, this))
        // Every full bind returns the card to its top before the scroll view requests focus.
        helper.getView<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP);
        helper.getView<NestedScrollView>(R.id.scrollView).requestFocus()

    }

    /**
     * 绑定试题详情数据
     */
    private fun bindQuestionDetail(helper: BaseViewHolder, item: QuestionModel, scroll: Boolean = false) {
        // Shows the answered state. It is called from bindQuestion for finished items, and from
        // payload 2 with scroll = true, which is the only caller that scrolls.
        val rvOption: RecyclerView = helper.getView<RecyclerView>(R.id.rvOptions)
        //主观题
        val etContents = helper.getView<EditText>(R.id.etContent)
        val tvContents = helper.getView<TextView>(R.id.tvContent)
        val firstBtn = helper.getView<RadiusTextView>(R.id.btnFirst)
        val submitBtn = helper.getView<RadiusTextView>(R.id.btnSubmit)
        val secondoBtn = helper.getView<RadiusTextView>(R.id.btnSecond)
        val nextBtn = helper.getView<RadiusTextView>(R.id.btnNext)
        val llAnswer = helper.getView<LinearLayout>(R.id.llAnswer)
        val tvResult = helper.getView<TextView>(R.id.tvResult)
        val tvMyResult = helper.getView<MultipleTextView>(R.id.tvMyResult)
        val rlResult = helper.getView<RelativeLayout>(R.id.rlResult)
        // 加入错题本
        val btnAddWrong = helper.getView<QMUIAlphaImageButton>(R.id.btnAddWrong)
        //分析
        val wvAnalysis = helper.getView<MyWebView>(R.id.wvAnalysis)
        val tvAnalysis = helper.getView<TextView>(R.id.tvAnalysis)
        // Submitting is over, so the first and submit buttons are hidden. The second button hides
        // only in review mode.
        firstBtn.visibility = View.GONE
        submitBtn.visibility = View.GONE
        if (isReviewMode) {
            secondoBtn.visibility = View.GONE
        } else {
            secondoBtn.visibility = View.VISIBLE
        }

        // Three outcomes: mode 4 on the last question hides next; any other mode on the last
        // question shows it with the finishing label; every other question shows it with the
        // next-question label.
        if (mode == 4 && isLastQuestion) {
            nextBtn.visibility = View.GONE
        } else {
            nextBtn.visibility = View.VISIBLE
            if (isLastQuestion) {
                // 最后一题显示“完成答题”
                nextBtn.setText("完成答题")
            } else {
                nextBtn.setText("下一题")
            }
        }
        llAnswer.visibility = View.VISIBLE
        // 正确答案与我的答案
        when (item.quesType) {
            1, 2 -> {
                // The correct answer string is shown through ChoiceBinder. A click on one of its
                // entries passes strings[i] to onAnswerSelected.
                val binder = ViewClickUtils.ChoiceBinder.of(item.answer)
                binder.setOnOptionClick { strings, i ->
                    listener.onAnswerSelected(strings[i])
                }
                binder.bindTo(tvResult)
                tvMyResult.setContentText(item.selectOptions)
                // The match is plain string equality, so answer "AB" with selectOptions "AB" shows
                // rlResult, but "BA" hides it even though the same options are chosen.
                if (item.answer == item.selectOptions) {
                    rlResult.visibility = View.VISIBLE
                } else {
                    rlResult.visibility = View.GONE
                }
            }

            // Type 4 shows option text instead of letters. An answer of "A" shows optionA, and any
            // other value shows optionB.
            4 -> {
                // 判断题
                val binder = ViewClickUtils.ChoiceBinder
                    .of(if (item.answer == "A") item.optionA else item.optionB)
                binder.setOnOptionClick { strings, i ->
                    listener.onAnswerSelected(strings[i])
                }
                binder.bindTo(tvResult)
                // The same mapping is used for the user's choice, so a selection other than "A",
                // including an empty one, is displayed as optionB.
                tvMyResult.setContentText(if (item.selectOptions == "A") item.optionA else item.optionB)
                if (item.answer == item.selectOptions) {
                    rlResult.visibility = View.VISIBLE
                } else {
                    rlResult.visibility = View.GONE
                }
            }

            else -> {
                // 主观题 没有答案时显示提示语
                val binder = ViewClickUtils.ChoiceBinder
                    .of(if (!item.answer.isNullOrEmpty()) item.answer else "开放性作答，无标准答案")
                binder.setOnOptionClick { strings, i ->
                    listener.onAnswerSelected(strings[i])
                }
                binder.bindTo(tvResult)
                tvMyResult.visibility = View.GONE
                rlResult.visibility = View.GONE
            }
        }
        // 试题解析
        if (item.analysis.isNullOrEmpty()) {
            tvAnalysis.visibility = View.GONE
            wvAnalysis.visibility = View.GONE
            if (scroll) {
                // The 100 ms delay lets the visibility changes made above be laid out before
                // llAnswer.getTop() is read as the scroll target.
                btnAddWrong.postDelayed({
                    // 滚动到答案区域
                    helper.getView<NestedScrollView>(R.id.scrollView)
                        .smoothScrollTo(0, llAnswer.getTop())
                    Log.d("qibAddWrong", "showDetail: " + llAnswer.getTop())
                }, 100)
            }
        } else {
            tvAnalysis.visibility = View.VISIBLE
            wvAnalysis.visibility = View.VISIBLE
            // The analysis is loaded the same way as the question: wrapped HTML, JavaScript on,
            // links kept in place.
            wvAnalysis.loadData(ImageJsBridge.wrapHtml(item.analysis), "text/html", "UTF-8")
            wvAnalysis.getSettings().apply {
                // 启用JavaScript
                javaScriptEnabled = true
                // 自适应屏幕宽度（避免内容超出边界）
                useWideViewPort = true
                loadWithOverviewMode = true
                // 内容按窄列排版
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            }
            wvAnalysis.setLayerType(View.LAYER_TYPE_NONE, null)
            // 点击页面中的链接时不打开外部浏览器
            wvAnalysis.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    // 表示此事件在此处被处理
                    return true
                }

                // When analysis is present, the scroll waits until its page has finished loading,
                // so the target offset is read after the page is in place.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // 加载完毕后滚动到答案区域
                    if (scroll) {
                        btnAddWrong.postDelayed({
                            helper.getView<NestedScrollView>(R.id.scrollView)
                                .smoothScrollTo(0, llAnswer.getTop())
                            Log.d("qibAddWrong", "showDetail: " + llAnswer.getTop())
                        }, 100)
                    }
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    return null
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                }
            }
            // "imagelistner"是页面脚本调用原生代码时所用的对象名
            wvAnalysis.addJavascriptInterface(JsImageInterface(ShowDetailImageUrlHandler(wvAnalysis, this)), "imagelistner");
        }
        // 根据题型 单选或多选 判断 适配类型和布局处理
        val eOptions: MutableList<OptionModel> = ArrayList<OptionModel>()
        when (item.quesType) {
            1, 2 -> {
                rvOption.visibility = View.VISIBLE
                etContents.visibility = View.GONE
                val eOptionAdapter = OptionAdapter()
                rvOption.setLayoutManager(LinearLayoutManager(context))
                rvOption.setAdapter(eOptionAdapter)
                // 单选多选
                val eOptionA = OptionModel(
                    "A",
                    item.optionA,
                    item.selectOptions.contains("A"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionA)
                val eOptionB = OptionModel(
                    "B",
                    item.optionB,
                    item.selectOptions.contains("B"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionB)
                val eOptionC = OptionModel(
                    "C",
                    item.optionC,
                    item.selectOptions.contains("C"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionC)
                val eOptionD = OptionModel(
                    "D",
                    item.optionD,
                    item.selectOptions.contains("D"),
                    item.quesType == 2,
                    item.isFinished,
                    item.answer,
                    true
                )
                eOptions.add(eOptionD)
                eOptionAdapter.setNewInstance(eOptions)
                eOptionAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        listener.onQuestionClick(item, position)
                        eOptions.forEach { it.isSelect = item.selectOptions.contains(it.index) }
                        eOptionAdapter.notifyDataSetChanged()
                        submitBtn.isEnabled = item.selectOptions.isNotEmpty()
                        styleButton(submitBtn)
                    }
                })
            }

            4 -> {
                // 判断题
                rvOption.visibility = View.VISIBLE
                etContents.visibility = View.GONE
                val eOptionAdapter = OptionAdapter()
                rvOption.setLayoutManager(LinearLayoutManager(context))
                rvOption.setAdapter(eOptionAdapter)
                val eOptionA = OptionModel(
                    "A",
                    item.optionA,
                    item.selectOptions.contains("A"),
                    false,
                    item.isFinished,
                    item.answer,
                    false
                )
                eOptions.add(eOptionA)
                val eOptionB = OptionModel(
                    "B",
                    item.optionB,
                    item.selectOptions.contains("B"),
                    false,
                    item.isFinished,
                    item.answer,
                    false
                )
                eOptions.add(eOptionB)
                eOptionAdapter.setNewInstance(eOptions)
                eOptionAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        listener.onQuestionClick(item, position)
                        eOptions.forEach { it.isSelect = item.selectOptions.contains(it.index) }
                        eOptionAdapter.notifyDataSetChanged()
                        submitBtn.isEnabled = item.selectOptions.isNotEmpty()
                        styleButton(submitBtn)
                    }
                })
            }

            else -> {
                // 主观题
                rvOption.visibility = View.GONE
                etContents.visibility = View.VISIBLE
                tvContents.visibility = View.VISIBLE
                tvContents.text = item.content
                // Free text is read-only once finished. clearFocus drops any focus left over from
                // typing.
                etContents.setEnabled(!item.isFinished)
                etContents.clearFocus()
            }
        }
        // 需要加入错题本或回答错误时为选中状态
        btnAddWrong.isSelected = item.isNeedAddWrong || !item.isCorrect
        btnAddWrong.setOnClickListener(AddWrongClickListener(btnAddWrong, 200, item, this, btnAddWrong))
    }

    /**
     * Has an empty body, so the full bind and payload 3 leave the card unchanged at this step.
     */
    fun bindExtra(helper: BaseViewHolder, item: QuestionModel) {}

    /**
     * Only codes 1, 2, 4, 7, 10, 16 and 19 have labels, and any other code gets "". bindQuestion
     * gives option lists only to 1, 2 and 4; every other code, labelled or not, gets the text box.
     */
    fun getQuestionTypeName(questionType: Int): String {
        when (questionType) {
            1 -> return "单选题"
            2 -> return "多选题"
            4 -> return "判断题"
            7 -> return "写作题"
            10 -> return "案例题"
            16 -> return "设计题"
            19 -> return "问答题"
            else -> return ""
        }
    }

    /**
     * Callbacks through which the card reports user actions. The adapter reads the item's new
     * state on the next bind or in the option click handlers.
     */
    interface QuestionActionListener {
        /**
         * Receives getItemPosition(item) at click time, which can be -1 if the item has left the
         * list.
         */
        fun onCollectClick(position: Int)
        fun onSubmitAnswer(position: Int)
        fun onAddWrongClick(position: Int)
        /**
         * Receives the entry string that ChoiceBinder passes for the tapped index.
         */
        fun onAnswerSelected(answer: String)
        /**
         * Called after every edit with the full text of the box.
         */
        fun onEditTextChanged(content: String)
        /**
         * position is the tapped option's index, 0–3 for types 1 and 2 and 0–1 for type 4. The
         * handler is expected to leave the new selection in item.selectOptions.
         */
        fun onQuestionClick(item: QuestionModel, position: Int)
        /**
         * Called with 2 from the first button and 3 from the second.
         */
        fun onNavigate(id: Int)
        fun onNextClick()
    }
}
