/*
 * Gift-pack detail: the list fields from LiBaoBean plus the content text and the start and end of
 * the validity window.
 */
package com.landelia.find.bean;

public class LiBaoDetailBean extends LiBaoBean {

    private String content;
    /**
     * Start and end are kept as the strings received, with no parsing into dates.
     */
    private String start_time;
    private String end_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
