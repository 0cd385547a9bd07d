/*
 * Holds plain public fields that callers read and write directly, with no accessors.
 */
package com.landelia.game.bean;

/**
 * A tab of the rank page (boxset/gl); {@code value} 1 means the tab is shown.
 */
public class RankTabHeaderBean {

    public int column_id;
    public int value;
    public String name;
}
