/*
 * Connects AdvanceSearchActivity's annotated fields to views in its layout and routes their clicks
 * to the activity's handlers, as ButterKnife.bind(activity) requires. The constructor looks up
 * each view by id and stores it on the target. For each clickable view it also keeps a reference
 * and installs a listener that forwards to viewClick or onRadioButtonClicked. unbind undoes both
 * steps, clearing the target's view fields and detaching the five listeners, and may run only
 * once.
 */
package com.ixvivel.mobile_hgybzt.activity.advance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivel.mobile_hgybzt.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AdvanceSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is the signal that bindings are already cleared.
     */
    private AdvanceSearchActivity target;

    /**
     * References to the five clickable views are kept here so that unbind can detach their
     * listeners after the target's own fields have been cleared.
     */
    private View view2131493110;
    private View view2131493109;
    private View view2131493093;
    private View view2131493083;
    private View view2131493094;

    @UiThread
    public AdvanceSearchActivity_ViewBinding(AdvanceSearchActivity target) {
        // Uses the window's decor view as the lookup root, so any view in the activity's window
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvanceSearchActivity_ViewBinding(final AdvanceSearchActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another type raises an exception whose message uses this field
        // description.
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
        target.flowLayout1 = Utils.findRequiredViewAsType(source, R.id.flowLayout1, "field 'flowLayout1'", TagFlowLayout.class);
        // Clickable views are found as plain Views first, so the same reference can be cast into
        // the field and also kept for the listener.
        view = Utils.findRequiredView(source, R.id.trans_ll, "field 'trans_ll' and method 'viewClick'");
        target.trans_ll = Utils.castView(view, R.id.trans_ll, "field 'trans_ll'", LinearLayout.class);
        view2131493083 = view;
        // The debouncing listener ignores clicks that arrive before the previous click has been
        // released. This keeps a quick double tap from running viewClick twice, for example
        // finishing twice on commit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.cl1 = Utils.findRequiredViewAsType(source, R.id.cl_1, "field 'cl1'", LinearLayout.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
        target.flowLayout2 = Utils.findRequiredViewAsType(source, R.id.flowLayout2, "field 'flowLayout2'", TagFlowLayout.class);
        target.cl2 = Utils.findRequiredViewAsType(source, R.id.cl_2, "field 'cl2'", LinearLayout.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
        target.flowLayout3 = Utils.findRequiredViewAsType(source, R.id.flowLayout3, "field 'flowLayout3'", TagFlowLayout.class);
        target.cl3 = Utils.findRequiredViewAsType(source, R.id.cl_3, "field 'cl3'", LinearLayout.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
        target.flowLayout4 = Utils.findRequiredViewAsType(source, R.id.flowLayout4, "field 'flowLayout4'", TagFlowLayout.class);
        target.cl4 = Utils.findRequiredViewAsType(source, R.id.cl_4, "field 'cl4'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.commit_tv, "field 'commit_tv' and method 'viewClick'");
        target.commit_tv = Utils.castView(view, R.id.commit_tv, "field 'commit_tv'", TextView.class);
        view2131493110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.tvAdvancedSearch = Utils.findRequiredViewAsType(source, R.id.tv_advanced_search, "field 'tvAdvancedSearch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.reset_tv, "field 'reset_tv' and method 'viewClick'");
        target.reset_tv = Utils.castView(view, R.id.reset_tv, "field 'reset_tv'", TextView.class);
        view2131493109 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.rlTitleContainer = Utils.findRequiredViewAsType(source, R.id.rl_title_container, "field 'rlTitleContainer'", RelativeLayout.class);
        // The divider lines are declared as View, so no cast is needed.
        target.viewLine1 = Utils.findRequiredView(source, R.id.viewLine1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.viewLine2, "field 'viewLine2'");
        target.viewLine3 = Utils.findRequiredView(source, R.id.viewLine3, "field 'viewLine3'");
        target.viewLine4 = Utils.findRequiredView(source, R.id.viewLine4, "field 'viewLine4'");
        view = Utils.findRequiredView(source, R.id.rb_chinese, "field 'rbChinese' and method 'onRadioButtonClicked'");
        target.rbChinese = Utils.castView(view, R.id.rb_chinese, "field 'rbChinese'", RadioButton.class);
        view2131493093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam converts the clicked View to RadioButton for the handler's parameter
                // and fails with a message naming the method if the type differs.
                target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_english, "field 'rbEnglish' and method 'onRadioButtonClicked'");
        target.rbEnglish = Utils.castView(view, R.id.rb_english, "field 'rbEnglish'", RadioButton.class);
        view2131493094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvanceSearchActivity target = this.target;
        // Calling unbind a second time throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv1 = null;
        target.flowLayout1 = null;
        target.trans_ll = null;
        target.cl1 = null;
        target.tv2 = null;
        target.flowLayout2 = null;
        target.cl2 = null;
        target.tv3 = null;
        target.flowLayout3 = null;
        target.cl3 = null;
        target.tv4 = null;
        target.flowLayout4 = null;
        target.cl4 = null;
        target.commit_tv = null;
        target.tvAdvancedSearch = null;
        target.reset_tv = null;
        target.rlTitleContainer = null;
        target.viewLine1 = null;
        target.viewLine2 = null;
        target.viewLine3 = null;
        target.viewLine4 = null;
        target.rbChinese = null;
        target.rbEnglish = null;

        // Listeners are removed through the stored references, because the target's fields were
        // set to null above.
        view2131493083.setOnClickListener(null);
        view2131493083 = null;
        view2131493110.setOnClickListener(null);
        view2131493110 = null;
        view2131493109.setOnClickListener(null);
        view2131493109 = null;
        view2131493093.setOnClickListener(null);
        view2131493093 = null;
        view2131493094.setOnClickListener(null);
        view2131493094 = null;
    }
}
