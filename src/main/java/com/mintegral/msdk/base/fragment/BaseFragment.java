package com.mintegral.msdk.base.fragment;

import android.app.Fragment;

/**
 * The SDK's fragments.
 */
public class BaseFragment extends Fragment {
}
