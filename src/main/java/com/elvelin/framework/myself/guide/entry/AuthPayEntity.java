/*
 * Serializable holder for three strings: authPayUrl, authWebBack and yeesuccessurl.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AuthPayEntity implements Serializable{

    public String authPayUrl;
    public String authWebBack;
    public String yeesuccessurl;
}
