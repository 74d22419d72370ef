/*
 * Holds the splash screen until a background coroutine clears the loading flag, then runs the
 * privacy check and moves on to LauncherActivity. onPreCreate must install the splash screen
 * before init reads mSplashScreen. The check is reached from the coroutine if the activity is
 * already resumed, or from onResume once splashFinished is set.
 */
package com.melderen.ieqt.kaoshi.activity

import androidx.core.splashscreen.SplashScreen
import androidx.lifecycle.Lifecycle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    private lateinit var mSplashScreen: SplashScreen
    private lateinit var mCoroutineScope: CoroutineScope
    /**
     * Written on an IO thread and read in onResume on the main thread, hence volatile.
     */
    @Volatile
    private var splashFinished = false
    /**
     * While true, the splash keep-on-screen condition holds the splash visible.
     */
    private val loading = AtomicBoolean(true)

    override fun getLayoutId(): Int = R.layout.activity_start

    override fun init() {
        // 启动页一直显示，直到 loading 被置为 false
        mSplashScreen.setKeepOnScreenCondition { loading.get() }
        // With SupervisorJob, one failing child does not cancel its siblings; onDestroy cancels
        // the whole scope.
        mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        mCoroutineScope.launch(Dispatchers.IO) {
            splashFinished = true
            loading.compareAndSet(true, false)
            // onResume may have run before this, so the check also runs from here when resumed.
            launch(Dispatchers.Main) {
                if (!isFinishing && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) checkPrivacy()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling drops a pending main-thread privacy check so it cannot run after destruction.
        mCoroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (splashFinished) {
            checkPrivacy()
        }
    }

    override fun onPreCreate() {
        super.onPreCreate()
        mSplashScreen = installSplashScreen()
    }

    private fun checkPrivacy(callback: PrivacyCheckCallback? = null) {
        val isShow = PrivacyDialog.showPrivacy(
            this,
            object : PrivacyDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    callback?.onPrivacyChecked()
                    finish()
                }

                override fun onPositiveClick(dialog: PrivacyDialog) {
                    dialog.dismiss()
                    callback?.onPrivacyChecked()
                    startLauncher()
                }
            }
        )
        // When showPrivacy returns false, the listener is bypassed and the launcher starts
        // directly.
        if (!isShow) {
            callback?.onPrivacyChecked()
            startLauncher()
        }
    }

    private fun startLauncher() {
        // Reports the grant to UMConfigure before LauncherActivity opens.
        UMConfigure.submitPolicyGrantResult(App.instance, true)
        startActivity<LauncherActivity>()
        finish()
        // Zero animation resources turn off the transition between the two activities.
        overridePendingTransition(0, 0)
    }
}
