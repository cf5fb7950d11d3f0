// Stand-in for FlycoDialog (not served by any registry): the action of one NormalDialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
