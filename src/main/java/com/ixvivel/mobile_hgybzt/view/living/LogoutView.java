package com.ixvivel.mobile_hgybzt.view.living;

/**
 * The view livinghelper.LoginHelper logs out for; LoginHelper only holds it.
 */
public interface LogoutView {
}
