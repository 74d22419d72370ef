/*
 * Shows the practice screen for one subject: it loads the user's type list from the server,
 * flattens it into subjects, picks the one whose id came in the intent, and shows that subject's
 * children as a three-level nested list with progress counts and rates. Starting a practice from
 * the top two levels goes through the same check: a non-VIP user whose shared free count has
 * reached 30 gets the VIP dialog, and everyone else launches QuestionActivity. Buying VIP goes
 * through doOpenVip, which reads the selected state of the buyNow text as agreement consent before
 * opening a pay-way dialog. An answer-finish event only sets a flag, and onResume then reloads the
 * list once. initViews must build the subject adapter before loadTypeList runs, because the load
 * callback writes into that adapter.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.dialog.BuyProtocolTipDialog
import com.melderen.ieqt.kaoshi.dialog.OpenVipDialog
import com.melderen.ieqt.kaoshi.dialog.PayWayDialog
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.BasePayActivity
import com.melderen.ieqt.kaoshi.util.SpanUtils
import common.ui.base.base.extension.view.singleClick
import com.melderen.ieqt.kaoshi.view.MultipleTextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import common.ui.base.base.extension.view.ClickUtils as ClickGuard
import lib.app.common.util.user.ProductConverter
import lib.base.app.core.user.UserUtils as UserManager
import base.rx.life.LifecycleBinder
import net.http.request.HttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Members called here but not declared in this class, such as startPay, getSelectedGoods,
 * getVipPriceConfig, mContext and the dialog helpers, are used as inherited from BasePayActivity.
 */
class PracticeActivity : BasePayActivity() {
    /**
     * Id used for every reload. It starts at 0, is set from the intent's "id" extra in initViews,
     * and changes through changeTiKu.
     */
    private var subjectId = 0
    /**
     * Stays null until a load finds a matching id or changeTiKu sets it. Both launch paths check
     * it before using it with !!.
     */
    private var currentSubject: TiKuTypeModel? = null
    /**
     * Assigned only in initSubjectAdapter, so refreshSubjectViews would throw if it ran before
     * initViews had built the adapter.
     */
    private lateinit var mAdapterSubjectChild: CertAdapter
    /**
     * Set by the answer-finish event and cleared in onResume, so any number of such events cause
     * only one reload.
     */
    private var needRefresh = false
    /**
     * getClassList hands out this same instance, and reloads refill it in place, so holders of the
     * reference see new content after each load.
     */
    private val allSubjects = arrayListOf<TiKuTypeModel>()

    override fun getPageType(): Int {
        return PageTypeEnum.PAGE_TYPE_SAVE.type
    }

    /**
     * Called from initViews and onAlreadyVip. VIP users see their VIP text and no open-VIP banner;
     * everyone else sees the reverse.
     */
    private fun refreshVipViews() {
        if (UserManager.getInstance().isVip()) {
            findViewById<ConstraintLayout>(R.id.viewOpenVip).visibility = View.GONE
            findViewById<TextView>(R.id.tvVipTime).apply {
                visibility = View.VISIBLE
                text = UserManager.getInstance().getVipText()
            }
        } else {
            findViewById<ConstraintLayout>(R.id.viewOpenVip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvVipTime).visibility = View.GONE
        }
    }

