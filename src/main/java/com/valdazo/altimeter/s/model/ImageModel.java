/*
 * Holds one picture entry for the image lists. Its strings are stored and returned as given, with
 * no parsing or checks, and its flag records whether the entry is selected.
 */
package com.valdazo.altimeter.s.model;

/** One picture file in the lists: its path, name, size and date, and whether it is selected. */
public class ImageModel {

    private String path;
    private String image_name;
    /**
     * The size and the date are kept as ready-made display strings, so sorting by them compares
     * text, not numbers or times.
     */
    private String image_size;
    private String date;
    /**
     * false for a new entry until setSelected is called.
     */
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_size() {
        return image_size;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
