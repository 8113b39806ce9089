/*
 * Holds one template's fields behind plain getters and setters. CaricatureDrawAsync looks up
 * faceList by the slot index it was given, so the order of this list is what every face index
 * refers to.
 */
package com.as.caricature.cartoon;

import java.util.ArrayList;

/**
 * One caricature template: a bundled asset folder, a downloaded folder or a server entry, with the
 * size and face slots that its coordinate.json gives.
 */
public class CaricatureItem {
    String name;
    String path;
    String category;
    boolean fromServer;
    boolean isDownloaded;
    int img_width;
    int img_height;
    /**
     * Starts as an empty list rather than null, so getFaceList returns an empty list until
     * setFaceList is called. setFaceList stores the caller's list object itself rather than a
     * copy, so later changes to that list show up here.
     */
    ArrayList<Face> faceList = new ArrayList<Face>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public ArrayList<Face> getFaceList() {
        return faceList;
    }

    public void setFaceList(ArrayList<Face> faceList) {
        this.faceList = faceList;
    }
}
