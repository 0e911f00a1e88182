/*
 * Declares five constants, START, SUCCESS, ERROR, FINISH and PROGRESS, with no fields or methods.
 */
package com.fendevel.qmtt.entity.enums;

public enum HttpStatus {
    START, SUCCESS, ERROR, FINISH, PROGRESS
}
