/*
 * Holds an ad payload: a number, a string field and a list of ImageBean pictures, carried inside
 * GameInfoBean.ads.
 */
package com.landelia.game.bean;

import java.io.Serializable;
import java.util.List;

public class AdBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized GameInfoBean rows that carry this ad readable
     * while the fields stay unchanged.
     */
    private static final long serialVersionUID = 4410930216455380977L;

    private int num;
    private String uage;
    /**
     * ImageBean is Serializable too, so serializing the enclosing GameInfoBean also covers these
     * pictures.
     */
    private List<ImageBean> pic;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUage() {
        return uage;
    }

    public void setUage(String uage) {
        this.uage = uage;
    }

    public List<ImageBean> getPic() {
        return pic;
    }

    public void setPic(List<ImageBean> pic) {
        this.pic = pic;
    }
}
