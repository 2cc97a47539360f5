/*
 * Plain pair of a drawable and a code, read by ExpressionImageAdapter; the fields are public and
 * can also be read through getDrawableId.
 */
package com.ixvivel.mobile_hgybzt.expression;

/**
 * One picker expression: the drawable shown in the grid and the text code ("[#N]") written into
 * the message. A negative drawable id marks the backspace cell that ends each page.
 */
public class Expression {

    /**
     * Any value below 0 marks the backspace cell, not only -1.
     */
    public int drawableId;
    public String code;

    public Expression(int drawableId, String code) {
        this.drawableId = drawableId;
        this.code = code;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
