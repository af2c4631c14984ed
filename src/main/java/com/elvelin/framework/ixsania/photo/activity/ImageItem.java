package com.elvelin.framework.ixsania.photo.activity;

import java.io.Serializable;

/**
 * One picture of a photo folder: its id, thumbnail, file path and whether it is picked.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
