/*
 * A choice dialog with three text items. Two pass the tap to the matching TypeLisner method and
 * leave the dialog open, while the third just dismisses it. The listener must be set before either
 * choice is tapped.
 */
package com.belviro.android.news.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;

public class TypeDialog extends Dialog {
  @BindView(R.id.tv_alpay_type)
  TextView tvAlpayType;
  @BindView(R.id.tv_bank_type)
  TextView tvBankType;
  @BindView(R.id.tv_dismis_type)
  TextView tvDismisType;
  private TypeLisner typeLisner;

  public void setTypeLisner(TypeLisner typeLisner) {
    this.typeLisner = typeLisner;
  }

  public TypeDialog(@NonNull Context context) {
    super(context, R.style.dialog_oa);
    setContentView(R.layout.layout_type);
    // Binding after setContentView lets ButterKnife find the three items and wire the single click
    // handler to all of them.
    ButterKnife.bind(this);
  }

  @OnClick({R.id.tv_alpay_type, R.id.tv_bank_type, R.id.tv_dismis_type})
  public void onViewClicked(View view) {
    // Dispatch is by view id. Only the three bound ids reach this method, and each has its own
    // case.
    switch (view.getId()) {
      case R.id.tv_alpay_type:
        typeLisner.Alpay();
        break;
      case R.id.tv_bank_type:
        typeLisner.Bank();
        break;
      case R.id.tv_dismis_type:
        dismiss();
        break;
    }
  }

  public interface TypeLisner{
    void Alpay();
    void Bank();
  }
}
