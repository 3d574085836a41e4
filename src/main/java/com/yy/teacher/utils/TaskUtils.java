/*
 * Runnable base that carries an int id fixed at construction; subclasses supply run.
 */
package com.yy.teacher.utils;

public abstract class TaskUtils implements Runnable{

    protected int taskID;

    public TaskUtils(int id){
        taskID = id;
    }

    public int getID(){
        return taskID;
    }
}
