package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import java.util.Map;

/**
 * Makes the picture slider of style-list rows: screen-wide, as high as the module's slider
 * settings say (the aspect ratio when set, else the slide height), titles shown.
 */
public class StyleListSliderManager {

    private static StyleListSliderManager instance;

    public static synchronized StyleListSliderManager getInstance() {
        if (instance == null) {
            instance = new StyleListSliderManager();
        }
        return instance;
    }

    public SliderImageViewBase getSlideImage(Context context, Map<String, String> module_data) {
        if (context == null) {
            return null;
        }
        int width = Variable.WIDTH;
        int height = ModuleData.getSlideHeight(module_data, 200);
        String aspectRatio = ModuleData.getSliderAspectRatio(module_data, "0.563");
        if (!TextUtils.isEmpty(aspectRatio) && !"0".equals(aspectRatio)) {
            try {
                height = (int) (width * Float.parseFloat(aspectRatio));
            } catch (NumberFormatException e) {
                // keep the slide height
            }
        }
        SliderImageViewBase slider = new SliderImageViewBase(context);
        slider.setAttr(context, module_data, width, height);
        slider.setShowTitle(true);
        return slider;
    }
}
