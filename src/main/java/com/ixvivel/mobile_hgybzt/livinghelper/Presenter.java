/*
 * Abstract base whose subclasses must implement onDestory to release the references they hold.
 */
package com.ixvivel.mobile_hgybzt.livinghelper;

public abstract class Presenter {

    public Presenter() {}

    public abstract void onDestory();
}
