package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.zenrerio.padbotlib.service.image.ImageLoader;
import cn.zenrerio.padbotlib.widget.BaseDialog;
import cn.zenrerio.padbotremote.R;

/**
 * 测温记录的大图（普通照片或热成像照片），点击关闭
 */
public class TemperatureRecordDialog extends BaseDialog {
    private boolean isThermal;
    private String photoUrl;

    public TemperatureRecordDialog(Context context, boolean isThermal, String photoUrl) {
        super(context);
        this.isThermal = isThermal;
        this.photoUrl = photoUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_temperature_record;
    }

    /**
     * The caller sizes the window to the photo's aspect (4:3 thermal, 16:9 normal), so a thermal
     * image, which is small, is stretched to fill it, and a normal photo is cropped to it.
     */
    @Override
    public void initView(View inflate) {
        ImageView photoIv = (ImageView) inflate.findViewById(R.id.temperature_record_photo_iv);
        photoIv.setScaleType(isThermal ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().load(photoUrl)
                .error(R.drawable.icon_image)
                .placeholder(R.drawable.icon_image)
                .into(photoIv);
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
