package com.drarivo.hottubevideo.ga.mo;

import java.util.List;

/**
 * The maker's server's answer to getListApps.
 */
public class ResultDTO {
    private List<App> listApp;

    public List<App> getListApp() {
        return listApp;
    }
}
