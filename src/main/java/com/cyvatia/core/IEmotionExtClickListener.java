package com.cyvatia.core;

import android.view.View;

/**
 * Taps on the add and setting buttons of an {@link EmotionLayout}.
 */
public interface IEmotionExtClickListener {

    void onEmotionAddClick(View view);

    void onEmotionSettingClick(View view);
}
