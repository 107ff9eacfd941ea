/*
 * Lists lesson slots as start and end times held as plain strings; nothing here parses them or
 * checks that each start comes before its end.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The lesson times of a schedule.
 */
public class ClassTimesModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String endTime;
        private String startTime;

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
