package com.drarivo.hottubevideo.ga.mo;

/**
 * One of the maker's other apps, as the maker's server lists it.
 */
public class App {
    private String name;
    private String packageName;
    private String icon;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The icon's address.
     */
    public String getIcon() {
        return icon;
    }
}
