package com.velviria.backdaolianglibrary;

/**
 * 下载的回调
 */
public class CallBackInterfaceMethod {

    public interface ICallbackResult {
        /**
         * @param o the progress in percent, or "finish" when the install starts
         */
        void OnBackResult(Object o);
    }
}
