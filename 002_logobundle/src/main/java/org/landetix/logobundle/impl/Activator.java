/*
 * OSGi activator that builds a LogoBundleImpl from the bundle context on start and passes the
 * framework's start and stop calls on to it.
 */
package org.landetix.logobundle.impl;

import org.landetix.logobundle.LogoBundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    public static final String ID = "org.landetix.dashboard";

    private LogoBundle dashboard;

    @Override
    public void start(BundleContext context) throws Exception {

        dashboard = new LogoBundleImpl(context);
        
        dashboard.start();
    }

    @Override
    public void stop(BundleContext context) throws Exception {

        // Depends on start having run, as the field is only set there.
        dashboard.stop();
    }

}
