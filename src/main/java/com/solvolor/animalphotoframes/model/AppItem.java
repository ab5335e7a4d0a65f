package com.solvolor.animalphotoframes.model;

// One app of the publisher's feeds: name, store link and icon URL.
public class AppItem {
    private String name;
    private String url;
    /**
     * Plain holder: each field stays null until its setter is called.
     */
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
