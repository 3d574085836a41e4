/*
 * Adds a lesson name and two child fields to UserModel, exposed only through getters and setters.
 */
package com.yy.teacher.model;

public class ContactsModel extends UserModel {

	private String lesson_name;

	public String getLesson_name() {
		return lesson_name;
	}

	public void setLesson_name(String lesson_name) {
		this.lesson_name = lesson_name;
	}
	/**
	 * 孩子名字
	 */
	private String childName;

	/**
	 * 孩子名字的显示方式
	 */
	private int childType;

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public int getChildType() {
		return childType;
	}

	/**
	 * childType reads 0 when never set.
	 */
	public void setChildType(int childType) {
		this.childType = childType;
	}
}
