/*
 * Serializable holder for one signboard image's URL, name and checked flag. checked has no
 * accessors and is left out of toString.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class SignboardEntity implements Serializable {
public String  url;
public String  imgName;
public boolean checked;
public String getImgName() {
	return imgName;
}
public String getUrl() {
	return url;
}
public void setImgName(String imgName) {
	this.imgName = imgName;
}
public void setUrl(String url) {
	this.url = url;
}
@Override
public String toString() {
	return "SignboardEntity [url=" + url + ", imgName=" + imgName + "]";
}

}
