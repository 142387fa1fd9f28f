/*
 * Before a request whose path contains "agents", reads five connection headers and rejects the
 * request if any one is missing. It then takes the shared ConnectionManager lock and points the
 * manager at the requested connection. The lock stays held while the handler runs and is released
 * in afterCompletion, or at once if setup fails, so only one such request uses the manager at a
 * time.
 */
package com.midator.ucceservice.interceptors;

import com.midator.ucceservice.exceptions.ConnectionException;
import com.midator.ucceservice.factories.ConnectionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

public class RequestInterceptor implements HandlerInterceptor {

    Logger logger = LoggerFactory.getLogger(RequestInterceptor.class);

    @Autowired
    private ConnectionManager connectionManager;

    @Override
    public boolean preHandle(
            HttpServletRequest request,
            HttpServletResponse response,
            Object handler) throws ConnectionException {

        // Only header names are logged, not their values.
        logger.info(Collections.list(request.getHeaderNames()).toString());

        // This is a plain substring test, so "/x/agents/5" matches, as does any other path
        // containing "agents".
        if (request.getRequestURI().contains("agents")) {
            String host = request.getHeader("remote-host");
            String appName = request.getHeader("app-name");
            String appKey = request.getHeader("app-key");
            String port = request.getHeader("remote-port");
            String serviceName = request.getHeader("remote-servicename");
            if (host == null || appName == null || appKey == null || port == null || serviceName == null) {
                // The check comes before locking, so a rejected request never holds the lock.
                throw new ConnectionException("Missing credentials.");
            }
            // The lock must be taken before setConnection so that no other request can change the
            // connection while this one still uses it.
            connectionManager.inUse.lock();
            try {
                connectionManager.setConnection(host, serviceName, appName, appKey, port);
            } catch (ConnectionException | RuntimeException e) {
                // A failed setup releases the lock right away and rethrows, because the exception
                // handler then answers and the handler never runs.
                connectionManager.inUse.unlock();
                throw e;
            }
        }

        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // The guard skips the unlock for requests that never locked, such as non-"agents" paths,
        // and for failed setups that already unlocked.
        if (connectionManager.inUse.isHeldByCurrentThread()) {
            connectionManager.inUse.unlock();
        }
    }

}
