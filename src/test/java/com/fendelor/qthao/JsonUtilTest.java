/*
 * Unit-checks JsonUtil's array parsers. Each of the six must return null for null or empty input,
 * drop elements that are not objects, and fill missing keys with "" or 0. Two further tests check
 * that the news and member parsers read different spellings of the member keys, and that the
 * mine-comment parser keeps userId and createDate.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fendelor.qthao.bean.CommentEntity;
import com.fendelor.qthao.bean.MemberItemBean;
import com.fendelor.qthao.bean.SingleNews;
import com.fendelor.qthao.utils.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void everyParserSkipsNonObjectsAndDefaultsMissingKeys() throws Exception {
        // Each method reference is viewed as a JSONArray-to-list function, so one loop runs the
        // same checks on all six parsers.
        List<Function<JSONArray, List<?>>> parsers = Arrays.asList(JsonUtil::getHomeTabString, JsonUtil::getHomeNewsInfo,
                JsonUtil::getMemberInfo, JsonUtil::getCommentInfo, JsonUtil::getMineCommentList, JsonUtil::getMineCollectList);
        for (Function<JSONArray, List<?>> parse : parsers) {
            assertNull(parse.apply(null));
            assertNull(parse.apply(new JSONArray()));
            // Of "x", 5 and {}, only the empty object may become an item.
            List<?> list = parse.apply(new JSONArray("[\"x\", 5, {}]"));
            assertEquals(1, list.size());
            // id is read as a public field by reflection because the bean types differ. An int id
            // must default to 0 and a String id to "".
            Object id = list.get(0).getClass().getField("id").get(list.get(0));
            assertEquals(id instanceof Integer ? (Object) 0 : "", id);
        }
        assertEquals("", JsonUtil.getHomeNewsInfo(new JSONArray("[{}]")).get(0).title);
        assertEquals(0, JsonUtil.getHomeNewsInfo(new JSONArray("[{}]")).get(0).ctType);
    }

    @Test
    public void newsAndMemberParsersReadTheirOwnKeys() throws Exception {
        // One object carries both member_id/MemberName and memberId/memberName. The news parser
        // must take the first pair and the member parser the second, so a swap between them fails.
        JSONArray in = new JSONArray("[{\"member_id\":\"101\",\"MemberName\":\"科技前沿观察\",\"memberId\":\"102\","
                + "\"memberName\":\"数码生活家\",\"ctType\":3,\"title\":\"图说\"}]");
        SingleNews news = JsonUtil.getHomeNewsInfo(in).get(0);
        assertEquals("101", news.member_id);
        assertEquals("科技前沿观察", news.MemberName);
        assertEquals(3, news.ctType);
        MemberItemBean item = JsonUtil.getMemberInfo(in).get(0);
        assertEquals("102", item.memberId);
        assertEquals("数码生活家", item.memberName);
        assertEquals("图说", item.title);
    }

    @Test
    public void mineCommentKeepsUserIdAndCreateDate() throws Exception {
        CommentEntity mine = JsonUtil.getMineCommentList(new JSONArray("[{\"userId\":\"7\",\"createDate\":\"1718000000\"}]")).get(0);
        assertEquals("7", mine.userId);
        assertEquals("1718000000", mine.createDate);
    }
}
