/*
 * Carries one WeChat sign-in round trip through a single shared instance. register sends the auth
 * request, and the answer comes back through handleResp to whichever listener is set at that
 * moment. Because listener is a single field, a later setListener replaces the earlier caller. A
 * response that arrives with no listener set is dropped.
 */
package app.module.common.core.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: register() asks the WeChat app for an auth code (WXEntryActivity hands its answer to
 * handleResp). When the request cannot be sent (no WeChat app), the listener's onError runs.
 */
public class WechatAuthDispatcher {
    private static final WechatAuthDispatcher instance = new WechatAuthDispatcher();
    /**
     * Not cleared after a response, so it keeps the last caller until another one replaces it.
     */
    private WechatAuthListener listener;

    public static WechatAuthDispatcher getInstance() {
        return instance;
    }

    public static void register(Activity activity, String appId) {
        // A new IWXAPI is created on every call. The true argument asks the SDK to check the
        // WeChat app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // sent after the caller has set its listener
        new Handler(Looper.getMainLooper()).post(() -> {
            // sendReq returns false when the request cannot be handed to WeChat. The error then
            // reaches the listener on the main thread.
            if (!api.sendReq(req) && instance.listener != null) instance.listener.onError();
        });
    }

    public void setListener(WechatAuthListener listener) {
        this.listener = listener;
    }

    public void handleResp(BaseResp resp) {
        if (listener == null) return;
        // An OK code yields an auth code only on a SendAuth response. An OK code on any other
        // response type falls through to onError.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            listener.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onError();
        }
    }

    public interface WechatAuthListener {
        void onSuccess(String code);

        void onError();

        void onCancel();
    }
}
