/*
 * Tests teacher 1's course screens, each one logging in as 13800000001 and going from home into My
 * courses, course details, the one-to-one time change or the orders list. list() waits on a
 * fragment's list until its adapter holds an exact count, and sessions() derives the count My
 * courses should reach from the backend tables. pullToRefresh() calls the refresh listener
 * directly, and inProgress() and waitForStarted() find a row or a launched screen by polling.
 * Tests change backend rows or its request handlers directly; the two that add a row or swap a
 * handler put them back in finally blocks.
 */
package com.telnerel.network.teacher;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.course.UpdateCourseTimeActivity;
import com.telnerel.network.teacher.activity.live.LiveRoomActivity;
import com.telnerel.network.teacher.activity.mineCourse.CourseActivity;
import com.telnerel.network.teacher.activity.mineCourse.CourseFragment;
import com.telnerel.network.teacher.activity.mineCourse.CourseIntroFragment;
import com.telnerel.network.teacher.activity.mineCourse.CourseListFragment;
import com.telnerel.network.teacher.activity.mineCourse.MineCourseActivity;
import com.telnerel.network.teacher.activity.mineCourse.OtoCourseFragment;
import com.telnerel.network.teacher.activity.mineOrder.CourseOrderLiveActivity;
import com.telnerel.network.teacher.activity.mineOrder.MineOrderActivity;
import com.telnerel.network.teacher.activity.order.LiveCourseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My courses, course details, going to class, one-to-one times and orders.
 */
public class CourseTest extends AppTestBase {

