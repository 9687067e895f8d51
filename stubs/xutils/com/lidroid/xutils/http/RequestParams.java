// Stand-in for xUtils 2's RequestParams: body (text or file) and query-string parameters.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only body and query pairs are kept; xUtils' headers and entities are absent.
 */
public class RequestParams {
    public final List<Object[]> bodyParams = new ArrayList<Object[]>();
    public final List<String[]> queryParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }
}
