/*
 * Opens the picture viewer for article 2 with no user logged in, waits for the page counter to
 * read 1/4, and turns the pager to check it reads 2/4. It then taps the like icon twice, waiting
 * each time for the drawable to change, and finally taps the author's head to check that member
 * 102 opens.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendelor.qthao.activities.ImageShowActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.imageshow.ImageViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
    }

    @Test
    public void picturesPageLikeAndAuthor() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class).putExtra("id", "2");
        ImageShowActivity a = Robolectric.buildActivity(ImageShowActivity.class, start).setup().get();
        TextView pageNum = a.findViewById(R.id.page_number);
        TestBackend.waitFor(() -> "1/4".equals(pageNum.getText().toString()));
        ((ImageViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/4", pageNum.getText().toString());

        ImageView like = a.findViewById(R.id.info_comment_isAttitude);
        // Two taps cover both directions of the like toggle.
        for (int i = 0; i < 2; i++) {
            int before = InfoDetailActivityTest.icon(like);
            like.performClick();
            // The icon is read before each tap, so the wait works whichever icon the article
            // starts with.
            TestBackend.waitFor(() -> InfoDetailActivityTest.icon(like) != before);
        }

        a.findViewById(R.id.image_show_head).performClick();
        Intent member = JobViews.next(a, MemberActivity.class);
        assertEquals("102", member.getStringExtra("memberId"));
    }
}
