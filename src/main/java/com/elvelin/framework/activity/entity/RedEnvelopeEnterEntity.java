/*
 * Serializable holder for a single integer auth flag, with no logic.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class RedEnvelopeEnterEntity implements Serializable {
    public int auth;
}
