/*
 * Connects an IntegralCostViewHolader to its row. The constructor finds the date, status and value
 * TextViews by id in the source view and stores them in the holder, and unbind nulls those fields
 * and the target reference.
 */
package com.belviro.android.hmt.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class IntegralCostAdapter$IntegralCostViewHolader_ViewBinding
implements Unbinder
{
private IntegralCostAdapter.IntegralCostViewHolader target;
@UiThread
public IntegralCostAdapter$IntegralCostViewHolader_ViewBinding(IntegralCostAdapter.IntegralCostViewHolader target, View source)
{
this.target = target;
target.integralCostDate = Utils.findRequiredViewAsType(source, R.id.integral_cost_date, "field 'integralCostDate'", TextView.class);
target.integralCostStatus = Utils.findRequiredViewAsType(source, R.id.integral_cost_status, "field 'integralCostStatus'", TextView.class);
target.integralCostValue = Utils.findRequiredViewAsType(source, R.id.integral_cost_value, "field 'integralCostValue'", TextView.class);
}
@Override
@CallSuper
public void unbind()
{
IntegralCostAdapter.IntegralCostViewHolader target = this.target;
// A null target means unbind already ran, so a second call throws instead of doing nothing.
if (target == null) {
throw new IllegalStateException("Bindings already cleared.");
}
this.target = null;
target.integralCostDate = null;
target.integralCostStatus = null;
target.integralCostValue = null;
}
}
