/*
 * Turns org.json arrays into lists of app data beans, with one method per bean type and the same
 * pattern in each. Each method walks the array in order, copies named fields from every object
 * element into a new bean and appends it, skipping elements that are not objects. A null or empty
 * array yields null rather than an empty list and writes a log line, so callers must null-check
 * the result. Missing keys never throw: string fields become empty text and int fields become
 * zero.
 */
package com.fendelor.qthao.utils;

import com.fendelor.qthao.bean.CollectionEntity;
import com.fendelor.qthao.bean.CommenBean;
import com.fendelor.qthao.bean.CommentEntity;
import com.fendelor.qthao.bean.HomeTabBean;
import com.fendelor.qthao.bean.MemberItemBean;
import com.fendelor.qthao.bean.SingleNews;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    //获取首页头部title的数据部分
    public static ArrayList<HomeTabBean> getHomeTabString(JSONArray list) {

        // Stays null unless the array has at least one element; an array whose elements are all
        // non-objects still yields an empty, non-null list.
        ArrayList<HomeTabBean> datasList = null;
        if (list != null && list.length() > 0) {
            datasList = new ArrayList<HomeTabBean>();
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject returns null for a non-object element such as a number, so
                // [{"name":"A","id":3}, 5] yields a one-element list with name "A" and id 3.
                JSONObject temp = list.optJSONObject(i);
                if (temp != null) {
                    HomeTabBean data = new HomeTabBean();
                    // optString yields empty text when the key is absent and the text form of a
                    // number otherwise, so {"id":7} read this way gives "7".
                    data.name = temp.optString("name");
                    // optInt yields 0 when the key is absent or not numeric, so a 0 id cannot be
                    // told apart from a missing one.
                    data.id = temp.optInt("id");
                    datasList.add(data);
                }
            }
        } else {
            LogUtil.logzjp("getHomeToplist,list为空");
        }
        return datasList;
    }

    //获取列表页新闻的数据模块
    public static ArrayList<SingleNews> getHomeNewsInfo(JSONArray list) {

        ArrayList<SingleNews> datasList = null;
        if (list != null && list.length() > 0) {
            datasList = new ArrayList<SingleNews>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject temp = list.optJSONObject(i);
                if (temp != null) {
                    SingleNews data = new SingleNews();
                    // Flag-like fields are read as ints and default to 0 when absent; all the
                    // remaining fields are read as strings.
                    data.isCollect = temp.optInt("isCollect");
                    data.ctType = temp.optInt("ctType");
                    data.isAttitude = temp.optInt("isAttitude");
                    data.isAnaSub = temp.optInt("isAnaSub");

                    // Keys are case-sensitive, and this method expects member_id and MemberName,
                    // unlike getMemberInfo's memberId and memberName; a mismatched key silently
                    // becomes empty text.
                    data.member_id = temp.optString("member_id");
                    data.updateDate = temp.optString("updateDate");
                    data.dreamAttitude = temp.optString("dreamAttitude");
                    data.title = temp.optString("title");
                    data.portrait = temp.optString("portrait");
                    data.userid = temp.optString("userid");
                    data.coverUrl = temp.optString("coverUrl");
                    data.cateGoryName = temp.optString("cateGoryName");
                    data.dreamRead = temp.optString("dreamRead");
                    // The id is read as text here, though HomeTabBean reads its id as an int, so a
                    // numeric id such as 12 arrives as "12".
                    data.id = temp.optString("id");
                    data.MemberName = temp.optString("MemberName");
                    data.create_date = temp.optString("create_date");
                    data.pics = temp.optString("pics");
                    datasList.add(data);
                }
            }
        } else {
            LogUtil.logzjp("getHomeToplist,list为空");
        }
        return datasList;
    }

    //获取博主栏目的状态
    public static ArrayList<MemberItemBean> getMemberInfo(JSONArray list) {
        ArrayList<MemberItemBean> datasList = null;
        if (list != null && list.length() > 0) {
            datasList = new ArrayList<MemberItemBean>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject temp = list.optJSONObject(i);
                if (temp != null) {
                    MemberItemBean data = new MemberItemBean();
                    data.isCollect = temp.optInt("isCollect");
                    data.ctType = temp.optInt("ctType");
                    data.isAttitude = temp.optInt("isAttitude");
                    // This method follows the same pattern as getHomeNewsInfo over fewer fields
                    // with camel-case member keys; isAnaSub, userid, cateGoryName and create_date
                    // are not read.
                    data.memberId = temp.optString("memberId");
                    data.updateDate = temp.optString("updateDate");
                    data.dreamAttitude = temp.optString("dreamAttitude");
                    data.title = temp.optString("title");
                    data.portrait = temp.optString("portrait");
                    data.coverUrl = temp.optString("coverUrl");
                    data.dreamRead = temp.optString("dreamRead");
                    data.id = temp.optString("id");
                    data.memberName = temp.optString("memberName");
                    data.pics = temp.optString("pics");
                    datasList.add(data);
                }
            }
        } else {
            LogUtil.logzjp("getHomeToplist,list为空");
        }
        return datasList;
    }

    //解析评论信息
    public static ArrayList<CommenBean> getCommentInfo(JSONArray list) {

        ArrayList<CommenBean> datasList = null;
        if (list != null && list.length() > 0) {
            datasList = new ArrayList<CommenBean>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject temp = list.optJSONObject(i);
                if (temp != null) {
                    CommenBean data = new CommenBean();
                    data.ctId = temp.optString("ctId");
                    data.headimg = temp.optString("headimg");
                    data.commentNowContent = temp.optString("commentNowContent");
                    data.id = temp.optString("id");

                    data.userName = temp.optString("userName");
                    data.type = temp.optString("type");

                    data.userId = temp.optString("userId");
                    // support is the only numeric field; every other comment field, including ids
                    // and dates, is kept as text.
                    data.support = temp.optInt("support");

                    data.createDate = temp.optString("createDate");
                    datasList.add(data);
                }
            }
        } else {
            LogUtil.logzjp("getHomeToplist,list为空");
        }

        return datasList;
    }

    //获取我的评论信息
    public static ArrayList<CommentEntity> getMineCommentList(JSONArray list) {

        ArrayList<CommentEntity> datasList = null;
        if (list != null && list.length() > 0) {
            datasList = new ArrayList<CommentEntity>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject temp = list.optJSONObject(i);
                if (temp != null) {
                    CommentEntity data = new CommentEntity();
                    data.ctId = temp.optString("ctId");
                    data.commenNowtime = temp.optString("commenNowtime");
                    data.commentNowContent = temp.optString("commentNowContent");
                    data.id = temp.optString("id");
                    data.title = temp.optString("title");
                    data.userId = temp.optString("userId");
                    data.createDate = temp.optString("createDate");
                    // ctType is read as text in comment and collection entries, whereas news and
                    // member items read it as an int, so a value of 2 arrives here as "2".
                    data.ctType = temp.optString("ctType");
                    data.headimg = temp.optString("headimg");
                    data.userName = temp.optString("userName");
                    datasList.add(data);
                }
            }
        } else {
            LogUtil.logzjp("getHomeToplist,list为空");
        }
        return datasList;
    }

    //获取我的收藏数据
    public static ArrayList<CollectionEntity> getMineCollectList(JSONArray list) {

        ArrayList<CollectionEntity> datasList = null;
        if (list != null && list.length() > 0) {
            datasList = new ArrayList<CollectionEntity>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject temp = list.optJSONObject(i);
                if (temp != null) {
                    CollectionEntity data = new CollectionEntity();
                    // Every collection field is read as text, so realCollect and dreamCollect
                    // arrive as strings, and an absent one as empty text.
                    data.ctId = temp.optString("ctId");
                    data.realCollect = temp.optString("realCollect");
                    data.memberName = temp.optString("memberName");
                    data.source = temp.optString("source");
                    data.userId = temp.optString("userId");
                    data.coverUrl = temp.optString("coverUrl");
                    data.catId = temp.optString("catId");
                    data.ctType = temp.optString("ctType");
                    data.dreamCollect = temp.optString("dreamCollect");
                    data.id = temp.optString("id");
                    data.createDate = temp.optString("createDate");
                    data.memberId = temp.optString("memberId");
                    data.title = temp.optString("title");
                    datasList.add(data);
                }
            }
        } else {
            // The logged message is the same in every method, so the log line alone does not show
            // which parser received the empty array.
            LogUtil.logzjp("getHomeToplist,list为空");
        }
        return datasList;
    }
}
