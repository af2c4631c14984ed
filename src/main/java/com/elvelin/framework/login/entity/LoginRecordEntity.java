package com.elvelin.framework.login.entity;

/**
 * One login record: the account that logged in and the day (as a date string) it did.
 */
public class LoginRecordEntity {
    public String account;
    public String dateStr;
}
