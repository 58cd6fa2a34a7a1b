/*
 * Groups two long ids, two nullable Integer codes and three strings as private fields.
 */
package com.belviro.android.oa.entity;

public class WorkRecorderParam {
    private long id ;
    private long userId ;
    private Integer workType;
    private String userName;
    private Integer userType;
    private String pubDate;
    private String endDate;

}
