/*
 * Holds one like record as public fields, Serializable for Bundle use.
 */
package com.elvelin.framework.moments.entity;

import java.io.Serializable;

/**
 * 点赞实体类
 *
 */
public class LikeEntity implements Serializable
{

    public long Id;

    public long UserId;

    public String nick_name;

    public String logo_url;
}
