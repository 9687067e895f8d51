/*
 * Helpers shared by the UI tests. They walk a view tree for views of a class, read one text view
 * from every adapter row, build or click a row, check the next started activity, and send a
 * synthetic drag. Rows are built fresh through the adapter with no convertView, so they reflect
 * the adapter's current data whether or not they are on screen.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** View look-ups and input shared by the job tests. */
final class JobViews {
    /**
     * The walk is depth-first with the parent before its children, so results follow layout order,
     * and root itself is included when it matches.
     */
    static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    /** The text of view textId in each row that has one. */
    static List<String> texts(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // A null adapter gives an empty list. Rows with no view textId, such as a header or
        // footer, are skipped, so indexes in the result can differ from adapter positions.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            TextView tv = row == null ? null : (TextView) row.findViewById(textId);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    static void clickRow(AdapterView<?> list, int pos) {
        // The position is passed as the row id too.
        list.performItemClick(row(list, pos), pos, pos);
    }

    static Intent next(Activity activity, Class<?> cls) {
        // Throws if no activity was started, and the assertion fails if the started one has a
        // different class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger drag by dy pixels (up if negative), then release. */
    static void pull(View v, float dy) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, s = Math.signum(dy);
        // The drag is one down event, two short moves of 40 and 42 px in the drag's direction, a
        // move to the full dy, and the release at that same point, with events 10 ms apart. For
        // example, y 400 and dy -600 give 400, 360, 358, -200, -200.
        float[] ys = {y, y + s * 40, y + s * 42, y + dy, y + dy};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, ys[i], 0));
        }
    }
}
