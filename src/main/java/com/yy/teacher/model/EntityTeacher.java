/*
 * Extends UserModel with a single lesson name that is stored and returned unchanged.
 */
package com.yy.teacher.model;

public class EntityTeacher extends UserModel {

	private String lesson_name;

	public String getLesson_name() {
		return lesson_name;
	}

	public void setLesson_name(String lesson_name) {
		this.lesson_name = lesson_name;
	}

}
