/*
 * Shows a paged list of news items of one of two kinds, fetched 20 per page by a POST request and
 * shown through NewsAdapter with load-more paging. init reads the kind from the intent, sets up
 * the back button and title, builds the adapter and loads the first page. Scrolling to the end
 * raises page and loads again, and handleLoadError moves page back when a reply is empty or fails.
 * Tapping a row opens NewsDetailActivity with that item's id. start opens this screen only for a
 * logged-in user.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.MessageModel
import com.melderen.ieqt.kaoshi.entity.MessageResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity

import kotlinx.android.synthetic.main.activity_news.*

import org.jetbrains.anko.startActivity

import com.melderen.ieqt.kaoshi.adapter.NewsAdapter
import common.ui.base.base.extension.view.lastClickTime
import lib.base.app.core.user.UserUtils
import base.rx.life.LifecycleBinder
import net.http.request.HttpClient

class NewsActivity : AdActivity() {

    /** 当前选中条目位置 */
    var selectedPosition = 0
    /**
     * Set from the "paramsType" extra in init: 1001 gives the title "考试动态" and request type 15,
     * and any other value gives "项目政策" and type 7.
     */
    private var paramsType: Int = 1001

    override fun getLayoutId(): Int {
        return R.layout.activity_news
    }



    override fun init() {
        paramsType = intent.getIntExtra("paramsType", 1001)
        val backButton = topBar.addLeftBackImageButton()
        // 200 毫秒内的重复点击不处理
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click 150 ms after the last handled one, for example at 1150 after 1000, is
            // ignored; a Checkable button skips the time check.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        topBar.setTitle(if (paramsType==1001) "考试动态" else "项目政策")
        initAdapter()
        loadNews()
    }

    lateinit var mAdapterNews: NewsAdapter

    /** 加载更多的页码 */
    var page = 1
    fun initAdapter() {
        mAdapterNews = NewsAdapter()
        mAdapterNews.setOnItemClickListener { _, _, position ->
            selectedPosition = position
            // The cast assumes every adapter item is a MessageModel.
            val item = (mAdapterNews.getItem(position)) as MessageModel
            NewsDetailActivity.start(mContext,item.id.toString())
        }
        mAdapterNews.setEmptyView(createEmptyView())

        rvNews.layoutManager = LinearLayoutManager(mContext)
        rvNews.adapter = mAdapterNews
        mAdapterNews.loadMoreModule.isEnableLoadMore = true
        mAdapterNews.loadMoreModule.setOnLoadMoreListener {
            // page goes up before the request is sent, so handleLoadError has to lower it again if
            // that page comes back empty or fails.
            page++
            loadNews()
        }
    }


    /**
     * 加载新闻资讯
     */
    private fun loadNews() {
        replaceProgressDialog("正在加载...")
        val request = HttpClient.post("api/teacherCertification/getExamNewsByPage")
        request.add("userId", UserUtils.getInstance().getUserId())
        request.add("type", if (paramsType==1001) 15 else 7)
        request.add("limit", 20)
        request.add("page", page)
        request.asClass(MessageResp::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({ result ->
                if (result.code == 200) {
                    // A successful reply with no items is treated like an error, so page steps
                    // back and the same page is asked for on the next load-more.
                    if (result.data.isNullOrEmpty()) {
                        handleLoadError()
                    } else {
                        // The first page replaces the whole list, and later pages are added to the
                        // end.
                        if (page == 1) {
                            mAdapterNews.setList(result.data)
                        } else {
                            mAdapterNews.addData(result.data!!)
                        }
                        // With pageCount 3, pages 1 and 2 call loadMoreComplete and page 3 calls
                        // loadMoreEnd, which stops further paging.
                        if (result.pageCount <= page) {
                            mAdapterNews.loadMoreModule.loadMoreEnd(true)
                        } else {
                            mAdapterNews.loadMoreModule.loadMoreComplete()
                        }
                    }
                } else {
                    handleLoadError()
                }
                dismissProgressDialog()
            }, { e ->onLoadFailed(e) })
    }

    private fun onLoadFailed(e: Throwable) {
        // Steps the page back like an empty reply; only a failed first page clears the list.
        handleLoadError()
        showFailTip(topBar, "未获取到数据02")
    }

    private fun handleLoadError(){
        dismissProgressDialog()
        // firstPage is read before page is lowered, so the choice below depends on the page that
        // failed. A failed page 1 would drop to 0 and is raised back to 1.
        val firstPage = page == 1
        page--
        if(page<1){
            page = 1
        }
        if (firstPage) {
            // Clearing the list lets the adapter show the empty view set in initAdapter.
            mAdapterNews.setList(null)
        }else{
            mAdapterNews.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * 创建一个空视图
     * @return View
     */
    fun createEmptyView(): View {
        // The placeholder is an image that fills the list area, with the picture scaled to fit
        // inside it.
        val emptyView = ImageView(mContext)
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 设置要显示的图片
        emptyView.setImageResource(R.drawable.img_null)
        // 设置图片的缩放类型
        emptyView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return emptyView
    }

    companion object {
        fun start(context: Context,paramsType: Int) {
            if (UserUtils.getInstance().isLogin()) {
                context.startActivity<NewsActivity>("paramsType" to paramsType)
            } else {
                // A user who is not logged in is sent to the login screen, and paramsType is not
                // passed on.
                LoginIndexActivity.start(context,false)
            }
        }
    }
}
