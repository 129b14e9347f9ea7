/*
 * Callback pair reporting whether an HTTP captcha check failed or succeeded.
 */
package com.cydeno.emaitre.Interface;

public interface CheckCaptchaListener {
    void onHttpCheckCaptchaFailed();

    void onHttpCheckCaptchaSuccess();
}
