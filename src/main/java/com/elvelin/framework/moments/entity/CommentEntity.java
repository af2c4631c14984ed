/*
 * Holds one comment as plain public fields; being Serializable, it can be put into a Bundle or
 * Intent.
 */
package com.elvelin.framework.moments.entity;

import java.io.Serializable;

/**
 * 评论实体类
 *
 */
public class CommentEntity implements Serializable
{

    public long Id;

    public long MainId;

    public String nick_name;

    public long UserId;

    public long Toid;

    public long Touserid;

    public String comment_nick_name;

    public String Content;
}
