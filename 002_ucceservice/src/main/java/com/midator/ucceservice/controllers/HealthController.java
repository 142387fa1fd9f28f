package com.midator.ucceservice.controllers;

import Cisco.ics.cms.config.CmsException;
import Cisco.ics.cms.config.Cms_Status;

import com.midator.ucceservice.exceptions.ConnectionException;
import com.midator.ucceservice.factories.ConnectionManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller used for review if your current credentials are valid ones.
 */
@RestController
@RequestMapping(value = "/health")
public class HealthController extends BaseController {

    @Autowired
    private ConnectionManager connectionManager;

    /**
     * @param request needs the next app name, app key,
     *                host, servicename, and port properties.
     *                Those properties has to be sended by headers
     *                with their respective names:
     *                "app-name": "value",
     *                "app-key": "value",
     *                "remote-host": "value",
     *                "remote-servicename": "value",
     *                "remote-port": "value"
     * @return a JSON body with a message and a boolean field
     *              that will be true if you have the correct credentials
     *              otherwise the value will be false.
     *
     * In order to check your credentials this method attempts to connect to
     * the host.
     */
    @GetMapping("/check")
    public ResponseEntity<ObjectNode> isHealthy(HttpServletRequest request) {
        ObjectNode responseBody = new ObjectMapper().createObjectNode();
        String host = request.getHeader("remote-host");
        String appName = request.getHeader("app-name");
        String appKey = request.getHeader("app-key");
        String port = request.getHeader("remote-port");
        String serviceName = request.getHeader("remote-servicename");
        if (host == null || appName == null || appKey == null
                || port == null || serviceName == null) {
            responseBody.put("isHealthy", false);
            responseBody.put("message", "You need to provide a set of credentials" +
                    " in order to check if are valid ones");
        } else {
            connectionManager.inUse.lock();
            try {
                connectionManager.setConnection(host, serviceName, appName, appKey, port);
                Cms_Status status = new Cms_Status();
                connectionManager.getChosen().IcmGetRecords(status, "Logical_Interface_Controller", "");
                responseBody.put("isHealthy", true);
            } catch (ConnectionException | CmsException e) {
                responseBody.put("isHealthy", false);
                responseBody.put("message", e.getMessage());
            } finally {
                connectionManager.inUse.unlock();
            }
        }
        return ResponseEntity.ok(responseBody);
    }
}
