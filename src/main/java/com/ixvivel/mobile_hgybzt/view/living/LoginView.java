/*
 * Gives a screen a single callback to run when a login attempt fails.
 */
package com.ixvivel.mobile_hgybzt.view.living;

/**
 * Told by livinghelper.LoginHelper when the IM login fails.
 */
public interface LoginView {

    void loginFail();
}
