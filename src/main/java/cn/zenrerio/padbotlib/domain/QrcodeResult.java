/*
 * Carries a QR code string, stored under the JSON key qrcode because no annotation renames it.
 */
package cn.zenrerio.padbotlib.domain;

public class QrcodeResult extends BaseResult {

    //二维码
    private String qrcode;

    public QrcodeResult(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
