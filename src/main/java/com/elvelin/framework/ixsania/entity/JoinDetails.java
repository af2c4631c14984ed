package com.elvelin.framework.ixsania.entity;

import java.io.Serializable;

/**
 * One user who joined a bounty task, as listed in the task's join_detail; only the avatar is shown.
 */
public class JoinDetails implements Serializable {
    public String logo;
}
