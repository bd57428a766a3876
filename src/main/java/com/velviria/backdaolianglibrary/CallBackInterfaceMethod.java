package com.velviria.backdaolianglibrary;

/**
 * 下载的回调
 */
public class CallBackInterfaceMethod {

    public interface ICallbackResult {
        /**
         * @param o the progress in percent, "finish" when the install starts, or "fail" when the download fails
         */
        void OnBackResult(Object o);
    }
}
