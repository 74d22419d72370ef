/*
 * Tests of PrivacyActivity's pages, chosen by the int extra "type". Types 0 to 3 load pages from
 * the server. Types 4 to 7 load bundled assets and are given values through JavaScript. When the
 * server cannot be reached, types 0 to 3 fall back to their own assets, again with values
 * injected. page() opens the screen for a type and finishes the page load by hand.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.common.lib.core.data.ServerConfig;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity;
import com.melderen.ieqt.kaoshi.activity.UserInfoCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class PolicyPagesTest extends LoginTestBase {

    /**
     * ShadowWebView does not actually load pages. Once a URL has been requested, onPageFinished is
     * called by hand so the screen's finish hook runs, and that hook is what evaluates the
     * JavaScript checked below.
     */
    static ShadowWebView page(int type) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class, i).setup().get();
        WebView web = a.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        waitFor(() -> shadow.getLastLoadedUrl() != null);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        return shadow;
    }

    @Test
    public void eachPolicyPageOpensFromTheServerOrItsAsset() throws Exception {
        // Indexed by type: type 0 loads pages/privacy.html from the backend.
        String[] server = {"pages/privacy.html", "pages/agreement.html", "pages/vip.html", "pages/sdk.html"};
        for (int type = 0; type < 4; type++) {
            ShadowWebView web = page(type);
            assertEquals(backend.baseUrl() + server[type], web.getLastLoadedUrl());
            // Server pages of types 0 to 2 get no JavaScript; type 3 is not checked.
            assertNull(type < 3 ? web.getLastEvaluatedJavascript() : null);
        }
        String[] assets = {"policy_user_info", "policy_user_id_card_info", "policy_user_service_info", "policy_user_device_info"};
        for (int type = 4; type < 8; type++) {
            ShadowWebView web = page(type);
            // Asset pages are indexed by type minus 4, so type 5 loads
            // policy_user_id_card_info.html.
            assertEquals("file:///android_asset/" + assets[type - 4] + ".html", web.getLastLoadedUrl());
            // Asset pages are filled by a JavaScript call whose name starts with "set".
            assertTrue(web.getLastEvaluatedJavascript().startsWith("set"));
        }
    }

    @Test
    public void withoutTheServerThePagesFallBackToAssetsWithValuesInjected() throws Exception {
        // A local address on port 1, so requests to the server fail and the screen falls back to
        // its assets.
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        String[] assets = {"privacy_policy", "user_agreement", "vip", "policy_sdk_list"};
        for (int type = 0; type < 4; type++) {
            ShadowWebView web = page(type);
            assertEquals("file:///android_asset/" + assets[type] + ".html", web.getLastLoadedUrl());
            assertTrue(web.getLastEvaluatedJavascript().startsWith("set"));
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assets[type] + ".html")) {
                // The "\A" delimiter makes the first token the whole stream. Every fallback asset
                // must define setVipContent for the injected call to find it.
                assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("function setVipContent"));
            }
        }
    }

    @Test
    public void personalInfoListRowsOpenTheirPages() throws Exception {
        signIn("info-user");
        UserInfoCollectActivity a = open(UserInfoCollectActivity.class);
        int[] rows = {R.id.tvUserInfo, R.id.tvUserIdCardInfo, R.id.tvUserServiceInfo, R.id.tvUserDevice};
        for (int i = 0; i < 4; i++) {
            tap(a, rows[i]);
            // The four rows open the asset pages in order, so row i starts type 4 + i.
            assertEquals(4 + i, shadowOf(a).getNextStartedActivity().getIntExtra("type", -1));
        }
    }
}
