/*
 * Carries the member list for one industry that Gson fills from resultData. Each element exposes
 * id, name, description, picture and a follow flag through read-only getters.
 */
package com.fendelor.qthao.bean;

import java.util.List;

/**
 * 某个行业的人物列表（Gson解析 /app/member/domain/list）
 */
public class FindBean {
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        private String id;
        private String name;
        private String description;
        private String pic;
        /**
         * The follow flag is an int rather than a boolean, and a response without the key leaves
         * it at 0.
         */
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
    }
}
