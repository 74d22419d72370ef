/*
 * Shows a paged grid of commodities. initData links a two-column RecyclerView to the adapter and
 * starts the first load. Every later load comes from the adapter's load-more callback. The page
 * counter is shared by load and that callback: it picks between replacing and appending, and it
 * moves forward only after a non-empty success. type and kind come from the arguments Bundle and
 * are read again on every request.
 */
package app.core.library.common.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.rx.life.LifecycleBinder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.InformationPreviewActivity
import com.melderen.ieqt.kaoshi.adapter.InformationPkgAdapter
import com.melderen.ieqt.kaoshi.entity.InformationList
import lib.base.app.core.fragment.BaseFragment
import lib.base.app.core.user.UserUtils
import net.http.request.HttpClient

/**
 * One tab of ResourceBagActivity: the review materials of a stage ("type") and a kind ("2" first
 * exam, "3" interview), paged: the home page's commodity list (api/vip/queryCommodity/v1), with the
 * kind as commodityType.
 */
class ResourceListFragment : BaseFragment() {
    private val mAdapter = InformationPkgAdapter()
    /**
     * Next page to request. It stays the same after a failure or an empty answer, so a retry asks
     * for the same page.
     */
    private var page = 1

    override fun getLayoutId() = R.layout.fragment_resource_list

    override fun initData() {
        // requireView throws before the view exists, so initData has to run after the view is
        // created.
        val list = requireView().findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = GridLayoutManager(mContext, 2)
        list.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.widget_data_empty)
        mAdapter.setOnItemClickListener { _, _, position ->
            InformationPreviewActivity.start(mContext, mAdapter.getItem(position))
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener { load() }
        load()
    }

    private fun load() {
        HttpClient.post("api/vip/queryCommodity/v1")
            .add("userId", UserUtils.getInstance().userId)
            .add("type", arguments?.getInt("type"))
            .add("commodityType", arguments?.getString("kind"))
            .add("pageSize", page).add("limit", 20)
            .asClass(InformationList::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({
                // A code other than 200, or an empty list, ends paging without changing what is
                // shown. The empty view therefore appears only when the first page brings nothing.
                if (it.code == 200 && it.data.isNotEmpty()) {
                    if (page == 1) mAdapter.setList(it.data) else mAdapter.addData(it.data)
                    // count is the server's total. With 45 items, page 2 has shown 40, and 45 >
                    // 40, so paging continues; page 3 reaches 60 >= 45 and ends it.
                    if (it.count <= 20 * page) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
                    page++
                } else {
                    mAdapter.loadMoreModule.loadMoreEnd()
                }
            }, { mAdapter.loadMoreModule.loadMoreFail() })
    }

    companion object {
        /**
         * The arguments Bundle survives fragment re-creation, so type and kind are still there
         * when the system rebuilds the tab.
         */
        fun newInstance(type: Int, kind: String) = ResourceListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("kind", kind)
            }
        }
    }
}
