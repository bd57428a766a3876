/*
 * Callback for a chosen string item and for the selection being dismissed.
 */
package oms.mmc.app.baziyunshi.widget;

/**
 * 选择监听器
 */
public interface SelectionListener {
    void onSelected(String item);
    void onDismiss();
}
