/*
 * Update prompt built only through its Builder. The Builder collects the title, version parts,
 * content, button text, closeability and click listeners, then build inflates the layout and fills
 * the views. build does not show the dialog. The listeners are set as given, so closing the dialog
 * on a tap is up to them.
 */
package oms.mmc.version.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 版本更新对话框：标题、版本号、更新内容，更新和关闭按钮
 */
public class UpdateDialog extends Dialog {

    /**
     * Private, so the Builder is the only way to create one.
     */
    private UpdateDialog(Context context) {
        super(context, R.style.Eightcharacters_Bazi_Dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String confirmText;
        private String content;
        /**
         * The three version parts are formatted with R.string.update_banben in build; any part not
         * set stays 0.
         */
        private int majorVersion;
        private int minorVersion;
        private int patchVersion;
        /**
         * Closeable by default. False blocks cancelling by the back key or an outside touch, and
         * also hides the close view.
         */
        private boolean closeable = true;
        private View.OnClickListener onConfirmListener;
        private View.OnClickListener onCloseListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setMajorVersion(int majorVersion) {
            this.majorVersion = majorVersion;
            return this;
        }

        public Builder setMinorVersion(int minorVersion) {
            this.minorVersion = minorVersion;
            return this;
        }

        public Builder setPatchVersion(int patchVersion) {
            this.patchVersion = patchVersion;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        public Builder setOnCloseListener(View.OnClickListener listener) {
            this.onCloseListener = listener;
            return this;
        }

        public UpdateDialog build() {
            UpdateDialog dialog = new UpdateDialog(context);
            // Must come before the findViewById calls below, which need the inflated layout.
            dialog.setContentView(R.layout.update_dialog);
            dialog.setCancelable(closeable);
            ((TextView) dialog.findViewById(R.id.update_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.update_version)).setText(
                    context.getString(R.string.update_banben, majorVersion, minorVersion, patchVersion));
            ((TextView) dialog.findViewById(R.id.update_content)).setText(content);
            // The layout must hold a Button with this id, or the assignment fails with a cast
            // error.
            Button confirm = dialog.findViewById(R.id.update_confirm);
            confirm.setText(confirmText);
            confirm.setOnClickListener(onConfirmListener);
            View close = dialog.findViewById(R.id.update_close);
            // With closeable false, the close view is gone and cancelling is off, so only the
            // confirm listener or code calling dismiss can close the dialog.
            close.setVisibility(closeable ? View.VISIBLE : View.GONE);
            close.setOnClickListener(onCloseListener);
            return dialog;
        }
    }
}
