/*
 * Checks the feedback form: content is required, a failed submit keeps the screen open, and a
 * successful one closes it. It also checks that the About Us WebView loads the configured page.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.fendelor.qthao.activities.AboutUsActivity;
import com.fendelor.qthao.activities.OpinionBackActivity;
import com.fendelor.qthao.constants.ContentValue;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpinionBackActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void emptyContentRefusedThenSent() throws Exception {
        OpinionBackActivity a = Robolectric.buildActivity(OpinionBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.opinion_et_phone)).setText("13800138001");
        a.findViewById(R.id.opinion_bt_confirm_submit).performClick();
        // A phone number alone is refused; feedback content is required.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.opinion_et_content)).setText("希望增加夜间模式");
        // Points requests at a closed port, so the submit fails as it would with the network down.
        TestBackend.failRequests(true);
        a.findViewById(R.id.opinion_bt_confirm_submit).performClick();
        TestBackend.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the screen stays open, so the user can submit again.
        assertFalse(a.isFinishing());
        TestBackend.failRequests(false);
        a.findViewById(R.id.opinion_bt_confirm_submit).performClick();
        // Success closes the screen, and its toast is the last one shown.
        TestBackend.waitFor(() -> a.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsLoadsAboutPage() throws Exception {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.about_us_wv)).getLastLoadedUrl();
        assertEquals(ContentValue.about_us, url);
        // Only the path of the loaded URL is posted to the test backend; the returned page must
        // contain 关于我们.
        assertTrue(TestBackend.post(URI.create(url).getPath()).contains("关于我们"));
    }
}
