/*
 * Carries a search result whose resultData is a single object rather than an array. That object
 * holds two lists: matching members, with the same fields as the industry list, and matching
 * articles with id, type, title and author name. Callers first read resultData and then pick the
 * list they need; either list may be null when the JSON omits it.
 */
package com.fendelor.qthao.bean;

import java.util.List;

/**
 * 搜索结果（Gson解析 /app/search/PCindex）：人物和文章
 */
public class SearchBean {
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    /**
     * Unlike the other beans, resultData here is an object, so Gson expects a JSON object under
     * that key and does not accept an array.
     */
    public static class ResultDataBean {
        private List<MemberBean> member;
        private List<ContentBean> content;

        public List<MemberBean> getMember() {
            return member;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class MemberBean {
            private String id;
            private String name;
            private String description;
            private String pic;
            private int isSub;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getPic() {
                return pic;
            }

            public int getIsSub() {
                return isSub;
            }

            /**
             * This is the only setter in these beans. It lets a held result change its follow flag
             * in place without a new parse.
             */
            public void setIsSub(int isSub) {
                this.isSub = isSub;
            }
        }

        public static class ContentBean {
            private String id;
            /**
             * The article type is kept as a raw string and is not checked against any set of
             * values here.
             */
            private String ctType;
            private String title;
            private String memberName;

            public String getId() {
                return id;
            }

            public String getCtType() {
                return ctType;
            }

            public String getTitle() {
                return title;
            }

            public String getMemberName() {
                return memberName;
            }
        }
    }
}
