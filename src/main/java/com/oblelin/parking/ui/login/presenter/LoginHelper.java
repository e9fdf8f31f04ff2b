/*
 * A class with no members: its instances carry no state or behavior.
 */
package com.oblelin.parking.ui.login.presenter;

public class LoginHelper {
}
