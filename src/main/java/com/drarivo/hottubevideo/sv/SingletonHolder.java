package com.drarivo.hottubevideo.sv;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the services the application creates, so they live as long as the process.
 */
public class SingletonHolder {
    private static final SingletonHolder INSTANCE = new SingletonHolder();
    private final List<Object> services = new ArrayList<>();

    public static SingletonHolder getInstance() {
        return INSTANCE;
    }

    public void add(Object service) {
        services.add(service);
    }
}
