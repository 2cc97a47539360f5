/*
 * Routes keyboard messages to its show, hide and editor-change listeners, returning true for the
 * three known codes and false for any other.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1
  implements Handler.Callback
{
  final UPSaftyKeyboard keyboard;

  UPSaftyKeyboard$1(UPSaftyKeyboard keyboard)
  {
    this.keyboard = keyboard;
  }

  // what: 0 = keyboard shown, 1 = keyboard hidden, 2 = editor changed (arg1 carries the editor)
  @Override
  public final boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      // Returning false lets the Handler's own handleMessage deal with unknown codes.
      return false;
    case 0:
      if (this.keyboard.onShowListener != null)
        this.keyboard.onShowListener.onShow();
      return true;
    case 1:
      if (this.keyboard.onHideListener != null)
        this.keyboard.onHideListener.onHide();
      // Runs after the hide listener, even when none is set.
      UPSaftyKeyboard.access$11400(this.keyboard);
      return true;
    case 2:
    }
    // Case 2 falls through to here; editorId is updated only when a listener exists, otherwise the
    // previous id is kept.
    if (this.keyboard.onEditorChangeListener != null)
    {
      this.keyboard.editorId = message.arg1;
      this.keyboard.onEditorChangeListener.onEditorChanged(this.keyboard.editorId);
    }
    return true;
  }
}
