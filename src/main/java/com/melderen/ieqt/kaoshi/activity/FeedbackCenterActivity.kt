/*
 * Collects a feedback form (category, description, nickname and up to three pictures) and posts it
 * to the server. init wires the top bar, the picture picker, the prefilled nickname, the picture
 * strip, the category grid and the buttons. Picked pictures go into imageList, and
 * refreshImageList keeps an add tile at its end while there is room. On commit, the pictures are
 * uploaded one by one and their addresses are gathered into mOssFileUrl; submitFeedback runs once
 * every upload has answered, or at once when there are no pictures or addresses are already
 * stored. mOssFileUrl and the two counters are shared by the commit handler, the upload callbacks
 * and submitFeedback.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.util.Log
import android.widget.Checkable
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.entity.FeedbackImgModel
import com.melderen.ieqt.kaoshi.entity.FeedbackTypeModel
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration
import com.melderen.ieqt.kaoshi.entity.SwitchSetModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity

import core.common.app.base.adapter.FeedbackImgAdapter
import app.ui.dialog.sheet.adapter.FeedbackTypeAdapter
import core.common.app.base.input.KeyboardUtils
import lib.base.app.core.user.UserUtils
import common.app.core.core.util.HContactActivity
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import app.ui.dialog.sheet.net.upload.UploadCallback
import app.ui.dialog.sheet.net.upload.OssUploader as OssUtils
import base.rx.life.LifecycleBinder

import kotlinx.android.synthetic.main.activity_kaoshi_feedback_center.*

import net.http.request.HttpClient

import org.jetbrains.anko.startActivity

class FeedbackCenterActivity : BaseActivity() {
    private lateinit var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>

    private lateinit var imageAdapter: FeedbackImgAdapter

    /**
     * Feedback category id chosen in the grid; -1 means none chosen, and commit refuses to send
     * until one is picked.
     */
    private var contactType: Int = -1

    /**
     * Picture strip data: real pictures first, then at most one add tile at the end, with three
     * entries at most.
     */
    private var imageList: ArrayList<FeedbackImgModel> = arrayListOf()

    /**
     * Picture addresses, each followed by ";". Picking or deleting a picture clears it so that
     * addresses from an older set of pictures are not reused.
     */
    private var mOssFileUrl = ""
    /**
     * mUploadCount is the number of real pictures to send; mUploadedCount counts upload callbacks,
     * successes and errors alike.
     */
    private var mUploadCount = 0
    private var mUploadedCount = 0

    companion object {
        fun start(context: Context) {
            // Only logged-in users reach the form; anyone else is sent to the login screen
            // instead.
            if (UserUtils.getInstance().isLogin()) {
                context.startActivity<FeedbackCenterActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kaoshi_feedback_center
    }

    override fun init() {
        topBar.setTitle("反馈中心")
        val backBtn = topBar.addLeftBackImageButton()
        backBtn.setOnClickListener {
            // 200ms内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // A second tap within 200 ms of the last accepted one is ignored; Checkable views skip
            // this check. The same guard is used on every button here.
            if (currentTimeMillis - getLastClickTime(backBtn) > 200L || backBtn is Checkable) {
                setLastClickTime(backBtn, currentTimeMillis)
                finish()
            }
        }
        val rightBtn = topBar.addRightTextButton("反馈记录", R.id.topbar_feedback_history)
        rightBtn.textSize = 14f
        rightBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(rightBtn) > 200L || rightBtn is Checkable) {
                setLastClickTime(rightBtn, currentTimeMillis)
                FeedbackHistoryActivity.start(mContext)
            }
        }
        tvTips.text = "您的每一次反馈都将帮我们改进，仅代表${getString(R.string.app_name)}APP感谢您的每一次反馈！"
        mediaPickerLauncher = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                // The trailing add tile is removed first so that new pictures are appended after
                // the real ones; refreshImageList puts the tile back if there is still room.
                if(imageList.size>0){
                    val lastModel = imageList[imageList.size - 1]
                    if(lastModel.isAdd){
                        imageList.remove(lastModel)
                    }
                }
                for (mediaModel in result.data) {
                    imageList.add(FeedbackImgModel(mediaModel, false))
                }
                refreshImageList()
            }
        }
        val userModel = UserUtils.getInstance().getUser()
        // Login type "1" fills the name field with the account username; any other type fills it
        // with the nickname.
        if("1" == userModel.loginType){
            etNickName.setText(userModel.username)
        }else{
            etNickName.setText(userModel.nickName)
        }
        initImageList()
        initFeedbackTypes()
        bindContactButtons()
    }

    private fun initImageList() {
        imageAdapter = FeedbackImgAdapter()
        rvFeedBackImage.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvFeedBackImage.adapter = imageAdapter
        imageAdapter.addChildClickViewIds(R.id.ivPicture, R.id.ivDelete)
        // The add tile opens the picker; a real picture's tap does nothing here. The delete icon
        // removes the entry at the tapped position.
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivPicture -> {
                    val setModel = imageAdapter.getItem(position)
                    if(setModel.isAdd){
                        mOssFileUrl = ""
                        mediaPickerLauncher.launch(
                            MediaPickerParameter().image()
                                .min(1)
                                .max(3 - (imageList.size - 1))
                        )
                    }
                }
                R.id.ivDelete -> {
                    mOssFileUrl = ""
                    imageList.removeAt(position)
                    refreshImageList()
                }
            }
        }
        // The list starts with only the add tile, so the strip shows just the button to pick
        // pictures.
        imageList = arrayListOf(createAddImageModel())
        imageAdapter.setList(imageList)
    }

    private fun refreshImageList() {
        if (imageList.size > 0) {
            val lastModel = imageList[imageList.size - 1]
            // The tile is appended only below three entries: two real pictures become two plus a
            // tile, while three real pictures get no tile.
            if (imageList.size < 3 && !lastModel.isAdd) {
                imageList.add(createAddImageModel())
            }
        }
        imageAdapter.setList(imageList)
    }

    private fun createAddImageModel(): FeedbackImgModel {
        return FeedbackImgModel(MediaModel(), true)
    }

    private fun initFeedbackTypes() {
        val adapter = FeedbackTypeAdapter()
        rvFeedbackType.layoutManager = GridLayoutManager(this, 2)
        rvFeedbackType.addItemDecoration(
            GridSpaceItemDecoration(2, 12, 30)
        )
        rvFeedbackType.adapter = adapter
        // The ids are not in display order ("其它场景" is 3 but comes last); the id, not the position,
        // is what is sent as contactType.
        adapter.setList(
            arrayListOf(
                FeedbackTypeModel(4, "刷题"),
                FeedbackTypeModel(5, "真题"),
                FeedbackTypeModel(6, "资料"),
                FeedbackTypeModel(7, "速记知识"),
                FeedbackTypeModel(8, "资讯"),
                FeedbackTypeModel(3, "其它场景")
            )
        )
        // contactType changes only when the adapter accepts the selection.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.selectPosition(position)) {
                contactType = adapter.getItem(position).type
            }
        }
    }

    private fun bindContactButtons() {
        tvCommit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(tvCommit) > 200L || tvCommit is Checkable) {
                setLastClickTime(tvCommit, currentTimeMillis)
                KeyboardUtils.hideSoftInput(mActivity)
                if(contactType < 0){
                    showInfoTip(topBar,"请选择反馈类型")
                }else if(etFeedBackContent.text.toString().isEmpty()){
                    showInfoTip(topBar,"请输入反馈具体描述")
                }else{
                    // Each stored address ends in ";", so two uploaded pictures give "u1;u2;",
                    // which splits into three pieces. The check below relies on that extra
                    // trailing piece.
                    val imageUrls = mOssFileUrl.split(";")
                    mUploadCount = 0
                    // Only real pictures are counted; the add tile is skipped.
                    for(model in imageList){
                        if(!model.isAdd){
                            mUploadCount++
                        }
                    }
                    // Pictures are optional: without one the form is posted at once.
                    if(mUploadCount<=0){
                        submitFeedback()
                    }else{
                        replaceProgressDialog("正在提交")
                        // With an address stored for every picture (one piece more than pictures)
                        // the stored addresses are reused and no upload runs; otherwise every real
                        // picture is uploaded.
                        if(imageList.size<=1 || imageUrls.size > mUploadCount){
                            submitFeedback()
                        }else{
                            // The counter is reset before uploads start so that the callbacks can
                            // tell when the last one has answered.
                            mUploadedCount = 0
                            for(model in imageList){
                                if(!model.isAdd){
                                    uploadImage(model.mediaModel)
                                }
                            }
                        }
                    }
                }
            }
        }

        viewContactIM.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(viewContactIM) > 200L || viewContactIM is Checkable) {
                setLastClickTime(viewContactIM, currentTimeMillis)
                HContactActivity.start(mContext)
            }
        }
    }

    private fun uploadImage(model: MediaModel){
        val type = model.getName()
        // The object name is the user id, a slash, then the media file name.
        val fileName = UserUtils.getInstance().getUserId()+"/"+type
        val filePath = model.getPath()
        OssUtils.getInstance().upload(fileName,filePath,object : UploadCallback {
            override fun onSuccess(imgUrl: String) {
                // Callbacks can finish in any order, so addresses are appended as the callbacks
                // arrive, not in the order of the list.
                mUploadedCount++
                mOssFileUrl += imgUrl+";"
                if(mUploadedCount == mUploadCount){
                    submitFeedback()
                }
            }

            override fun onError(errorMessage: String?) {
                // A failed upload still counts toward the total, so the form is still posted once
                // every picture has answered; the local file path is appended in place of an
                // address.
                mUploadedCount++
                mOssFileUrl += model.getPath()+";"
                if(mUploadedCount == mUploadCount){
                    submitFeedback()
                }
            }
        })
    }

    /**
     * Posts the form fields, the category and the gathered picture addresses, then reads the reply
     * as SwitchSetModel. Every caller shows the progress dialog first, except when there are no
     * pictures; both reply paths dismiss it.
     */
    private fun submitFeedback(){
        Log.d("testXX","-------------mOssFileUrl: "+mOssFileUrl)
        val httpPost = HttpClient.post("api/baZi/saveUserContact")
        httpPost.add("appid", "YOUR_APP_ID")
        httpPost.add("userId", UserUtils.getInstance().getUserId())
        httpPost.add("username", etNickName.text.toString())
        httpPost.add("channel", getString(R.string.code_channel))
        httpPost.add("contactType", contactType)
        httpPost.add("contactData", etFeedBackContent.text.toString())
        httpPost.add("imgSrc",mOssFileUrl )
        httpPost.add("version", "3.5.3")
        val observable = httpPost.asClass(SwitchSetModel::class.java)
        // The request is bound to this activity's lifecycle through LifecycleBinder.
        observable.to(LifecycleBinder.bind(this))
            .subscribe({ info: SwitchSetModel ->
                dismissProgressDialog()
                // Only code 200 closes the screen; any other code, or an error, shows a toast and
                // leaves the form filled in so it can be sent again.
                if (info.code == 200) {
                    Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this, "提交失败(01):" + info.msg, Toast.LENGTH_SHORT).show()
                }
            }) { t: Throwable ->
                dismissProgressDialog()
                Toast.makeText(this, "提交失败(02):" + t.message, Toast.LENGTH_SHORT).show()
            }
    }

}
