/*
 * Checks the find tab and industry screens. The grid shows the industry labels in
 * Concernconstant.Text order. Tapping each cell opens FindActivity with that position and label,
 * and its member list starts with the expected name. Finally, a follow tap while logged out opens
 * login, and after a user id is set the same tap adds the member to the server's followed list.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.activities.FindActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.constants.Concernconstant;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /**
     * The expected first member name for each industry position, indexed like
     * Concernconstant.Text.
     */
    private static final String[] FIRST = {"科技前沿观察", "财经每日谈", "楼市风向标", "商业评论"};

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Starting logged out is what makes the first follow tap go to the login screen.
        MyApplication.USERID = "";
    }

    @Test
    public void gridOpensIndustryWhoseMembersCanBeFollowedAfterLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_maps_rb).performClick();
        TestBackend.waitFor(() -> main.findViewById(R.id.gridview) != null);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(Arrays.asList(Concernconstant.Text), JobViews.texts(grid, R.id.text));

        FindActivity find = null;
        // Positions run from 3 down to 0, so the screen kept in find after the loop is the one for
        // position 0.
        for (int position = 3; position >= 0; position--) {
            JobViews.clickRow(grid, position);
            Intent intent = JobViews.next(main, FindActivity.class);
            assertEquals(position, intent.getIntExtra("id", -1));
            assertEquals(Concernconstant.Text[position], intent.getStringExtra("name"));
            find = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
            assertEquals(Concernconstant.Text[position], ((TextView) find.findViewById(R.id.text)).getText().toString());
            ListView list = (ListView) find.findViewById(R.id.list);
            // At least two rows are needed, because row 1's follow button is tapped below.
            TestBackend.waitFor(() -> list.getCount() >= 2);
            assertEquals(FIRST[position], JobViews.texts(list, R.id.name).get(0));
        }
        ListView list = (ListView) find.findViewById(R.id.list);
        // A follow tap with no user id must open the login screen.
        JobViews.row(list, 1).findViewById(R.id.image1).performClick();
        JobViews.next(find, LoginActivity.class);
        String userId = TestBackend.newUser()[1];
        MyApplication.USERID = userId;
        JobViews.row(list, 1).findViewById(R.id.image1).performClick();
        // The server is polled until the user's followed list includes the member from row 1 of
        // the position-0 industry.
        TestBackend.waitFor(() -> TestBackend.post("/app/member/sub/list", "userId", userId).contains("数码生活家"));
    }
}
