/*
 * A dialog with a single button that passes its click to the RetLisner set on it. The dialog does
 * not close itself, so the listener decides what happens.
 */
package com.belviro.android.news.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;

public class RteDialog extends Dialog {

  @BindView(R.id.btn_dilog_rte)
  Button btnDilogRte;
  private RetLisner retLisner;

  public void setRetLisner(RetLisner retLisner) {
    this.retLisner = retLisner;
  }

  public RteDialog(@NonNull Context context) {
    super(context, R.style.dialog_oa);
    setContentView(R.layout.layout_rte_dialog);
    // Binding must follow setContentView, since ButterKnife looks up the button in the inflated
    // layout.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.btn_dilog_rte)
  public void onViewClicked() {
    // Precondition: setRetLisner has been called before the button can be clicked.
    retLisner.retDismis();
  }

  public interface RetLisner{
    void retDismis();
  }
}
