package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.ixsania.entity.JoinDetails;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Data object of a task's join details: the users who joined it.
 */
public class JoinDetailResponse implements Serializable {

    public ArrayList<JoinDetails> join_detail;
}
