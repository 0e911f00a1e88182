/*
 * Empty type passed as the second argument to UpdateListener's handler.
 */
package com.gardevia.android;

public class UpdateInfo {
}
