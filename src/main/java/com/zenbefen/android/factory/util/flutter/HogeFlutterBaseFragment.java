package com.zenbefen.android.factory.util.flutter;

import androidx.fragment.app.Fragment;

/**
 * The base of module pages drawn by Flutter. This build has no Flutter engine, so no such page is
 * made; the type lets the containers tell them apart.
 */
public class HogeFlutterBaseFragment extends Fragment {
}
