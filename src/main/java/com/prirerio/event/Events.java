/*
 * Event-bus message names; FetchMail publishes NEW_MAIL once per processed mail.
 */
package com.prirerio.event;

public class Events {
    public static final String NEW_MAIL = "NewMail";
    public static final String EXIT = "Exit";

    private Events() {
    }
}
