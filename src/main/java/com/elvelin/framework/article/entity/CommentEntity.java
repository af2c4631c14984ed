/*
 * Serializable record of one comment: ids, author icon, nickname, content and update time.
 */
package com.elvelin.framework.article.entity;

import java.io.Serializable;

public class CommentEntity implements Serializable {

    public long Id;
    public String userID;
    public String icon;
    public String Content;//评论内容
    public String Updatetime;//评论时间
    public String nick_name;

}
