/*
 * Callback interface with one method that receives an untyped payload.
 */
package application.ctl_1_21.utils;

public interface ICustomEventListener {
    void call(Object pObj);
}
