/*
 * Serializable share payload of title, content, share URL and image URL, nested in
 * DiscoveryResponse's NoticeShow.
 */
package com.elvelin.framework.bounty.response;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String title;
    public String content;
    public String shareUrl;
    public String imgUrl;
}
