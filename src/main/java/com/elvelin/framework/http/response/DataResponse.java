/*
 * Serializable holder for a single string field named Date.
 */
package com.elvelin.framework.http.response;

import java.io.Serializable;

public class DataResponse implements Serializable {
    public String Date;

}
