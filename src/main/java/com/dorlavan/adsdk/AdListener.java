package com.dorlavan.adsdk;

/**
 * Interface definition for callbacks invoked when an advertisement event is dispatched.
 **/
public interface AdListener {
    /**
     * @brief This method is invoked when advertisement data is loaded successfully.
     **/
    void onAdvertisementDataDidLoadSuccess();

    /**
     * @brief This method is invoked when advertisement data failed to load.
     */
    void onAdvertisementDataDidLoadFailure();

    /**
     * @brief This method is invoked when advertisement is clicked
     **/
    void onAdvertisementViewDidClick();

    /**
     * @brief This method is invoked when the advertisement is about to start a new intent
     **/
    void onAdvertisementViewWillStartNewIntent();

    /**
     * @brief This method is invoked when the advertisement view is shown
     */
    void onAdvertisementViewDidShow();
}
