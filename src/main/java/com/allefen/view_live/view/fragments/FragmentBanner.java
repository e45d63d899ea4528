/*
 * Fragment whose whole view is a BannerView built in code with no layout, given the hosting
 * activity, the view_commons AssetsService, the current GlobalVariables.race and the "live" key.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.util.GlobalVariables;

/**
 * The race's sponsor banner on its own, for screens that host it as a fragment.
 */
public class FragmentBanner extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BannerView bannerView = new BannerView(requireContext());
        AssetsService assetsService = ViewCommonsApp.getInstance().getAppComponent().getAssetsService();
        // GlobalVariables.race is read only when the view is created, so a later race change shows
        // only after the view is created again.
        bannerView.init(requireActivity(), assetsService, GlobalVariables.race, "live");
        return bannerView;
    }
}
