/*
 * Shows a two-column grid of question folders for one category, in one of two modes picked by
 * paramType: 0 for the wrong-question book, anything else for the collected list. init checks the
 * "type" extra, reads paramType, sets up the back button and title, builds the adapter and then
 * calls loadCounts. loadCounts posts userId and type to the endpoint for the mode, and the reply
 * goes to showWrongList or showLoadError, which fill the grid or show the empty label. Tapping a
 * folder opens QuestionActivity. A RESULT_OK return for QuestionActivity.requestCode loads the
 * list again.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.rx.life.LifecycleBinder
import com.melderen.ieqt.kaoshi.adapter.QuestionFolderAdapter as CollectWrongAdapter
import lib.base.app.core.user.UserUtils
import common.ui.base.base.extension.view.lastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.CollectWrongListModel
import com.melderen.ieqt.kaoshi.entity.CollectWrongModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import net.http.request.HttpClient

class QuestionFolderActivity : AdActivity() {

    /**
     * 0 selects the wrong-question mode. Any other value selects the collected mode, which changes
     * the endpoint, the adapter, the labels and the mode number sent to QuestionActivity.
     */
    var paramType = 0
    lateinit var adapter: CollectWrongAdapter
    /**
     * Stays -1 when the extra is missing, and init then finishes the activity.
     */
    var type = -1

    override fun getLayoutId() = R.layout.activity_question_folder

    /**
     * On a failed request the list is cleared and the empty label is shown, so the screen looks
     * like an empty folder apart from the toast carrying the exception message.
     */
    private fun showLoadError(e: Throwable) {
        dismissProgressDialog()
        val toast = Toast.makeText(this, e.message.toString(), Toast.LENGTH_SHORT)
        toast.show()
        adapter.setNewInstance(null)
        findViewById<TextView>(R.id.tv_none).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_none).text = "您暂无任何${if (paramType == 0) "错题" else "收藏"}"
    }

    private fun showWrongList(model: CollectWrongListModel) {
        dismissProgressDialog()
        // Only code 200 counts as success. A 200 reply whose data is null or empty takes the same
        // empty-state path as a failure, with a different toast.
        if (model.code == 200) {
            if (model.data != null && model.data!!.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_none).visibility = View.GONE
                adapter.setNewInstance(model.data!!.toMutableList())
            } else {
                adapter.setNewInstance(null)
                val toast = Toast.makeText(this, "您暂无${if (paramType == 0) "错题" else "收藏"}！", Toast.LENGTH_SHORT)
                toast.show()
                findViewById<TextView>(R.id.tv_none).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_none).text =
                    "您暂无任何${(if (paramType == 0) "错题" else "收藏")}"
            }
        } else {
            val toast = Toast.makeText(this, "请求失败！" + model.msg, Toast.LENGTH_SHORT)
            toast.show()
            adapter.setNewInstance(null)
            findViewById<TextView>(R.id.tv_none).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_none).text =
                "您暂无任何${(if (paramType == 0) "错题" else "收藏")}"
        }
    }

    /**
     * The adapter parameter shadows the field, so items are read through this.adapter.
     * QuestionActivity gets mode 5 in paramType 0 and mode 6 otherwise, along with the category
     * type and the tapped folder's id.
     */
    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        if (paramType == 0) {
            val s = "${(this.adapter.getItem(i) as CollectWrongModel).name}-错题本"
            QuestionActivity.startFromContext(
                mActivity,
                s,
                5,
                type,
                (this.adapter.getItem(i) as CollectWrongModel).id,
            )
        } else {
            val s = "${(this.adapter.getItem(i) as CollectWrongModel).name}-收藏夹"
            QuestionActivity.startFromContext(
                mActivity,
                s,
                6,
                type,
                (this.adapter.getItem(i) as CollectWrongModel).id,
            )
        }
    }

    fun setupRecyclerView() {
        // The adapter takes paramType at construction, so paramType must already be read from the
        // intent; init does this before calling here.
        adapter = CollectWrongAdapter(paramType)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            GridLayoutManager(activityContext, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, i -> onItemClick(adapter, view, i) }
    }

    /**
     * The progress dialog opened here is closed by whichever callback runs. The subscription goes
     * through LifecycleBinder.bind(this).
     */
    fun loadCounts() {
        showProgressDialog("拉取数据中...")
        HttpClient.post(
            if (paramType == 0) {
                "api/teacherCertification/getWrongCountOnSubjectType/v1"
            } else {
                "api/teacherCertification/getCollectCountOnSubjectType/v1"
            },
        ).also { request ->
            request.add("userId", UserUtils.getInstance().userId)
            request.add("type", type)
            request.asClass(CollectWrongListModel::class.java)
                .to(LifecycleBinder.bind(this))
                .subscribe(
                    { model -> showWrongList(model) },
                    { e -> showLoadError(e) },
                )
        }
    }

    override fun init() {
        // A missing "type" extra yields -1, which stops the screen before anything else is set up.
        type = intent.getIntExtra("type", -1)
        if (type == -1) {
            Toast.makeText(App.instance, "类型错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // With no extra, paramType defaults to 0, the wrong-question mode.
        paramType = intent.getIntExtra("paramType", 0)
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(
            R.mipmap.icon_back_black,
            R.id.back_wrong,
        ).setOnClickListener {
            // Ignores repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            val lastTime = 200
            // For example, clicks at 1000 ms and 1150 ms are 150 ms apart, which is not above 200,
            // so the second click is ignored. A view that is Checkable skips this check.
            if ((currentTimeMillis - it.lastClickTime) > lastTime || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                finish()
            }
        }
        // If the "name" extra is absent, the fallback text is used before the mode suffix.
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(
            (intent.getStringExtra("name") ?: "习题") +
                if (paramType == 0) "-错题本" else "-收藏夹",
        )
        // This must run before loadCounts, because the request callbacks use the lateinit adapter.
        setupRecyclerView()
        loadCounts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when QuestionActivity returns RESULT_OK for its own request code. Other
        // results keep the current list.
        if (requestCode == QuestionActivity.requestCode && resultCode == RESULT_OK) {
            loadCounts()
        }
    }

    companion object {
        /**
         * The extra keys must match the ones init reads. A type of -1 would make the screen close
         * at once.
         */
        fun start(context: Context, name: String, type: Int, paramType: Int) {
            val intent = Intent(context, QuestionFolderActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("type", type)
            intent.putExtra("paramType", paramType)
            context.startActivity(intent)
        }
    }
}
