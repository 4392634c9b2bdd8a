/*
 * Click handler that passes a tap on a dynamic image to MWDynamicUtils.click, which picks the
 * target from the data's type.
 */
package cn.veltelio.marketing.dynamic;

import android.view.View;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

class DynamicClickListener implements View.OnClickListener{
    final MWDynamicView view;
    final MWDynamicData data;

    DynamicClickListener(MWDynamicView view,MWDynamicData data){
        this.view = view;
        this.data = data;
    }

    @Override public void onClick(View v) {
        MWDynamicUtils.click(v.getContext(), data);
     }
}
