/*
 * Carries the followed-members list that Gson fills from the response's resultData array. Each
 * element holds one member's id, name, title, update time and portrait, and is exposed read-only
 * through getters.
 */
package com.fendelor.qthao.bean;

import java.util.List;

/**
 * 我的关注列表（Gson解析 /app/member/sub/list）
 */
public class ConcernBean {
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    /**
     * Field names must match the JSON keys exactly, because Gson maps by field name and leaves any
     * key it cannot match at null or zero.
     */
    public static class ResultDataBean {
        private String id;
        private String name;
        private String title;
        private long updateDate;
        private String portrait;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
