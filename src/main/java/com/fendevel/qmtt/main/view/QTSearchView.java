/*
 * Declares an empty view interface with no callbacks.
 */
package com.fendevel.qmtt.main.view;

public interface QTSearchView {
}
