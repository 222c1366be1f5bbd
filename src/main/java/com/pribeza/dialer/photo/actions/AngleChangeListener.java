/*
 * Callback for a changing angle, and for the start and end of the touch that drives it.
 */
package com.pribeza.dialer.photo.actions;

public interface AngleChangeListener
{
    public void onAngleChanged(float newAngle, boolean fromUser);
    public void onStartTrackingTouch();
    public void onStopTrackingTouch();
}
