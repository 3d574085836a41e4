/*
 * Declares one no-argument operate action that each strategy supplies.
 */
package com.yy.teacher.component;

/**
 * 功能描述: 策略接口<br/>
 */

public interface IStrategy {
    void operate();
}
