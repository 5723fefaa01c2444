/*
 * Ties one game cell's views (image, suggestion image, container layout) to its character and a
 * selection flag. JSON conversion returns null, so it stays in memory only.
 */
package com.pelralix.obnora.vo;

import android.widget.FrameLayout;
import android.widget.ImageView;

public class GameItemVO extends com.obnora.vo.AbstractVO {
    public ImageView image;
    public ImageView suggestionImage;
    public FrameLayout layout;
    public boolean selected;
    public GWCharacterVO character;

    /**
     * Every item starts unselected.
     */
    public GameItemVO() {
        this.selected = false;
    }

    @Override
    public String toJSON() {
        return null;
    }

    @Override
    public GameItemVO fromJSON(String json) {
        return null;
    }
}
