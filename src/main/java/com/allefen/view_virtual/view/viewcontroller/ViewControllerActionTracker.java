/*
 * Tracking view controller that, after the base initialisation, fetches race action descriptors
 * for the current tracking payload and hands their audio entries to the feedback service. Loading
 * runs as a chain: descriptors for the "tracking" target are fetched first, and the
 * "tracking_done" fetch starts only from inside that first callback, with both results appended to
 * one shared list. The combined list reaches the feedback service in a single call once the second
 * fetch reports back. Turning sound on or off is passed straight to the tracking service.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.AudioDescriptorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ViewControllerActionTracker extends ViewControllerTracker {

    @Inject
    protected CVFeedbackService feedbackService;

    /**
     * Controla la vista de seguimiento del atleta virtual
     */
    public ViewControllerActionTracker() {
        // Injection has to happen here, before init, because loadAudioTarget uses appService and
        // the second callback uses feedbackService.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void init(String locale) {
        // The base initialisation runs before any audio loading starts; the loaders below read the
        // base-class field trackingPayload.
        super.init(locale);

        loadFeedbackAndActions(locale);
    }

    private void loadFeedbackAndActions(final String locale) {
        loadAudios(locale);
    }

    private void loadAudios(final String locale) {
        // A single list is shared by both loads, so the "tracking_done" audios are appended after
        // the "tracking" ones and the feedback service receives both sets together.
        final ArrayList<CVFeedbackService.AudioDistance> aDescriptorList = new ArrayList<>();


        // Audios cuando el usuario está en pista
        loadAudioTarget("tracking", aDescriptorList, locale,
                new UnifiedDefaultCallback<ArrayList<CVFeedbackService.AudioDistance>>() {
            // Runs when the first load reports back; its entity is not used, because the shared
            // list already holds the "tracking" audios.
            @Override
            public void onResult(boolean valid,
                                 ArrayList<CVFeedbackService.AudioDistance> entity,
                                 String errorMsg,
                                 int errorCode) {

                // Audios cuando se da por finalizada la carrera
                loadAudioTarget("tracking_done", aDescriptorList, locale,
                        new UnifiedDefaultCallback<ArrayList<CVFeedbackService.AudioDistance>>() {
                            @Override
                            public void onResult(boolean valid,
                                                 ArrayList<CVFeedbackService.AudioDistance> entity,
                                                 String errorMsg,
                                                 int errorCode) {

                                // Cargo todos los audios en el servicio de feedback
                                feedbackService.setAudioDistanceList(entity);
                            }
                        });


            }
        });

    }

    /**
     * If trackingPayload is null, nothing is requested and callback is never invoked, so the chain
     * in loadAudios stops early and the feedback service keeps whatever list it already had.
     */
    private void loadAudioTarget(String target,
                                 final ArrayList<CVFeedbackService.AudioDistance> aDescriptorList,
                                 final String locale,
                                 final DefaultCallback<ArrayList<CVFeedbackService.AudioDistance>> callback) {
        // Solo se cargan audios si hay un seguimiento activo
        if (trackingPayload != null) {
            appService.getRaceActionDescriptors(trackingPayload.getRaceId(),
                    locale,
                    trackingPayload.getEventId(),
                    target,
                    new UnifiedDefaultCallback<List<CVActionDescriptor>>() {
                        @Override
                        public void onResult(boolean valid,
                                             List<CVActionDescriptor> entity,
                                             String errorMsg,
                                             int errorCode) {

                            // An invalid or null response adds nothing but still reports back
                            // below, so one failed target does not break the chain; the list then
                            // holds only the other target's audios.
                            if(valid && entity != null) {
                                // Separo audios del resto y analizo audios
                                for(CVActionDescriptor aDescriptor : entity) {
                                    // Only descriptors bound to "audio" are converted; one
                                    // descriptor may give several distance entries, and all of
                                    // them are appended in order.
                                    if(StringUtils.isEqual(aDescriptor.getBind(), "audio")) {
                                        aDescriptorList.addAll(AudioDescriptorUtils.actionDescriptorToAudioDistance(aDescriptor));
                                    }
                                }
                            }

                            callback.onSuccess(aDescriptorList);
                        }
                    });
        }
    }

    public void setSoundEnabled(boolean enabled) {
        trackingService.setSoundEnabled(enabled);
    }
}
