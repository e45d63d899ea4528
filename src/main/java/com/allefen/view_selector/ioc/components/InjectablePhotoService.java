package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.photo.PhotoService;

/**
 * Receives the copernico photo service from AppComponent.inject.
 */
public interface InjectablePhotoService {

    /**
     * Takes the copernico PhotoService; there is no other photo service here.
     */
    void setPhotoService(PhotoService photoService);
}