    /**
     * Builds the consent line in buyNow from a lead phrase and an agreement title. Tapping the
     * lead phrase toggles buyNow's selected state, which doOpenVip treats as consent. Tapping the
     * title opens PrivacyActivity with 2. initViews calls this only for non-VIP users.
     */
    private fun initAgreement() {
        val ssb = SpanUtils()
        ssb.append("我已阅读并同意")
        ssb.setClickSpan(
            object :
                ClickableSpan() {
                override fun onClick(widget: View) {
                    // The view's selected state is the only record of consent, and it resets
                    // whenever the activity is recreated.
                    findViewById<TextView>(R.id.buyNow).isSelected =
                        !findViewById<TextView>(R.id.buyNow).isSelected
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.white)
                }
            })
        ssb.append("《购买协议》")
        ssb.setForegroundColor(ContextCompat.getColor(mContext, R.color.color_66a))
        ssb.setClickSpan(object :
            ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.color_66a)
                ds.isUnderlineText = false
            }
        })
        findViewById<TextView>(R.id.buyNow).text = ssb.create()
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.buyNow).movementMethod = LinkMovementMethod.getInstance()
        // Without this, the tapped span would flash the default highlight color.
        findViewById<TextView>(R.id.buyNow).highlightColor = Color.TRANSPARENT
    }

    /**
     * Pushes currentSubject into the views. The title falls back to "练习" when there is no subject
     * or its name is null, and the progress text reads done/total, for example 12/300.
     */
    @SuppressLint("SetTextI18n")
    fun refreshSubjectViews() {
        findViewById<TextView>(R.id.tvTitle).apply {
            text = if (currentSubject == null || currentSubject!!.name == null) {
                "练习"
            } else {
                currentSubject!!.name
            }
        }
        // The subject's children become the top level of the nested list.
        mAdapterSubjectChild.setList(currentSubject?.childData)
        findViewById<TextView>(R.id.tvOrderPracticeProgress).text =
            "${currentSubject?.allDoneCount}/${currentSubject?.count}"
        // Every refresh clears the title's selected state.
        findViewById<TextView>(R.id.tvTitle).isSelected = false
    }

    /**
     * Shows a loading dialog and requests the type list for the current user id, parsed by
     * PracticeTiKuTypeConverter. The dialog is dismissed on both the success and the error path. A
     * null result list leaves allSubjects, currentSubject and the views as they were, and posts no
     * refresh event.
     */
    fun loadTypeList(selectedSubjectId: Int) {
        showProgressDialog("正在加载...")
        HttpClient.get("api/teacherCertification/getTypeList")
            .add("userId", UserManager.getInstance().userId)
            .asParser(
                PracticeTiKuTypeConverter()
            )
            .to(LifecycleBinder.bind(this))
            .subscribe({ model ->
                Log.e("123", (model.data as java.util.ArrayList<TiKuTypeModel>?)?.size.toString() + "")
                val sm = model.data as java.util.ArrayList<TiKuTypeModel>?
                if (sm != null) {
                    // Subjects are the children of each top-level entry, flattened one level. If
                    // several share selectedSubjectId the last match wins. If none match, currentSubject
                    // keeps its previous value, which is null on the first load.
                    var allSubject = ArrayList<TiKuTypeModel>()
                    sm.forEach {
                        allSubject.addAll(it.childData)
                    }
                    // Clearing and refilling keeps the instance that getClassList returned.
                    allSubjects.clear()
                    allSubjects.addAll(allSubject)
                    allSubject.forEach {
                        if (it.id == selectedSubjectId) {
                            currentSubject = it
                        }
                    }
                    refreshSubjectViews()
                    // Posted only after the views already show the new data.
                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_QUESTION_REFRESH))
                }
                dismissProgressDialog()

            }, { err ->
                dismissProgressDialog()
                // On failure the old list and subject stay on screen, and only a tip on the top
                // bar reports the error.
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "数据类型获取失败")
            })
    }

    override fun getRootView(): View {
        return findViewById(R.id.topBar)
    }

    /**
     * Only result code 10002 updates the price. The prefix is the selected goods' price, or empty
     * when there are no goods. The suffix is the goods' product key passed through
     * ProductConverter.
     */
    override fun onVipDataLoaded(code: Int) {
        if (code == 10002) {
            findViewById<MultipleTextView>(R.id.mtvPrice).setPrefixText(getSelectedGoods()?.productPrice ?: "")
            findViewById<MultipleTextView>(R.id.mtvPrice).setSuffixText(ProductConverter.convert(getSelectedGoods()?.productKey))
        }
    }

    /**
     * Runs on the main thread. It does not reload here; it only marks the list as stale for
     * onResume, and every other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doRefreshEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.tag == EventTagConfig.TAG_ANSWER_FINISH) {
            needRefresh = true
        }
    }

    /**
     * Each listener receives its view, 200L and this activity.
     */
    private fun initClickListeners() {
        findViewById<TextView>(R.id.tvTitle).apply { setOnClickListener(PracticeClassSelectClickListener(this, 200L, this@PracticeActivity)) }

        findViewById<ImageView>(R.id.ivOpenVip).apply { setOnClickListener(PracticeOpenVipClickListener(this, 200L, this@PracticeActivity)) }

        findViewById<QMUIAlphaImageButton>(R.id.ivOrderPractice).apply { setOnClickListener(PracticeOrderPracticeClickListener(this, 200L, this@PracticeActivity)) }
        findViewById<QMUIAlphaImageButton>(R.id.ivRandomPractice).apply { setOnClickListener(PracticeRandomPracticeClickListener(this, 200L, this@PracticeActivity)) }
        findViewById<QMUIAlphaImageButton>(R.id.ivRandomTest).apply { setOnClickListener(PracticeRandomTestClickListener(this, 200L, this@PracticeActivity)) }
        findViewById<QMUIAlphaImageButton>(R.id.ivWrongQuestion).apply { setOnClickListener(PracticeQuestionFolderClickListener(this, 200L, this@PracticeActivity)) }
        findViewById<QMUIAlphaImageButton>(R.id.ivCollectQuestion).apply { setOnClickListener(PracticeTypeClickListener(this, 200L, this@PracticeActivity)) }
    }

    /**
     * Can return null before a matching subject has been loaded or chosen.
     */
    fun getTiKuType() = currentSubject

    fun getClassList() = allSubjects

    /**
     * Updates the id for future reloads and the current subject, but does not redraw; callers need
     * refreshSubjectViews for that.
     */
    fun changeTiKu(type: TiKuTypeModel) {
        subjectId = type.id
        currentSubject = type
    }

    /**
     * After the base handling, swaps the open-VIP banner for the VIP text.
     */
    override fun onAlreadyVip() {
        super.onAlreadyVip()
        refreshVipViews()
    }

    /**
     * The flag is cleared right after the request starts, not when it finishes, so a failed reload
     * is not retried on the next resume.
     */
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            loadTypeList(subjectId)
            needRefresh = false
        }
    }

    /**
     * Order matters here. The back button and the default title come first, then the click
     * listeners and the adapter, and the load is last so its callback finds mAdapterSubjectChild
     * ready. VIP users skip the agreement setup and price loading. A missing "id" extra gives 0;
     * if no subject has id 0, currentSubject stays null and the title stays "练习".
     */
    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().singleClick(200L) {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "练习"
        refreshVipViews()
        initClickListeners()
        initSubjectAdapter()
        if (!UserManager.getInstance().isVip()) {
            initAgreement()
            getVipPriceConfig(false)
        }
        subjectId = intent.getIntExtra("id", 0)
        loadTypeList(subjectId)
    }

    /**
     * Top level of the nested list. Rapid repeat taps are dropped by ClickGuard. Toggling flips
     * the row model's open flag and rebinds every row, which rebuilds the nested adapters with the
     * new flag. Starting a practice with freeCount 30 as a non-VIP shows the VIP dialog, and with
     * 29 it launches. The launch passes the row's name, 7, the current subject's id and the row's
     * id.
     */
    private fun initSubjectAdapter() {
        findViewById<RecyclerView>(R.id.rvSubjectChild).apply {
            mAdapterSubjectChild = CertAdapter()
            adapter = mAdapterSubjectChild
            mAdapterSubjectChild.addChildClickViewIds(R.id.tvToggle, R.id.ivStartOrder)
            mAdapterSubjectChild.setOnItemChildClickListener { adapter, view, position ->
                if (ClickGuard.isFastClick()) {
                    return@setOnItemChildClickListener
                }
                val data = mAdapterSubjectChild.getItem(position)
                when (view.id) {
                    R.id.tvToggle -> {
                        data.open = !data.open
                        mAdapterSubjectChild.notifyDataSetChanged()
                    }

                    R.id.ivStartOrder -> {
                        if (!UserManager.getInstance().isVip() && freeCount >= 30) {
                            OpenVipDialog(
                                mContext,
                                "非会员用户仅可刷30题，开通会员享更多题目"
                            ) {
                                // Uses the selected goods' key; doOpenVip reports a load failure
                                // if that key is missing.
                                doOpenVip(getSelectedGoods()?.productKey)
                            }.show()
                        } else {
                            if (currentSubject != null)
                                QuestionActivity.startFromContext(
                                    mContext,
                                    data.name,
                                    7,
                                    currentSubject!!.id,
                                    data.id
                                )
                            else
                                Toast.makeText(
                                    this@PracticeActivity,
                                    "科目数据为空，请退出重试",
                                    Toast.LENGTH_SHORT
                                ).show()
                        }
                    }

                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_practice
    }

    /**
     * Inner so that its click handler can reach currentSubject, doOpenVip and the activity. Each
     * bind creates a fresh ChildCertAdapter, so the expanded state lives only in each model's open
     * flag. The rate shows one decimal place, for example doneCount 45 of count 120 gives 37.5%,
     * and a count of 0 shows 0.0% instead of dividing by zero. String.format uses the default
     * locale here, so the decimal separator can vary.
     */
    inner class CertAdapter :
        BaseQuickAdapter<TiKuTypeModel, BaseViewHolder>(R.layout.item_subject_tree) {
        override fun convert(holder: BaseViewHolder, item: TiKuTypeModel) {
            holder.setText(R.id.tvItemSubjectName, item.name)
            holder.getView<ProgressBar>(R.id.progressBar).apply {
                max = item.count
                progress = item.doneCount
            }
            holder.getView<RecyclerView>(R.id.rvTextBooks).apply {
                adapter = ChildCertAdapter().apply {
                    setNewInstance(item.childData)
                    addChildClickViewIds(R.id.tvToggle, R.id.ivStartOrder)
                    setOnItemChildClickListener { adapter, view, position ->
                        if (ClickGuard.isFastClick()) {
                            return@setOnItemChildClickListener
                        }
                        val data = getItem(position)
                        when (view.id) {
                            R.id.tvToggle -> {
                                data.open = !data.open
                                notifyDataSetChanged()
                            }

                            R.id.ivStartOrder -> {
                                if (!UserManager.getInstance().isVip() && freeCount >= 30) {
                                    OpenVipDialog(
                                        mContext,
                                        "非会员用户仅可刷30题，开通会员享更多题目"
                                    ) {
                                        doOpenVip(getSelectedGoods()?.productKey)
                                    }.show()
                                } else {
                                    if (currentSubject != null)
                                        // Uses the adapter's own context rather than mContext,
                                        // which the top level uses.
                                        QuestionActivity.startFromContext(
                                            this@CertAdapter.context,
                                            data.name,
                                            7,
                                            currentSubject!!.id,
                                            data.id
                                        )
                                    else
                                        Toast.makeText(
                                            this@PracticeActivity,
                                            "科目数据为空，请退出重试",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                }
                            }

                        }
                    }
                }
            }
            // setGone with true hides the nested list, so collapsed rows show no children.
            holder.setGone(R.id.rvTextBooks, !item.open)
            holder.setText(
                R.id.tvItemSubjectPracticeProgress,
                "${item.doneCount}/${item.count}"
            )
            holder.setText(
                R.id.tvItemSubjectPracticeRate,
                "${String.format("%.1f", if (item.count != 0) (item.doneCount.toDouble() / item.count) * 100 else 0.0)}%"
            )
            if (item.open) {
                holder.setImageResource(R.id.ivToggle, R.mipmap.icon_up)
            } else {
                holder.setImageResource(R.id.ivToggle, R.mipmap.icon_down)
            }
        }

    }

    /**
     * Second level of the nested list. It binds like CertAdapter but uses the textbook row layout
     * and different arrow icons, and its rows nest a ProgressAdapter. Start-practice taps from its
     * children follow the same VIP and free-count gate.
     */
    inner class ChildCertAdapter :
        BaseQuickAdapter<TiKuTypeModel, BaseViewHolder>(R.layout.item_textbook_tree) {
        override fun convert(holder: BaseViewHolder, item: TiKuTypeModel) {
            holder.setText(R.id.tvItemSubjectName, item.name)
            holder.getView<ProgressBar>(R.id.progressBar).apply {
                max = item.count
                progress = item.doneCount
            }
            holder.getView<RecyclerView>(R.id.rvTextBooks).apply {
                adapter =
                    ProgressAdapter().apply {
                        setNewInstance(item.childData)
                        setNewInstance(item.childData)
                        addChildClickViewIds(R.id.tvToggle, R.id.ivStartOrder)
                        setOnItemChildClickListener { adapter, view, position ->
                            if (ClickGuard.isFastClick()) {
                                return@setOnItemChildClickListener
                            }
                            val data = getItem(position)
                            when (view.id) {
                                R.id.tvToggle -> {
                                    data.open = !data.open
                                    notifyDataSetChanged()
                                }

                                R.id.ivStartOrder -> {
                                    if (!UserManager.getInstance().isVip() && freeCount >= 30) {
                                        OpenVipDialog(
                                            mContext,
                                            "非会员用户仅可刷30题，开通会员享更多题目"
                                        ) {
                                            doOpenVip(getSelectedGoods()?.productKey)
                                        }.show()
                                    } else {
                                        if (currentSubject != null)
                                            QuestionActivity.startFromContext(
                                                this@ChildCertAdapter.context,
                                                data.name,
                                                7,
                                                currentSubject!!.id,
                                                data.id
                                            )
                                        else
                                            Toast.makeText(
                                                this@PracticeActivity,
                                                "科目数据为空，请退出重试",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                    }
                                }

                            }
                        }
                    }
            }
            holder.setGone(R.id.rvTextBooks, !item.open)
            holder.setText(
                R.id.tvItemSubjectPracticeProgress,
                "${item.doneCount}/${item.count}"
            )
            holder.setText(
                R.id.tvItemSubjectPracticeRate,
                "${String.format("%.1f", if (item.count != 0) (item.doneCount.toDouble() / item.count) * 100 else 0.0)}%"
            )
            if (item.open) {
                holder.setImageResource(R.id.ivToggle, R.mipmap.icon_arrow_up)
            } else {
                holder.setImageResource(R.id.ivToggle, R.mipmap.icon_arrow_down)
            }
        }

    }

    /**
     * Leaf level of the nested list. Not inner, so it has no access to the activity. It only binds
     * the name, a progress bar, done/total text and the one-decimal rate, with 0.0% when count is
     * 0. ChildCertAdapter attaches click handling to it from outside.
     */
    class ProgressAdapter :
        BaseQuickAdapter<TiKuTypeModel, BaseViewHolder>(R.layout.item_progress_tree) {
        override fun convert(holder: BaseViewHolder, item: TiKuTypeModel) {
            holder.getView<ProgressBar>(R.id.progressBar).apply {
                max = item.count
                progress = item.doneCount
            }
            holder.setText(R.id.tvItemSubjectName, item.name)
            holder.setText(
                R.id.tvItemSubjectPracticeProgress,
                "${item.doneCount}/${item.count}"
            )
            holder.setText(
                R.id.tvItemSubjectPracticeRate,
                "${String.format("%.1f", if (item.count != 0) (item.doneCount.toDouble() / item.count) * 100 else 0.0)}%"
            )
        }

    }

    /**
     * Checks run in order: a fast repeat click is ignored, a VIP user gets an info tip, and an
     * empty product key gets a toast. Without consent on buyNow, BuyProtocolTipDialog is shown
     * first and its doBuy opens the same pay-way dialog. startPay receives vipGoodsModel, not
     * productKey, and its first argument is true only when the chosen way equals "wxpay". The
     * default vipGoodsModel is read when the call is made.
     */
    fun doOpenVip(productKey: String?, vipGoodsModel: VipGoodsModel? = getSelectedGoods()) {
        if (ClickGuard.isFastClick()) {
            return
        }
        if (UserManager.getInstance().isVip()) {
            showInfoTip(findViewById<QMUITopBarLayout>(R.id.topBar), "您已经是会员了")
            return
        }
        if (productKey.isNullOrEmpty()) {
            showToast("会员数据加载失败")
            return
        }
        if (findViewById<TextView>(R.id.buyNow).isSelected) {
            PayWayDialog(mContext) {
                startPay(
                    TextUtils.equals(it, "wxpay"),
                    vipGoodsModel
                )
            }.show()
        } else {
            BuyProtocolTipDialog.showDialog(
                mContext,
                object : BuyProtocolTipDialog.TipListener {
                    override fun doBuy() {
                        PayWayDialog(mContext) {
                            startPay(
                                TextUtils.equals(it, "wxpay"),
                                vipGoodsModel
                            )
                        }.show()
                    }
                })
        }
    }

    /**
     * freeCount lives in the companion object, so every instance in the process shares one value.
     * It starts at 0 and changes only through setDoneCount. The gate compares it with 30 using >=.
     */
    companion object {
        var freeCount = 0

        fun setDoneCount(count: Int) {
            freeCount = count
        }
    }
}
