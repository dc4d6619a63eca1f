/*
 * Holds a single QR code string, exposed through a getter only.
 */
package com.dortaro.se.module.home.bean;

public class QrLoginBean {
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
