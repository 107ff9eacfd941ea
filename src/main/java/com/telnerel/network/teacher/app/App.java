/*
 * Process-wide static settings and shared state: the current teacher, the selected sub-course, an
 * unread-message count, and keys and aliases read by push and sharing setup.
 */
package com.telnerel.network.teacher.app;

import com.telnerel.network.teacher.model.SubCourseModel;
import com.telnerel.network.teacher.model.TeacherModel;

public class App {
    /**
     * Has no initializer, so it is null until assigned.
     */
    public static TeacherModel TEACHERS_INFO;
    public static String TEACHER_ID_KEY = "";
    public static String jPushSPName = "jPushID";
    private static String jPushAliasName = "TelneRelTeacher";
    public static String AppID = "YOUR_WECHAT_APP_ID";
    public static String AppSecret = "YOUR_WECHAT_APP_SECRET";
    /**
     * Starts as an empty model rather than null.
     */
    public static SubCourseModel SUB_COURSE = new SubCourseModel();
    public static int unReadMsg = 0;

    /**
     * Per-staff alias, e.g. staffId 42 gives "TelneRelTeacher_42".
     */
    public static String getJPushAliasName(int staffId) {
        return jPushAliasName + "_" + staffId;
    }

    public static String QNAK = "YOUR_QINIU_ACCESS_KEY";
    public static String QNSK = "YOUR_QINIU_SECRET_KEY";
}
