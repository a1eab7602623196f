package com.drarivo.hottubevideo.ga.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the maker's server, built once on BASE_URL.
 */
public class Service {
    /**
     * The maker's server; by default the stand-in server of stubs/ on this machine.
     */
    public static String BASE_URL = "http://localhost:8080/";
    private static IWService service;

    public static IWService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IWService.class);
        }
        return service;
    }
}
