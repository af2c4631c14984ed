/*
 * Serializable title record holding only a title and an image URL.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class TitleEntity implements Serializable {
    public String title;
    public String img_url;
}
