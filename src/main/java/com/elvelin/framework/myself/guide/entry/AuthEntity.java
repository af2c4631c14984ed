/*
 * Serializable holder for an authentication status: an int flag, two description strings and the
 * review type code.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AuthEntity implements Serializable {
    /**
     * Compare flag against 1, 2 or 3; 0, the default when unset, is none of these.
     */
    public int flag;//认证标记，1认证中，2已认证，3未认证
    public String AuthDesc;
    public String refundDesc;
    public int attest_type; //审核类型ID（0经营，1私人认证 2职业认证）
}
