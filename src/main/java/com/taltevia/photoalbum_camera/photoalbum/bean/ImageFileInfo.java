package com.taltevia.photoalbum_camera.photoalbum.bean;

/**
 * One image of the grid: its path and whether it is selected.
 */
public class ImageFileInfo {

    private final String imgPath;
    /**
     * Starts false. The path is fixed; only the selection changes.
     */
    private boolean select;

    public ImageFileInfo(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
