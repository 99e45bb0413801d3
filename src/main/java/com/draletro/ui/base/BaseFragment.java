package com.draletro.ui.base;

import androidx.fragment.app.Fragment;

/**
 * The flashlight screens' base fragment.
 */
public class BaseFragment extends Fragment {
}
