/*
 * Holds two logo address strings as public Serializable fields.
 */
package com.elvelin.framework.moments.entity;

import java.io.Serializable;

/**
 * logo实体类
 *
 */
public class LogoEntity implements Serializable
{
    public String shoplogo;

    public String logo_url;
}
