package com.yy.teacher.model;

import java.io.Serializable;

/**
 * 实体类父类
 *
 */
public class BaseModel implements Serializable {

}
