/*
 * Shows one speed-knowledge file as a three-level expandable list: directory entries, their
 * chapters, and each chapter's knowledge points. init reads the file model from the intent and
 * sets up the top bar. setupList then builds the outer adapter and calls loadDirectory, which
 * posts the file id and user id and feeds the returned list into DicAdapter. Tapping a title flips
 * that row's isSelect flag and rebinds it, and convert builds a fresh child adapter for the
 * expanded level. A TAG_SPEED_KNOW_MARK event rewrites pointStatus across the tree so the marked
 * point, and the chapter and entry that hold it, show a flag.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as BaseListAdapter
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicChapterModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicResp
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_speed_know_dic.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

//速查资料目录页
class SpeedKnowDirectoryActivity : AdActivity() {

    /**
     * The file this screen lists, read from the "mModel" extra in init. loadDirectory and
     * setupList dereference it with !!, so they must run only after init has checked that it is
     * non-null.
     */
    private var model:SpeedKnowledgeModel?=null

    companion object {
        /**
         * Opens the directory only for a logged-in user, passing the model under the "mModel" key
         * that init reads back. Otherwise it opens the login screen, with false as its second
         * argument.
         */
        fun start(mContext: Context, mModel: SpeedKnowledgeModel){
            if(UserManager.getInstance().isLogin()){
                mContext.startActivity<SpeedKnowDirectoryActivity>(
                        "mModel" to mModel
                )
            }else{
                LoginIndexActivity.start(mContext,false)
            }
        }
    }

    private fun loadDirectory(){
        // The progress dialog is dismissed in both the success and the error callback, so every
        // outcome of the request closes it.
        showProgressDialog("拉取数据中...")
        val request = RxHttp.postForm("api/teacherCertification/getQuestionListByBookId")
        request.add("knowledgeFileId",model!!.id)
        request.add("userId",UserManager.getInstance().getUserId())
        // The response is parsed into SpeedKnowledgeDicResp, and RxLife.toMain delivers the
        // callbacks on the main thread, bound to this activity's lifecycle, so the adapter can be
        // touched directly inside them.
        request.asClass(SpeedKnowledgeDicResp::class.java)
                .to(RxLife.toMain(this))
                .subscribe({
                    dismissProgressDialog()
                    // Only code 200 with a non-empty list fills the adapter. A 200 with a null or
                    // empty list shows just the empty view with no tip. Any other code also shows
                    // a fail tip: "拉取失败！" when msg is empty, or "拉取失败：" followed by msg otherwise.
                    if(it.code == 200&&!it.`object`.isNullOrEmpty()){
                        mAdapter.setNewInstance(it.`object`)
                    }else{
                        mAdapter.setEmptyView(createEmptyView())
                        if(it.code != 200)
                            showFailTip(topBar,"拉取失败"+(if(it.msg.isNullOrEmpty()) "！"
                                                      else "："+it.msg))
                    }
                },{
                    // Network or parse errors land here and get the same empty view as an empty
                    // result, plus a fixed failure tip.
                    dismissProgressDialog()
                    showFailTip(topBar,"拉取失败！！！")
                    mAdapter.setEmptyView(createEmptyView())
                })
    }

    private fun createEmptyView(): View {
        // Inflated against rv_list with attachToRoot false, so the list's layout params apply
        // while the adapter stays the one that attaches the view.
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_empty_view, rv_list, false)
        view.findViewById<TextView>(R.id.tv_empty_desc).text = "暂无数据"
        return view
    }

    /**
     * Assigned only in setupList, which init reaches only after the model check passes.
     */
    private lateinit var mAdapter: DicAdapter

    private fun setupList(){
        rv_list.layoutManager = LinearLayoutManager(mContext)
        (rv_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = DicAdapter(model!!)
        rv_list.adapter = mAdapter
        // The title view must be registered as a child click id, otherwise the child click
        // listener below never fires for it.
        mAdapter.addChildClickViewIds(R.id.ll_title)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if(ClickUtils.isFastClick()) return@setOnItemChildClickListener
            if(view.id == R.id.ll_title){
                val item = mAdapter.getItem(position)
                // Flipping isSelect and rebinding the row is the whole expand/collapse:
                // DicAdapter.convert reads the flag and either builds the chapter list or hides
                // it.
                item.isSelect = !item.isSelect
                mAdapter.notifyItemChanged(position)
            }
        }
        // Loading starts only after mAdapter exists, since both callbacks of loadDirectory write
        // to it.
        loadDirectory()
    }

    override fun init() {
        // A missing extra gives null, which closes the screen with a toast before anything reads
        // the model.
        model = intent.getSerializableExtra("mModel") as SpeedKnowledgeModel?
        if(model == null){
            Toast.makeText(this,"数据错误",Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val backButton = topBar.addLeftBackImageButton()
        // clicks within 200 ms of the previous one are ignored
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The Checkable test lets checkable views through regardless of timing. The last click
            // time is tracked per view, so the back button and the right icon do not block each
            // other.
            if (currentTimeMillis - getLastClickTime(backButton) > 200L || backButton is Checkable) {
                setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        topBar.setTitle(model?.fileName)
        // The right icon opens the collected list, behind the same 200 ms guard as the back
        // button.
        val rightIcon =  topBar.addRightImageButton(R.mipmap.icon_collect_white, R.id.right_icon)
        rightIcon.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(rightIcon) > 200L || rightIcon is Checkable) {
                setLastClickTime(rightIcon, currentTimeMillis)
                SpeedKnowCollectActivity.start(mContext)
            }
        }
        // setupList comes last so the list and its load run only for a valid model.
        setupList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        if (event.tag == EventTagConfig.TAG_SPEED_KNOW_MARK) {
            run {
                if (event.payload != null && event.payload is SpeedKnowledgePointModel) {
                    val model = event.payload as SpeedKnowledgePointModel
                    // The walk resets every point to 0 and sets 1 on the point whose id matches
                    // the payload. It then derives each chapter's status from its points and each
                    // entry's status from its chapters. Example: marking point 7 inside chapter B
                    // of entry X leaves X, B and point 7 at 1 and every other point at 0. Chapters
                    // or entries whose child list is empty keep their old status.
                    if(!mAdapter.data.isNullOrEmpty()){
                        mAdapter.data.forEach {
                            if(!it.chapterVoList.isNullOrEmpty()) {
                                var parChecked = false
                                it.chapterVoList.forEach {
                                    if(!it.knowledgePointsList.isNullOrEmpty()){
                                        var childChecked = false
                                        it.knowledgePointsList.forEach {
                                            if(it.id == model.id){
                                                it.pointStatus = 1
                                                childChecked = true
                                                parChecked = true
                                            }else{
                                                it.pointStatus = 0
                                            }
                                        }
                                        it.pointStatus = if(childChecked) 1 else 0
                                    }
                                }
                                it.pointStatus = if(parChecked) 1 else 0
                            }
                        }
                        // The walk runs on the main thread, where the adapter's data is read and
                        // its notifications must run.
                        runOnUiThread {
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_speed_know_dic

    class DicAdapter(par : SpeedKnowledgeModel): BaseListAdapter<SpeedKnowledgeDicModel, BaseViewHolder>
                                                    (R.layout.item_speed_know_dic){
        /**
         * Handed to each ChapterAdapter that is created when an entry expands.
         */
        val model = par
        override fun convert(holder: BaseViewHolder, item: SpeedKnowledgeDicModel) {
            val tv_desc = holder.getView<TextView>(R.id.tv_desc)
            tv_desc.text = item.chapter
            val tvFlag = holder.getView<TextView>(R.id.tv_flag)
            val ivChick = holder.getView<ImageView>(R.id.iv_click)
            val rvList = holder.getView<RecyclerView>(R.id.rv_list)
            // An expanded entry hides its flag and builds a new ChapterAdapter on every bind, so
            // chapter rows re-read their own isSelect flags each time the entry rebinds.
            if(item.isSelect){
                tv_desc.isSelected = true
                ivChick.isSelected = true
                tvFlag.visibility = View.GONE
                rvList.visibility = View.VISIBLE
                rvList.layoutManager = LinearLayoutManager(context)
                val subAdapter = ChapterAdapter(model,item)
                rvList.adapter = subAdapter
                (rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                subAdapter.addChildClickViewIds(R.id.iv_collect)
                subAdapter.setOnItemChildClickListener { _, view, position ->
                    if(ClickUtils.isFastClick()) return@setOnItemChildClickListener
                    if(view.id == R.id.iv_collect){
                        // Tapping iv_collect on a chapter toggles that chapter's isSelect and
                        // rebinds only that chapter row, which expands or collapses its points.
                        subAdapter.getItem(position).isSelect = !subAdapter.getItem(position).isSelect
                        subAdapter.notifyItemChanged(position)
                    }
                }
                subAdapter.setNewInstance(item.chapterVoList)
            }else{
                tv_desc.isSelected = false
                ivChick.isSelected = false
                // A collapsed entry shows tv_flag only when the marking walk in onEvent has set
                // its pointStatus to 1.
                if(item.pointStatus == 1){
                    tvFlag.visibility = View.VISIBLE
                }else{
                    tvFlag.visibility = View.GONE
                }
                rvList.visibility = View.GONE
            }
        }

    }

    class ChapterAdapter(par : SpeedKnowledgeModel,dicModel:SpeedKnowledgeDicModel): BaseListAdapter<SpeedKnowledgeDicChapterModel, BaseViewHolder>
                                                    (R.layout.item_speed_know_chapter){
        override fun convert(holder: BaseViewHolder, item: SpeedKnowledgeDicChapterModel) {
            val tv_desc = holder.getView<TextView>(R.id.tv_chapter)
            val rvList = holder.getView<RecyclerView>(R.id.rv_list)
            val tvFlag = holder.getView<TextView>(R.id.tv_flag)
            val ivChick = holder.getView<ImageView>(R.id.iv_click)
            // Chapters are numbered from 1 by their position, so the third chapter reads
            // "3.<summary>".
            tv_desc.text = "${getItemPosition(item)+1}.${item.summary}"
            if(item.isSelect){
                tv_desc.isSelected = true
                ivChick.isSelected = true
                tvFlag.visibility = View.GONE
                rvList.visibility = View.VISIBLE
                rvList.layoutManager = LinearLayoutManager(context)
                (rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                // The chapter's position is passed on so its points can be numbered under it.
                val subAdapter = PointAdapter(getItemPosition(item))
                rvList.adapter = subAdapter
                // A tap on the row and a tap on btn_detail both open the detail screen, each with
                // a fresh point model that carries only the id and knowledgeFileId.
                subAdapter.setOnItemClickListener { _, view, position ->
                    if(ClickUtils.isFastClick()) return@setOnItemClickListener
                    val mModel = SpeedKnowledgePointModel().apply {
                        id = subAdapter.getItem(position).id
                        knowledgeFileId = subAdapter.getItem(position).knowledgeFileId
                    }
                    SpeedKnowPointDetailActivity.start(context,mModel)
                }
                subAdapter.addChildClickViewIds(R.id.btn_detail)
                subAdapter.setOnItemChildClickListener { _, view, position ->
                    if(ClickUtils.isFastClick()) return@setOnItemChildClickListener
                    if(view.id == R.id.btn_detail){
                        val mModel = SpeedKnowledgePointModel().apply {
                            id = subAdapter.getItem(position).id
                            knowledgeFileId = subAdapter.getItem(position).knowledgeFileId
                        }
                        SpeedKnowPointDetailActivity.start(context,mModel)
                    }
                }
                subAdapter.setNewInstance(item.knowledgePointsList)
            }else{
                tv_desc.isSelected = false
                ivChick.isSelected = false
                if(item.pointStatus == 1){
                    tvFlag.visibility = View.VISIBLE
                }else{
                    tvFlag.visibility = View.GONE
                }
                rvList.visibility = View.GONE
            }
            // Only the last chapter row touches v_bg, setting it INVISIBLE.
            if(getItemPosition(item) == itemCount-1){
                holder.getView<View>(R.id.v_bg).visibility = View.INVISIBLE
            }
        }

    }

    class PointAdapter(par :Int): BaseListAdapter<SpeedKnowledgePointModel, BaseViewHolder>
                                        (R.layout.item_speed_know_point){
        val chapterIndex = par
        override fun convert(holder: BaseViewHolder, item: SpeedKnowledgePointModel) {
            // Point labels combine both positions: chapterIndex 2 and point position 0 give "3.1 "
            // followed by the point text.
            holder.setText(R.id.tv_desc,"${chapterIndex+1}.${getItemPosition(item)+1} ${item.knowledgePoints}")
            val tvFlag = holder.getView<TextView>(R.id.tv_flag)
            // pointStatus 1, set by the marking walk in onEvent, shows the flag on the point row.
            if(item.pointStatus == 1){
                tvFlag.visibility = View.VISIBLE
            }else{
                tvFlag.visibility = View.GONE
            }
        }
    }
}
