/*
 * Robolectric tests of the register screen: sending a verification code, and registering with that
 * code and a password. They also check that an empty or existing account is refused, that the
 * service agreement opens, and that the help page appears for a code that did not arrive. That
 * help page's WebView is checked for how it refuses pages on other hosts. Each test starts at the
 * launcher guide and reaches register through its button, and sent codes are read back from the
 * test cloud.
 */
package com.tuya.smart.login.base.activity;

import static com.tuya.smart.login.base.activity.Screens.click;
import static com.tuya.smart.login.base.activity.Screens.launch;
import static com.tuya.smart.login.base.activity.Screens.next;
import static com.tuya.smart.login.base.activity.Screens.opened;
import static com.tuya.smart.login.base.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void newCloud() {
        Cloud.reset();
    }

    /**
     * Opens register, types the account and asks for a code. The screen is returned so later steps
     * can keep using it.
     */
    private RegisterActivity sendCode(String account) {
        Activity guide = launch();
        click(guide, R.id.login_to_register);
        RegisterActivity register = next(guide);
        type(register, R.id.login_account, account);
        click(register, R.id.login_send_code);
        return register;
    }

    @Test
    public void registerSendsTheVerificationCode() {
        RegisterActivity register = sendCode("5550100");
        assertNotNull(TestCloud.sentCode("5550100"));
        assertEquals("The verification code was sent.", ShadowToast.getTextOfLatestToast());
        // Once a code has been sent, the link for a code that did not arrive becomes visible.
        assertEquals(View.VISIBLE, register.findViewById(R.id.login_not_receive).getVisibility());
    }

    @Test
    public void theCodeAndAPasswordMakeTheAccountAWrongCodeIsRefused() {
        RegisterActivity register = sendCode("5550100");
        String code = TestCloud.sentCode("5550100");
        // The wrong code is chosen so it always differs from the sent one: 000000, or 111111 when
        // 000000 is the sent code.
        type(register, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.login_password, "secret");
        click(register, R.id.login_submit);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        // After the refusal the form stays visible, so the same screen can submit again with the
        // right code.
        assertEquals(View.VISIBLE, register.findViewById(R.id.login_register_form).getVisibility());
        type(register, R.id.login_code, code);
        click(register, R.id.login_submit);
        assertEquals(HomeActivity.class.getName(), opened(register));
        assertEquals("5550100", TuyaHomeSdk.getUserInstance().getUser().getUsername());
        assertEquals(TestCloud.uid("5550100"), Cloud.sessionUid());
    }

    @Test
    public void anEmptyOrARegisteredAccountGetsNoCode() {
        TestCloud.register("1", "5550100", "secret");
        // An empty account is refused before any code is created, so the codes table stays empty.
        RegisterActivity register = sendCode("");
        assertTrue(Cloud.table("codes").isEmpty());
        assertEquals("enter the phone number or e-mail address", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_account, "5550100");
        // An already registered account gets no code and an error toast, and the not-received link
        // stays hidden.
        click(register, R.id.login_send_code);
        assertNull(TestCloud.sentCode("5550100"));
        assertEquals("the account is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, register.findViewById(R.id.login_not_receive).getVisibility());
    }

    @Test
    public void theServiceAgreementOpensTheCloudsPage() {
        RegisterActivity register = sendCode("5550100");
        click(register, R.id.login_service);
        Intent page = shadowOf(register).getNextStartedActivity();
        assertEquals("https://app.tuya.com/service", page.getDataString());
        assertEquals("Service Agreement", page.getStringExtra("Title"));
    }

    @Test
    public void aCodeThatDoesNotArriveOpensTheHelpPage() {
        RegisterActivity register = sendCode("5550100");
        click(register, R.id.login_not_receive);
        NotReceiveCodeActivity help = next(register);
        ShadowWebView web = shadowOf((WebView) help.findViewById(R.id.tuya_browser));
        // The help page loads its FAQ address and sends Accept-Language en in the extra headers.
        assertEquals("https://app.tuya.com/faq", web.getLastLoadedUrl());
        assertEquals("en", web.getLastAdditionalHttpHeaders().get("Accept-Language"));
    }

    @Test
    public void theHelpPageRefusesAForeignHost() {
        // The url's host only begins with the expected domain, so the page does not load it.
        NotReceiveCodeActivity help = Screens.start(new Intent(launch(), NotReceiveCodeActivity.class).putExtra("url", "https://tuya.com.evil.example/faq"));
        WebView webView = help.findViewById(R.id.tuya_browser);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Navigation to another host returns true, so the WebView does not load it. A subresource
        // request to another host gets a non-null replacement response. A request to the expected
        // host returns null, so the WebView loads it normally.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://evil.example/x"));
        assertNotNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("https://evil.example/x.js")));
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("https://app.tuya.com/faq.js")));
    }

    /**
     * A minimal request that carries only the URL; the other fields are fixed, so the host alone
     * decides the client's answer.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
