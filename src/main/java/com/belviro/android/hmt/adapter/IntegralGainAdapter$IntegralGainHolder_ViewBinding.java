/*
 * Connects an IntegralGainHolder to its row by finding the date and value TextViews by id and
 * storing them in the holder. unbind clears both fields and the target.
 */
package com.belviro.android.hmt.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class IntegralGainAdapter$IntegralGainHolder_ViewBinding
implements Unbinder
{
private IntegralGainAdapter.IntegralGainHolder target;
@UiThread
public IntegralGainAdapter$IntegralGainHolder_ViewBinding(IntegralGainAdapter.IntegralGainHolder target, View source)
{
this.target = target;
target.integralGainDate = Utils.findRequiredViewAsType(source, R.id.integral_gain_date, "field 'integralGainDate'", TextView.class);
target.integralGainValue = Utils.findRequiredViewAsType(source, R.id.integral_gain_value, "field 'integralGainValue'", TextView.class);
}
@Override
@CallSuper
public void unbind()
{
IntegralGainAdapter.IntegralGainHolder target = this.target;
// A null target means unbind already ran, so repeating it throws IllegalStateException.
if (target == null) {
throw new IllegalStateException("Bindings already cleared.");
}
this.target = null;
target.integralGainDate = null;
target.integralGainValue = null;
}
}
