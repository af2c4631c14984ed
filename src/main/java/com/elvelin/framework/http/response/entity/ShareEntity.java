/*
 * Serializable share payload with content text, a title, a link and a logo URL.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable{
    public String Contents;
    public String Title;
    public String Url;
    public String logourl;
}
