package com.solvolor.animalphotoframes.model;

// One background of the backgrounds grid: drawable id and adapter view type.
public class BackgroundItem {
    private final int imageResId;
    /**
     * Both values are fixed at construction. viewType is passed through unchanged.
     */
    private final int viewType;

    public BackgroundItem(int imageResId, int viewType) {
        this.imageResId = imageResId;
        this.viewType = viewType;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getViewType() {
        return viewType;
    }
}
