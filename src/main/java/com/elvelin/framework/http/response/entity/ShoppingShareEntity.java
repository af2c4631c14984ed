/*
 * Serializable shopping share payload with two title strings, two content strings, an image, a
 * link and a publicity image.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class ShoppingShareEntity implements Serializable {
    public String title;
    public String str_content;
    public String content;
    public String str_title;
    public String img;
    public String url;
    public String publicity_img;
}
