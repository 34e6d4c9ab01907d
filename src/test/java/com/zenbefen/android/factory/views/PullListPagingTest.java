/*
 * Checks SmartRecyclerViewLayout paging and the XListView pull gesture under Robolectric, with
 * small adapters and listeners written in the test. open puts the layout with a Rows adapter into
 * a new activity and installs a load listener. The listener records each call's isRefresh flag in
 * requests, then either reports failure or appends a 20-row page, depending on fail. scrollToEnd
 * gives the recycler a size and scrolls past its end so the layout asks for the next page. The
 * last test drives an XListView with touch events and records both clicks and refresh or load-more
 * calls.
 */
package com.zenbefen.android.factory.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pull-to-refresh list's paging rules: refresh asks for the first page, reaching the end
 * asks for the next one only while loading more is enabled, and a failed first load shows a tip
 * whose tap loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class PullListPagingTest {

    /**
     * Rows are 100 px high TextViews, so a 20-row page is 2000 px, taller than the 800 px list,
     * and its end is reached only by scrolling.
     */
    static class Rows extends BaseSimpleSmartRecyclerAdapter<String, RVBaseViewHolder> {
        Rows(Context context) {
            super(context);
        }

        @Override
        public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
            TextView row = new TextView(parent.getContext());
            row.setHeight(100);
            return new RVBaseViewHolder(row);
        }
    }

    /**
     * One entry per load call, true for a refresh and false for a next page; the tests compare its
     * string form.
     */
    private final List<Boolean> requests = new ArrayList<>();
    /**
     * While set, a load call reports failure and adds no rows.
     */
    private boolean fail;

    private SmartRecyclerViewLayout open(final Rows rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRecyclerViewLayout list = new SmartRecyclerViewLayout(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setAdapter(rows);
        list.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {
            @Override
            public void onLoadMore(SmartRecyclerListener listener, boolean isRefresh) {
                requests.add(isRefresh);
                if (fail) {
                    listener.showFailure();
                    return;
                }
                ArrayList<String> page = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    page.add("row " + i);
                }
                // Each call appends, so a refresh on an empty adapter and one next page give 20 +
                // 20 = 40 rows.
                rows.appendData(page);
                listener.showData(false);
            }
        });
        return list;
    }

    private void scrollToEnd(SmartRecyclerViewLayout list) {
        RecyclerView recycler = list.getRecyclerView();
        // Measuring and laying out by hand gives the recycler a size and children, so scrollBy can
        // move it to the end.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        recycler.scrollBy(0, 100000);
        // Runs posted work, such as the next-page request the scroll set off.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshThenNextPageOnlyWhileEnabled() {
        Rows rows = new Rows(Robolectric.buildActivity(Activity.class).get());
        SmartRecyclerViewLayout list = open(rows);
        list.startRefresh();
        // Reaching the end of the first 20 rows loads a second page, so requests becomes [true,
        // false].
        scrollToEnd(list);
        assertEquals(40, rows.getAdapterItemCount());
        // With loading more turned off, reaching the end again asks for nothing, so count and
        // requests stay as they were.
        list.setPullLoadEnable(false);
        scrollToEnd(list);
        assertEquals(40, rows.getAdapterItemCount());
        assertEquals("[true, false]", requests.toString());
    }

    @Test
    public void failedFirstLoadShowsRetryTip() {
        Rows rows = new Rows(Robolectric.buildActivity(Activity.class).get());
        SmartRecyclerViewLayout list = open(rows);
        fail = true;
        list.startRefresh();
        // A failed first load hides the recycler in favour of the failure tip.
        assertEquals(View.INVISIBLE, list.getRecyclerView().getVisibility());
        fail = false;
        // Child 1 is the tip; its tap loads again as a refresh, which now succeeds, adding a
        // second true and 20 rows.
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, list.getRecyclerView().getVisibility());
        assertEquals(20, rows.getAdapterItemCount());
        assertEquals("[true, true]", requests.toString());
    }

    @Test
    public void pullingARowDownRefreshesWithoutOpeningIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"row 0", "row 1"}));
        final List<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position);
            }
        });
        list.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                requests.add(true);
            }

            @Override
            public void onLoadMore() {
                requests.add(false);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long time = SystemClock.uptimeMillis();
        // The touch starts 10 px inside the first row after the header views, so without pull
        // handling the release would count as a row tap.
        int y = list.getChildAt(list.getHeaderViewsCount()).getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Fifteen moves of 20 px drag 300 px downward, which must count as a pull to refresh.
        for (int i = 0; i < 15; i++) {
            y += 20;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, y, 0));
        // One second of looper time lets delayed work run, such as a click posted after the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", clicks.toString());
        assertEquals("[true]", requests.toString());
    }
}
