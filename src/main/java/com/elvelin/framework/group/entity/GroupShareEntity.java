/*
 * Serializable share data with title, content, image and url strings, plus one more img string.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class GroupShareEntity implements Serializable {
    public String share_title;
    public String share_content;
    public String share_img;
    public String share_url;
    public String img;
}
