/*
 * Plain data holder for one gift pack as listed; LiBaoListAdapter shows its icon, title, counts,
 * type and intro, and LiBaoDetailBean extends it with detail fields.
 */
package com.landelia.find.bean;

public class LiBaoBean {

    /**
     * Numeric id; the list adapter turns it into a String before passing it to the detail screen.
     */
    private int id;
    private String icon;
    private String title;
    /**
     * Packs still remaining, shown beside total as text.
     */
    private int residue;
    private int total;
    private String type;
    private String intro;
    /**
     * Not used by the list adapter, which never displays it.
     */
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResidue() {
        return residue;
    }

    public void setResidue(int residue) {
        this.residue = residue;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
