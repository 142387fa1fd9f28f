/*
 * Declares control and monitoring for a set of named gateways: start or stop them all or one by
 * name, list their names, and read one gateway's statistics, RMI driver statistics or integer
 * state; each per-name call declares GatewayNotFoundException.
 */
package com.cisco.msg.plugin.fw;

import com.cisco.io.net.rmi.RmiDriverStatistics;

import java.util.Set;

/**
 * Application interface for controlling and monitoring Gateway_stub objects.
 */
public interface GatewayAdministrator {

    /**
     * Starts up all gateways, in no particular order.
     */
    public abstract void startup() throws GatewayException;

    /**
     * Stops every gateway.
     */
    public abstract void shutdown() throws GatewayException;

    public abstract void startup(String gatewayName) throws GatewayException,
            GatewayNotFoundException;

    public abstract void shutdown(String gatewayName) throws GatewayException,
            GatewayNotFoundException;

    /**
     * Returns the names that the per-name methods accept.
     */
    public abstract Set getGatewayStubNames();

    public abstract GatewayStatistics getGatewayStatistics(String gatewayName)
            throws GatewayException, GatewayNotFoundException;

    public abstract RmiDriverStatistics getRmiDriverStatistics(String gatewayName)
            throws GatewayException, GatewayNotFoundException;

    public abstract int getGatewayState(String gatewayName) throws GatewayException,
            GatewayNotFoundException;

}
