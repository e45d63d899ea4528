package com.allefen.view_rankings.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment_;

/**
 * Hosts AthleteDetailFragment for one athlete (dorsal) of an event and race.
 */
public class AthleteDetailActivity extends AppCompatActivity {

    protected String dorsal;
    protected String event;
    protected String race;

    /**
     * The fragment reads its injected services in its own init, so the athlete is handed over
     * only once the fragment's view exists.
     */
    protected void init() {
        // A fragment already in the container, such as one restored from saved state, means the
        // athlete was handed over before; returning here avoids stacking a second fragment and a
        // second callback.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null) {
            return;
        }
        // With false, fragments nested inside other fragments do not trigger this callback.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                if (f instanceof AthleteDetailFragment) {
                    // Unregistering first makes setAthlete run once, for the first
                    // AthleteDetailFragment view only.
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    ((AthleteDetailFragment) f).setAthlete(dorsal, event, race);
                }
            }
        }, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, AthleteDetailFragment_.builder().build())
                .commit();
    }
}
