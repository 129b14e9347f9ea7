/*
 * Callbacks reporting whether a captcha request finished or failed; neither method receives the
 * captcha or an error.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetCaptchaListener {
    void onHttpGetCaptchaFinish();

    void onHttpGetCaptchaFailed();
}
