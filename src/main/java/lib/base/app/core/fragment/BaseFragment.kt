/*
 * Subclasses supply a layout id and put their setup in initData, which runs after views are bound
 * and events registered, so initData may use both. onDestroyView undoes the registration and the
 * binding, so a page whose view is recreated goes through both steps again. The loading and tip
 * helpers do nothing when the host is not a BaseActivity.
 */
package lib.base.app.core.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.melderen.ieqt.kaoshi.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The base of the tab pages: inflates getLayoutId(), binds ButterKnife, registers with EventBus when the
 * page has @Subscribe methods, then calls initData(). Loading and tips go through the host BaseActivity.
 */
abstract class BaseFragment : Fragment() {
    lateinit var mContext: Context
    lateinit var mActivity: Activity
    private var unbinder: Unbinder? = null

    abstract fun getLayoutId(): Int

    open fun initData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // requireActivity succeeds here because the fragment is already attached at this point.
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        // javaClass.methods lists public methods, inherited ones included, so only a public
        // @Subscribe method triggers registration; the isRegistered check avoids a second
        // register, which EventBus rejects.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initData()
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        unbinder?.unbind()
        super.onDestroyView()
    }

    fun showLoading(tip: String = "") {
        (activity as? BaseActivity)?.showProgressDialog(tip)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.dismissProgressDialog()
    }

    /**
     * A null view falls back to this page's root view, and requireView throws once that view is
     * gone.
     */
    fun showErrorTip(view: View?, tip: String) {
        (activity as? BaseActivity)?.showErrorTip(view ?: requireView(), tip)
    }

    fun showTip(view: View?, tip: String) {
        (activity as? BaseActivity)?.showInfoTip(view ?: requireView(), tip)
    }
}
