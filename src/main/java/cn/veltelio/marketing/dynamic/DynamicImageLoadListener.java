/*
 * Receives the image load result for an MWDynamicView and puts the bitmap on that view, logging
 * against the window key of the bound data.
 */
package cn.veltelio.marketing.dynamic;

import cn.veltelio.common.http.ImageLoadListener;
import cn.veltelio.common.http.ImageResponse;
import cn.veltelio.common.log.MWLog;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

class DynamicImageLoadListener implements ImageLoadListener{
    final MWDynamicView view;
    final MWDynamicData data;

    DynamicImageLoadListener(MWDynamicView view,MWDynamicData data){
        this.view = view;
        this.data = data;
    }

    @Override public void onError(Exception exception) {
        MWLog.warn("MWImageView with key:" + data.getWindowKey() + "has response error:" + exception.getMessage());

        // On error the view keeps its current drawable; only when it has none is its background,
        // if any, used as the image.
        if (view.getDrawable()!=null) {
            view.setImageDrawable(view.getDrawable());
        } else if (view.getBackground() != null) {
            view.setImageDrawable(view.getBackground());
        }
    }

    @Override public void onResponse(ImageResponse response, boolean isImmediate) {
        // A response without a bitmap is handled like an error: a warning is logged and the same
        // drawable-then-background fallback applies.
        if (response.getBitmap() != null) {
            MWLog.debug("MWImageView with key:" + data.getWindowKey() + "is display");
            view.setImageBitmap(response.getBitmap());
        } else {
            MWLog.warn("MWImageView with key:" + data.getWindowKey() + " can not get image in response");
            if(view.getDrawable() != null) {
                view.setImageDrawable(view.getDrawable());
            }else if(view.getBackground() !=null){
                view.setImageDrawable(view.getBackground());
            }
        }
    }
}
