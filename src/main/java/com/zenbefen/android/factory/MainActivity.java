/*
 * Records the screen size in Variable, then, on a fresh start only, builds the home fragment from
 * the configured "main" sign and adds it to the main container.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The factory app's start: loads the module configuration and shows the home module (the
 * configuration's "main" sign) through ConfigureUtils.getFragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stored before anything else, because other screens such as ImageViewerActivity read
        // Variable.WIDTH.
        Variable.WIDTH = metrics.widthPixels;
        Variable.HEIGHT = metrics.heightPixels;
        Variable.DESITY = metrics.density;
        setContentView(R.layout.fwcore_main_activity);
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the fragment it had, so adding
            // another would stack a second home.
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("sign", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "main", ""));
        Fragment home = ConfigureUtils.getFragment(this, arguments);
        // When the configuration yields no home fragment, the container stays empty.
        if (home != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fwcore_main_container, home).commit();
        }
    }
}
