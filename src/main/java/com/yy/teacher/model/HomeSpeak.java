/*
 * Declares an empty class with no fields, methods or supertype other than Object.
 */
package com.yy.teacher.model;

public class HomeSpeak {

}
