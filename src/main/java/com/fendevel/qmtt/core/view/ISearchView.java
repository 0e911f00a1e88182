/*
 * Declares no callbacks, so implementing it adds no methods.
 */
package com.fendevel.qmtt.core.view;

public interface ISearchView {
}
