/*
 * Holds a recording's name and its measured length, both as public strings.
 */
package com.yy.teacher.bean;

public class RecordingBean {
    public String name;
    //测量长度
    public String length;
}
