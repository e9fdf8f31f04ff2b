/*
 * An interface with no methods, so implementers take on no obligations.
 */
package com.oblelin.parking.ui.login.presenter;

public interface LoginCallback {
}
