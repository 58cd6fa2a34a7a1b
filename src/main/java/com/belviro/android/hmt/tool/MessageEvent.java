/*
 * Plain holder with public fields; one constructor sets only message, the other only title and
 * obj, leaving the rest null.
 */
package com.belviro.android.hmt.tool;

public class MessageEvent {

    public String title;
    public String message;
    public Object obj;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String title,Object obj){
        this.title=title;
        this.obj=obj;
    }
}