    /**
     * Waits for the first fragment of the type that has a view, finds its list under either of two
     * ids, and scrolls it to its last item on every poll so a list that loads more at its end
     * keeps fetching. The wait ends only when the adapter count equals count exactly; for count 23
     * a list holding 10 keeps being scrolled until it holds 23.
     */
    static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type, int count) {
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                    // Fragments whose layout lacks recycler_view use the course list's own id
                    // instead.
                    if (list == null) list = fragment.getView().findViewById(R.id.course_lists_recycler_view);
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
                }
            }
            return false;
        });
        // Looks the fragment up again to return its list, preferring the same id as above.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                return list != null ? list : fragment.getView().findViewById(R.id.course_lists_recycler_view);
            }
        }
        // Reached only if no fragment of the type is held any more after the wait.
        throw new AssertionError();
    }

    /**
     * How many sessions My courses lists for teacher 1: those of the courses not cancelled.
     */
    static int sessions() {
        // Counts every session row whose course, matched by course_id, belongs to teacher_id 1 and
        // has no cancelled property at all, whatever that property's value.
        int count = 0;
        for (com.google.gson.JsonElement row : backend().table("course_lists")) {
            JsonObject course = null;
            for (com.google.gson.JsonElement c : backend().table("courses")) {
                if (c.getAsJsonObject().get("course_id").getAsInt() == row.getAsJsonObject().get("course_id").getAsInt()) course = c.getAsJsonObject();
            }
            // A course marked cancelled drops all its sessions from the count.
            if (course.get("teacher_id").getAsInt() == 1 && !course.has("cancelled")) count++;
        }
        return count;
    }

    static void pullToRefresh(RecyclerView list) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // Reads the layout's private listener by reflection and calls onRefresh itself, so the
        // screen reloads as after a swipe without any touch or spinner; the list's parent must be
        // the SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String now(long offsetMinutes) {
        // Uses the date format of the backend rows and shifts now by offsetMinutes; a session from
        // now(-5) to now(55) began five minutes ago and runs for another 55.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    /**
     * Logs in as teacher 1 and opens My courses from the home screen.
     */
    private static MineCourseActivity myCourses() {
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_course);
        return next(main);
    }

    @Test
    public void bothTabsListPagedCoursesAndRefresh() throws Exception {
        MineCourseActivity courses = myCourses();
        int count = sessions();
        RecyclerView sessions = list(courses, CourseFragment.class, count);
        // Renames the 13th session only in the backend, so the new name can show only after a
        // refresh reloads the data.
        backend().table("course_lists").get(12).getAsJsonObject().addProperty("course_name", "改名的课");
        pullToRefresh(sessions);
        // Scrolls to the end on every poll so later pages load again until the renamed row is in
        // the adapter's data.
        waitFor(() -> {
            sessions.scrollToPosition(sessions.getAdapter().getItemCount() - 1);
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) sessions.getAdapter()).getData().stream().anyMatch(row ->
                    "改名的课".equals(((com.telnerel.network.teacher.model.MineCourseModel.DataBean.ListBean) row).getCourse_name()));
        });
        // Refreshing must replace the rows rather than add to them, so the count is unchanged.
        assertEquals(count, sessions.getAdapter().getItemCount());
        ((ViewPager) courses.findViewById(R.id.mine_course_viewpager)).setCurrentItem(1);
        // The second tab holds the one-to-one courses, two of them.
        list(courses, OtoCourseFragment.class, 2);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h400dp")
    @SuppressWarnings("unchecked")
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        // Reads the backend's private handler map and picks the handler whose path ends with
        // /getCourse.
        java.util.Map<String, Object> handlers = (java.util.Map<String, Object>) LiveRoomTest.state(backend(), "mHandlers");
        String path = handlers.keySet().stream().filter(key -> key.endsWith("/getCourse")).findFirst().get();
        Object real = handlers.get(path);
        JsonObject refusal = new JsonObject();
        refusal.addProperty("code", 500);
        java.util.concurrent.atomic.AtomicBoolean refused = new java.util.concurrent.atomic.AtomicBoolean();
        // The proxy forwards to the first method declared by the handler's first interface.
        java.lang.reflect.Method handle = real.getClass().getInterfaces()[0].getDeclaredMethods()[0];
        handle.setAccessible(true);
        // Answers code 500 once, the first time page 2 is asked for, and forwards every other call
        // to the real handler; compareAndSet keeps the refusal to a single call even when requests
        // overlap.
        handlers.put(path, java.lang.reflect.Proxy.newProxyInstance(real.getClass().getClassLoader(), real.getClass().getInterfaces(), (proxy, method, args) ->
                "2".equals(((java.util.Map<?, ?>) args[0]).get("page")) && refused.compareAndSet(false, true) ? refusal : handle.invoke(real, args)));
        try {
            // Only the first page's 10 rows are expected before the refused page.
            RecyclerView sessions = list(myCourses(), CourseFragment.class, 10);
            // scrolls[0] cycles 0, 1, 2; with 10 rows the positions are 9*0/2 = 0, 9*1/2 = 4 and
            // 9*2/2 = 9.
            int[] scrolls = {0};
            waitFor(() -> {
                // Down from the top through the middle, so the last row is bound anew.
                sessions.scrollToPosition((sessions.getAdapter().getItemCount() - 1) * (scrolls[0]++ % 3) / 2);
                // Reaching the full count shows page 2 was asked for again after the refusal.
                return sessions.getAdapter().getItemCount() == sessions();
            });
            // Confirms the refused answer was actually given, so the test did not pass on the
            // first try.
            assertTrue(refused.get());
        } finally {
            // Puts the real handler back so later tests reach it.
            handlers.put(path, real);
        }
    }

    @Test
    public void goingToClassOpensTheLiveRoomAndARefusalOpensNothing() {
        // Granted up front so going to class does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject session = backend().table("course_lists").get(0).getAsJsonObject();
        // Makes the first session start five minutes ago and end in 55 minutes, so My courses
        // shows it in progress.
        session.addProperty("start_time", now(-5));
        session.addProperty("end_time", now(55));
        MineCourseActivity courses = myCourses();
        RecyclerView sessions = list(courses, CourseFragment.class, sessions());
        android.view.View[] row = {inProgress(sessions, session.get("course_name").getAsString())};
        row[0].findViewById(R.id.item_mine_course_go_class).performClick();
        Intent room = waitForStarted(courses, LiveRoomActivity.class);
        // The live room is started with the course's channel and room extras for this session.
        assertEquals("course_1", room.getStringExtra("ecHANEL"));
        assertEquals("room1_1", room.getStringExtra("ecUUID"));

        // The session now ended a minute ago only in the backend; the list is not refreshed and
        // the row still looks in progress, yet the click must open nothing within a second.
        session.addProperty("end_time", now(-1));
        row[0].findViewById(R.id.item_mine_course_go_class).performClick();
        runFor(1000);
        assertNull(shadowOf(courses).getNextStartedActivity());

        // The in-progress row's holder, reused for a course that has not started, can't go to class.
        java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) sessions.getAdapter()).getData();
        // Finds the first session whose started flag is false, one that has not begun.
        int later = 0;
        while (((com.telnerel.network.teacher.model.MineCourseModel.DataBean.ListBean) data.get(later)).isIs_time_after_start()) later++;
        // Binding that session into the in-progress row's holder checks that the go-to-class
        // listener is removed and not left over from the earlier binding.
        sessions.getAdapter().bindViewHolder(sessions.getChildViewHolder(row[0]), later);
        assertEquals("未开始", ((TextView) row[0].findViewById(R.id.item_mine_course_status)).getText().toString());
        assertTrue(!row[0].findViewById(R.id.item_mine_course_go_class).hasOnClickListeners());
        // A permission request that was interrupted answers with nothing.
        courses.onRequestPermissionsResult(515, new String[0], new int[0]);
    }

    @Test
    public void detailsThatFailOrHaveNoLessonsShareNothingAndShowNoOpenTime() {
        home("13800000001", "123456");
        // No course has id 999, so the details request fails.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("courseId", 999);
        CourseActivity failed = org.robolectric.Robolectric.buildActivity(CourseActivity.class, missing).setup().get();
        waitFor(() -> "网络错误，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing failed details shows the same error toast and nothing else.
        click(failed, R.id.imageRight);
        assertEquals("网络错误，请稍后再试！", ShadowToast.getTextOfLatestToast());

        // Copies course 1's row under id 998; no session row points at 998, so its details have no
        // lessons.
        JsonObject lessonless = backend().table("courses").get(0).getAsJsonObject().deepCopy();
        lessonless.addProperty("course_id", 998);
        backend().table("courses").add(lessonless);
        try {
            org.robolectric.Robolectric.buildActivity(CourseActivity.class, new Intent(missing).putExtra("courseId", 998)).setup();
            waitFor(() -> CourseActivity.course != null);
            // With no lessons the open time is empty.
            assertEquals("", CourseActivity.course.getOpenTime());
        } finally {
            // Removes the added course so other tests see the seeded table.
            backend().table("courses").remove(lessonless);
        }
    }

    /**
     * The row of the session with the name once it shows as in progress, scrolling to it.
     */
    static android.view.View inProgress(RecyclerView sessions, String name) {
        android.view.View[] row = new android.view.View[1];
        waitFor(() -> {
            java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) sessions.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                // Scrolls to each session with the name so its holder is bound, and takes the row
                // only once its status label reads in progress; with several matches the last
                // in-progress one is kept.
                if (!name.equals(((com.telnerel.network.teacher.model.MineCourseModel.DataBean.ListBean) data.get(i)).getCourse_name())) continue;
                sessions.scrollToPosition(i);
                RecyclerView.ViewHolder holder = sessions.findViewHolderForAdapterPosition(i);
                if (holder != null && "进行中".equals(((TextView) holder.itemView.findViewById(R.id.item_mine_course_status)).getText().toString())) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    static Intent waitForStarted(android.app.Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes an intent off the queue and drops it when it is for another screen,
            // so launches made before the wanted one are lost.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void oneToOneTimeIsChangedAndShown() throws Exception {
        MineCourseActivity courses = myCourses();
        ((ViewPager) courses.findViewById(R.id.mine_course_viewpager)).setCurrentItem(1);
        RecyclerView oto = list(courses, OtoCourseFragment.class, 2);
        // Both rows must be attached before the first one's change-time button is pressed.
        waitFor(() -> oto.getChildCount() == 2);
        oto.getChildAt(0).findViewById(R.id.item_mine_course_change_time).performClick();
        UpdateCourseTimeActivity update = next(courses);
        click(update, R.id.update_course_date_layout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2027, 1, 3 is 3 February 2027, shown later as 2027-02-03.
        date.updateDate(2027, 1, 3);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        runFor(100);
        click(update, R.id.update_course_time_layout);
        // Chooses the second entry of the time list, which the refreshed row below must show as
        // 10:00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(update, R.id.update_course_time_sub);
        // The screen finishes once the change has been saved.
        waitFor(update::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // The list keeps the old time until reloaded.
        pullToRefresh(oto);
        waitFor(() -> ((TextView) oto.getChildAt(0).findViewById(R.id.item_mine_course_time)).getText().toString().contains("2027-02-03"));
        assertTrue(((TextView) oto.getChildAt(0).findViewById(R.id.item_mine_course_time)).getText().toString().contains("10:00"));
    }

    @Test
    public void courseDetailsShowBannerIntroWithVideoAndLessonsAndShare() throws Exception {
        MineCourseActivity courses = myCourses();
        RecyclerView sessions = list(courses, CourseFragment.class, sessions());
        // Scrolls to the top so row 0 is attached before it is tapped.
        sessions.scrollToPosition(0);
        tap(sessions, 0);
        CourseActivity course = next(courses);
        ViewPager banner = course.findViewById(R.id.course_banner_pager);
        // Under Robolectric the details can arrive before the tabs' fragments exist (the looper
        // runs between create and resume); loading them again once the fragments are there.
        waitFor(() -> course.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CourseIntroFragment));
        course.initData();
        // The course has a single banner picture.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        TextView title = null;
        for (Fragment fragment : course.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseIntroFragment) {
                title = fragment.getView().findViewById(R.id.course_intro_title);
                JzvdStd video = fragment.getView().findViewById(R.id.videoplayer);
                TextView finalTitle = title;
                waitFor(() -> "初一数学 有理数".equals(finalTitle.getText().toString()));
                // The intro's player is given the course's video address.
                assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/upload/video/seed.mp4"));
                // Its view made again (as off-screen pages are) shows the course it already had.
                course.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                course.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
                assertEquals("初一数学 有理数", ((TextView) fragment.getView().findViewById(R.id.course_intro_title)).getText().toString());
            }
        }
        assertTrue(title != null);
        click(course, R.id.course_lists_tv);
        // The lessons tab lists 12 lessons.
        list(course, CourseListFragment.class, 12);
        // A drag from the lessons back toward the intro, not yet let go, leaves the lessons shown.
        ViewPager tabs = course.findViewById(R.id.course_viewpager);
        // Calls the tab pager's listeners directly with the callbacks of a drag: resting on page
        // 1, then page 0 half-way across.
        for (Object listener : (java.util.List<?>) LiveRoomTest.field(tabs, "mOnPageChangeListeners")) {
            ((ViewPager.OnPageChangeListener) listener).onPageScrolled(1, 0f, 0);
            ((ViewPager.OnPageChangeListener) listener).onPageScrolled(0, 0.5f, 180);
        }
        // A drag not yet released must not change the current tab.
        assertEquals(1, tabs.getCurrentItem());
        click(course, R.id.imageRight);
        // Sharing from the details screen under test ends in the failure toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失 败"));
    }

    @Test
    public void ordersListOpenTheirDetailsAndCancel() {
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_order);
        MineOrderActivity orders = next(main);
        // The live-course tab holds three orders, and the one-to-one tab below two.
        RecyclerView live = list(orders, LiveCourseFragment.class, 3);
        ((ViewPager) orders.findViewById(R.id.mine_course_viewpager)).setCurrentItem(1);
        list(orders, com.telnerel.network.teacher.activity.mineOrder.OtoCourseFragment.class, 2);
        waitFor(() -> live.getChildCount() == 3);
        // Opens the third live order.
        tap(live, 2);
        CourseOrderLiveActivity detail = next(orders);
        TextView state = detail.findViewById(R.id.order_state);
        // The details screen fills its state only after loading, so the wait comes before the
        // other checks.
        waitFor(() -> "已支付".equals(state.getText().toString()));
        assertEquals("小钱", ((TextView) detail.findViewById(R.id.order_student)).getText().toString());
        click(detail, R.id.order_cancel);
        waitFor(detail::isFinishing);
        // Cancelling writes state 2 to the third order row in the backend table.
        assertEquals(2, backend().table("course_orders").get(2).getAsJsonObject().get("state").getAsInt());
    }
}
