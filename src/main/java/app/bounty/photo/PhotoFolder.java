package app.bounty.photo;

import com.elvelin.framework.ixsania.photo.activity.ImageItem;

import java.util.List;

public class PhotoFolder {

    public String folderName;

    public List<ImageItem> images;
    public int selectedCount = 0;
}
