package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Data object holding a task's images.
 */
public class LaunchImageResponse implements Serializable {

    public ArrayList<ImgEntity> img_str;
}
