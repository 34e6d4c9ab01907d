package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/** A screen that hosts a module page as its home. */
public interface HomeEvent {
    void toHome();

    void gotoChild(Bundle bundle);

    boolean isMenuOpen();

    void rightClick();
}
