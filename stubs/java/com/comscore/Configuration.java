// Stand-in for comScore's configuration object returned by com.comscore.Analytics.getConfiguration(),
// 5.x API (only 6.x is served here). It keeps the publisher configurations it is given.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();

    public void addClient(PublisherConfiguration publisherConfiguration) {
        clients.add(publisherConfiguration);
    }
}
